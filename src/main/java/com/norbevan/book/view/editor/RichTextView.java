/*
 * Shows HTML-derived text whose links are rewritten in setText so each click goes through
 * linkClicked instead of the span's own action. linkClicked sorts addresses by prefix: paragraph
 * ids are looked up through BookDataController, and sign names are trimmed, and both reach the one
 * listener set by setOnLinkClickListener. Other addresses go to MainActivity.
 */
package com.norbevan.book.view.editor;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.norbevan.book.App;
import com.norbevan.book.MainActivity;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnEventListener;

/**
 * Text view for HTML with clickable links. "paragraph:ID" hands the listener the paragraph with
 * that id (nothing when there is none), "sign:NAME" hands it the String NAME, and any other link
 * opens in the browser.
 */
public class RichTextView extends AppCompatTextView {

    /**
     * Prefixes are matched case-sensitively with startsWith, so "Paragraph:5" falls through to the
     * browser branch.
     */
    private static final String PARAGRAPH_LINK = "paragraph:";
    private static final String SIGN_LINK = "sign:";

    /**
     * While this is null, paragraph and sign clicks are dropped, but other links still open.
     */
    private OnEventListener onLinkClickListener;

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        // Without LinkMovementMethod a TextView does not pass touches to ClickableSpans, so no
        // link would respond.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This overloads rather than overrides setText(CharSequence), so only arguments typed as
     * Spanned get their links rewritten.
     */
    public void setText(Spanned text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Every HTML link is swapped for a span that routes its address through linkClicked.
        for (URLSpan urlSpan : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            int flags = builder.getSpanFlags(urlSpan);
            String url = urlSpan.getURL();
            // The URLSpan is removed because it is itself a ClickableSpan, and LinkMovementMethod
            // could otherwise pick it and open the address directly.
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    linkClicked(url);
                }
            }, start, end, flags);
        }
        super.setText(builder);
    }

    private void linkClicked(String url) {
        if (url.startsWith(PARAGRAPH_LINK)) {
            Paragraph paragraph;
            try {
                // Example: "paragraph: 42 " leaves " 42 ", which trims to 42. "paragraph:abc" or a
                // bare "paragraph:" throws NumberFormatException and is handled like an unknown
                // id.
                int id = Integer.parseInt(url.substring(PARAGRAPH_LINK.length()).trim());
                paragraph = BookDataController.getInstance().getParagraph(id);
            } catch (NumberFormatException ex) {
                paragraph = null;
            }
            if (paragraph != null && onLinkClickListener != null) {
                onLinkClickListener.onEvent(paragraph);
            }
        } else if (url.startsWith(SIGN_LINK)) {
            if (onLinkClickListener != null) {
                onLinkClickListener.onEvent(url.substring(SIGN_LINK.length()).trim());
            }
        } else {
            Activity activity = App.getCurrentActivity();
            // The instanceof test is also false for a null activity, so the click then does
            // nothing.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openUrlInBrowser(url);
            }
        }
    }

    public void setOnLinkClickListener(OnEventListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }
}
