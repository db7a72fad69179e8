/*
 * Abstract base for a paragraph view. It inflates a subclass layout containing an actions view
 * (pvActionsView) and an options panel (pvOptionsView), and wires the two together. isDialog comes
 * from an XML attribute in the constructor. setData stores the paragraph and passes everything to
 * the actions view before the subclass draws its own content in updateViewComponents.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.util.Consumer;

import com.norbevan.book.R;
import com.norbevan.book.controller.EntityRatingController;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Paragraph;

public abstract class ParagraphView extends FrameLayout {

    //xml components
    private ParagraphActionsView actionsView;

    //data
    protected Paragraph paragraph;
    protected BookViewTypeEnum viewType;
    protected Consumer onReadyAction;

    protected boolean isDialog;
    private ParagraphOptionsView optionsView;

    public ParagraphView(Context context) {
        this(context, null);
    }

    public ParagraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParagraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ParagraphView,
                defStyleAttr, 0);
        // Attributes are read before inflation, so isDialog is set by the time setData passes it
        // on.
        setupAttributes(typedArray);
        typedArray.recycle();
        setup(context);
    }

    protected void getComponentsFromLayout() {
        actionsView = findViewById(R.id.pvActionsView);
        optionsView = findViewById(R.id.pvOptionsView);
    }

    private void setup(Context context) {
        // getLayoutId runs inside the constructor, before subclass field initializers, so
        // implementations must not depend on subclass instance fields.
        inflate(context, getLayoutId(), this);
        getComponentsFromLayout();
    }

    protected abstract int getLayoutId();

    private void setupAttributes(TypedArray typedArray) {
        isDialog = typedArray.getBoolean(R.styleable.ParagraphView_isDialog, false);
    }

    public boolean setData(Paragraph paragraph, String searchQuery, BookViewTypeEnum viewType,
                           EntityRatingController entityRatingController, boolean isWithOptionsView,
                           Consumer onReadyAction) {
        // Passes a null comments listener, so the comments buttons do nothing.
        return setData(paragraph, searchQuery, viewType, entityRatingController, isWithOptionsView, null, onReadyAction);
    }

    public boolean setData(Paragraph paragraph, String searchQuery, BookViewTypeEnum viewType,
                           EntityRatingController entityRatingController, boolean isWithOptionsView,
                           Consumer<Paragraph> watchCommentsListener, Consumer onReadyAction) {
        this.paragraph = paragraph;
        this.viewType = viewType;
        this.onReadyAction = onReadyAction;

        // The actions bar and options panel are bound first, before the subclass refresh.
        actionsView.setData(isDialog, paragraph, entityRatingController, searchQuery, optionsView, isWithOptionsView, watchCommentsListener);
        updateViewComponents(searchQuery);
        return true;
    }

    protected abstract void updateViewComponents(String searchQuery);

    protected void updateActionsView(String searchQuery) {
        // searchQuery is not used here; only the actions bar is refreshed.
        actionsView.updateViewComponents();
    }

    public Paragraph getParagraph() {
        return paragraph;
    }

    public void release() {
    }
}
