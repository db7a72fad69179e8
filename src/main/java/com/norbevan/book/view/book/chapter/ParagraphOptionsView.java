/*
 * Draws a collapsible options panel for one paragraph: a comments count with a button that hands
 * the paragraph to a listener, an expert-comment button, and a favorites toggle with an icon and a
 * label. The panel starts hidden. changeOptionsPanelState flips isShowed and redraws, and
 * updateViewComponents applies that flag to visibility on every refresh. setData must run before
 * any refresh, because updateViewComponents reads the paragraph. Favorites state is read from
 * DataController each time, so the icon and label follow the shared favorites list.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.norbevan.book.App;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.FavoritesController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.model.listener.OnCompletedListener;

public class ParagraphOptionsView extends FrameLayout {

    //xml components
    protected TextView paragraphCommentsCountTextView;
    protected View showCommentsButton, showExpertCommentButton;
    private View addRemoveQuestionToFavoritesButton;
    private ImageView questionFavoritesStatusImageView;
    private TextView addRemoveQuestionToFavoritesButtonTextView;

    //data
    private boolean isShowed;
    private Paragraph paragraph;
    private String searchQuery;
    private Consumer<Paragraph> watchCommentsListener;

    public ParagraphOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden, so the first setData leaves the panel GONE until a toggle.
        isShowed = false;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ParagraphView,
                defStyleAttr, 0);
        typedArray.recycle();
        init(context);
    }

    public ParagraphOptionsView(Context context) {
        this(context, null);
    }

    public ParagraphOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void getComponentsFromLayout() {
        paragraphCommentsCountTextView = findViewById(R.id.pvParagraphCommentsCountTextView);
        showCommentsButton = findViewById(R.id.pvShowCommentsButton);
        showExpertCommentButton = findViewById(R.id.pvShowExpertCommentButton);
        addRemoveQuestionToFavoritesButton = findViewById(R.id.pvAddRemoveQuestionToFavoritesButton);
        questionFavoritesStatusImageView = findViewById(R.id.pvQuestionFavoritesStatusImageView);
        addRemoveQuestionToFavoritesButtonTextView = findViewById(R.id.pvAddRemoveQuestionToFavoritesButtonTextView);
    }

    private void init(Context context) {
        inflate(context, R.layout.paragraph_options_view, this);
        getComponentsFromLayout();
        addListeners();
    }

    public void setData(Paragraph paragraph, String searchQuery, Consumer<Paragraph> watchCommentsListener) {
        this.paragraph = paragraph;
        this.searchQuery = searchQuery;
        this.watchCommentsListener = watchCommentsListener;
        // Refreshes at once, which also reapplies the current isShowed to the panel's visibility.
        updateViewComponents();
    }

    private void updateFavoritesComponents() {
        boolean isFavorite = DataController.getInstance().isContains(DataProviderEnum.FAVORITES, paragraph);
        questionFavoritesStatusImageView.setImageResource(isFavorite ? R.drawable.ic_bookmark_active : R.drawable.ic_bookmark);
        // The label offers the action the next tap performs: remove when the paragraph is saved,
        // save otherwise.
        addRemoveQuestionToFavoritesButtonTextView.setText(isFavorite ? R.string.remove_from_favorites : R.string.save);
    }

    private void addListeners() {
        showCommentsButton.setOnClickListener(view -> {
            // Without a listener the tap does nothing.
            if (watchCommentsListener != null) {
                watchCommentsListener.accept(paragraph);
            }
        });

        showExpertCommentButton.setOnClickListener(view -> {
            DialogController dialogController = DialogController.getInstance();
            if (ProAccountController.getInstance().isProAccount()) {
                if (paragraph instanceof PddParagraph) {
                    dialogController.showParagraphExpertCommentDialog((PddParagraph) paragraph, "");
                }
            } else {
                dialogController.showFreeAccountDescriptionDialog();
            }
        });

        addRemoveQuestionToFavoritesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a current MainActivity for its loader; otherwise the tap is ignored.
                MainActivity activity = (MainActivity) App.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                activity.setLoaderVisibility(true);
                // Requests the opposite of the current membership. The icon and label update, and
                // the loader hides, only in onSuccess after the controller reports completion.
                boolean isFavorite = DataController.getInstance().isContains(DataProviderEnum.FAVORITES, paragraph);
                new FavoritesController().changeStatus(DataProviderEnum.FAVORITES, paragraph, !isFavorite, true, new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object data) {
                        updateFavoritesComponents();
                        activity.setLoaderVisibility(false);
                    }
                });
            }
        });

        // setOnClickListener replaces the earlier handler on this button, so this one runs. Like
        // that one, it shows the comment of a PddParagraph only, and it forwards searchQuery.
        showExpertCommentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogController dialogController = DialogController.getInstance();
                if (ProAccountController.getInstance().isProAccount()) {
                    if (paragraph instanceof PddParagraph) {
                        dialogController.showParagraphExpertCommentDialog((PddParagraph) paragraph, searchQuery);
                    }
                } else {
                    dialogController.showFreeAccountDescriptionDialog();
                }
            }
        });
    }

    public void changeOptionsPanelState() {
        // Example: one call on a hidden panel shows it, and a second call hides it; each call
        // redraws the whole panel.
        isShowed = !isShowed;
        updateViewComponents();
    }

    public void updateViewComponents() {
        setVisibility(isShowed ? View.VISIBLE : View.GONE);
        // The comment count fills the users_comments_with_amount format string.
        paragraphCommentsCountTextView.setText(getContext().getString(R.string.users_comments_with_amount,
               paragraph.getCommentsCount()));

        String expertComment = paragraph.getExpertComment();
        // A null or empty comment hides the button.
        showExpertCommentButton.setVisibility((expertComment == null || expertComment.length() <= 0) ? View.GONE : View.VISIBLE);

        updateFavoritesComponents();
    }

    public boolean isShowed() {
        return isShowed;
    }
}
