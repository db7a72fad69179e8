/*
 * Draws the action bar under a paragraph: like and dislike counts with toggle buttons, a favorites
 * bookmark, an expert-comment button, a comments button, and either a toggle for a separate
 * ParagraphOptionsView or a right-hand action container. setData stores the paragraph, the rating
 * controller and the options panel, configures that panel, and then calls updateViewComponents.
 * That method refreshes every part, or hides the whole view for dialogs, for a missing rating
 * controller, or for parent paragraphs. Rating and favorites clicks show the MainActivity loader,
 * call a controller, and redraw from the callback. questionRateStatus holds the last status drawn
 * and decides what each rating click sends.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.util.Consumer;

import com.norbevan.book.App;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.EntityRatingController;
import com.norbevan.book.controller.FavoritesController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.web.model.entity.EntityRateStatusWebData;

public class ParagraphActionsView extends FrameLayout {

    //xml components
    private View rateParagraphInfoContainer, rateParagraphTotalContainer;
    private Button likeQuestionButton, dislikeQuestionButton;
    private ImageView showHideOptionsButton;
    private View pvActionsRightContainer;
    private ImageView pvAddRemoveQuestionToFavoritesButton, pvShowExpertCommentButton, pvShowCommentsButton;

    //data
    private Paragraph paragraph;
    /**
     * Status last drawn on the buttons. It is reset to NEUTRAL in setData and overwritten whenever
     * a status comes back, and it picks the toggle target in the like and dislike handlers.
     */
    private RateStatusEnum questionRateStatus;
    private EntityRatingController entityRatingController;
    /**
     * Panel supplied through setData rather than found in this layout; the show/hide button
     * toggles it.
     */
    private ParagraphOptionsView optionsView;
    private boolean isDialog;
    private Consumer<Paragraph> watchCommentsListener;
    private boolean isWithOptionsView;

    public ParagraphActionsView(Context context) {
        this(context, null);
    }

    public ParagraphActionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParagraphActionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ParagraphView,
                defStyleAttr, 0);
        typedArray.recycle();
        init(context);
    }

    protected void getComponentsFromLayout() {
        rateParagraphTotalContainer = findViewById(R.id.pvRateParagraphTotalContainer);
        likeQuestionButton = findViewById(R.id.pvLikeQuestionButton);
        dislikeQuestionButton = findViewById(R.id.pvDislikeQuestionButton);
        rateParagraphInfoContainer = findViewById(R.id.pvRateParagraphInfoContainer);
        showHideOptionsButton = findViewById(R.id.pvShowHideOptionsButton);
        pvActionsRightContainer = findViewById(R.id.pvActionsRightContainer);
        pvAddRemoveQuestionToFavoritesButton = findViewById(R.id.pvAddRemoveQuestionToFavoritesButton);
        pvShowExpertCommentButton = findViewById(R.id.pvShowExpertCommentButton);
        pvShowCommentsButton = findViewById(R.id.pvShowCommentsButton);
    }

    private void init(Context context) {
        inflate(context, R.layout.paragraph_actions_view, this);
        getComponentsFromLayout();
        addListeners();
    }

    public void setData(boolean isDialog, Paragraph paragraph, EntityRatingController entityRatingController, String sQuery, ParagraphOptionsView optionsView,
                        boolean isWithOptionsView, Consumer<Paragraph> watchCommentsListener) {
        this.isDialog = isDialog;
        this.paragraph = paragraph;
        this.entityRatingController = entityRatingController;
        this.watchCommentsListener = watchCommentsListener;
        this.isWithOptionsView = isWithOptionsView;
        // Reset so that a status drawn for a previously bound paragraph cannot steer the next like
        // or dislike toggle when no status is cached for this one.
        questionRateStatus = RateStatusEnum.NEUTRAL;
        // The panel is configured before the field is assigned and before updateViewComponents,
        // which calls optionsView methods and would throw on a first binding if the field were
        // still null.
        optionsView.setData(paragraph, sQuery, watchCommentsListener);
        this.optionsView = optionsView;

        updateViewComponents();
    }

    private void updateParagraphRateComponents() {
        // Reads the status the controller holds for this paragraph's id. entityRatingController is
        // non-null here because updateViewComponents returns early otherwise.
        updateParagraphRateComponents(entityRatingController.getEntityRateStatus(paragraph.getId()));
    }

    private void updateParagraphRateComponents(EntityRateStatusWebData rateStatus) {
        // A null status, whether from the cache or from a server callback, hides the whole counts
        // block instead of showing zeros.
        if (rateStatus == null) {
            rateParagraphTotalContainer.setVisibility(View.GONE);
        } else {
            rateParagraphTotalContainer.setVisibility(View.VISIBLE);
            // Concatenation turns the integer counts into text; setText with a bare int would be
            // read as a string resource id.
            likeQuestionButton.setText("" + rateStatus.getLikes());
            dislikeQuestionButton.setText("" + rateStatus.getDislikes());

            // The server's integer is used as an index into the enum's constants, so it must lie
            // within their count or this throws ArrayIndexOutOfBoundsException.
            questionRateStatus = RateStatusEnum.values()[rateStatus.getRateStatus()];

            // Only the matching button gets its active icon and the other is reset, so a change
            // from LIKE to DISLIKE also clears the old highlight.
            switch (questionRateStatus) {
                case NEUTRAL:
                    likeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                    dislikeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                    break;
                case LIKE:
                    likeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_active, 0, 0, 0);
                    dislikeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike, 0, 0, 0);
                    break;
                case DISLIKE:
                    likeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                    dislikeQuestionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dislike_active, 0, 0, 0);
                    break;
            }
        }
    }

    private void sendNewRateStatusToServer(RateStatusEnum newRateStatus) {
        // The loader belongs to MainActivity, so the current activity is cast to it. With no
        // current activity the click is dropped and no request is made.
        MainActivity activity = (MainActivity) App.getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.setLoaderVisibility(true);
        // The callback redraws from the status the controller hands back, so counts and icons
        // follow that result rather than a local guess, and then it hides the loader.
        entityRatingController.sendNewRateStatusToServer(newRateStatus, paragraph, getContext(), rateStatus -> {
            updateParagraphRateComponents(rateStatus);
            activity.setLoaderVisibility(false);
        });
    }

    private void dislikeQuestionButtonClicked() {
        // Example: if the current status is DISLIKE, tapping dislike sends NEUTRAL; if it is LIKE,
        // tapping dislike sends DISLIKE directly. Guests get a login prompt and no request.
        if (DataControllerHelper.getUser().isAuthorized()) {
            sendNewRateStatusToServer(questionRateStatus == RateStatusEnum.DISLIKE ? RateStatusEnum.NEUTRAL : RateStatusEnum.DISLIKE);
        } else {
            DialogController.getInstance().showNeedLoginMessage(getContext());
        }
    }

    private void likeQuestionButtonClicked() {
        if (DataControllerHelper.getUser().isAuthorized()) {
            // Mirror of the dislike toggle: LIKE becomes NEUTRAL, while NEUTRAL or DISLIKE becomes
            // LIKE.
            sendNewRateStatusToServer(questionRateStatus == RateStatusEnum.LIKE ? RateStatusEnum.NEUTRAL : RateStatusEnum.LIKE);
        } else {
            DialogController.getInstance().showNeedLoginMessage(getContext());
        }
    }

    private void addListeners() {
        likeQuestionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                likeQuestionButtonClicked();
            }
        });
        likeQuestionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                likeQuestionButtonClicked();
            }
        });
        dislikeQuestionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dislikeQuestionButtonClicked();
            }
        });
        dislikeQuestionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dislikeQuestionButtonClicked();
            }
        });

        rateParagraphInfoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().showMessage(getContext(), R.string.rate_paragraph_details);
            }
        });
        showHideOptionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOptionsPanelState();
            }
        });

        // Membership is read at click time and the opposite is requested, so each tap flips the
        // bookmark. The icon is redrawn only in onSuccess, after the controller completes.
        pvAddRemoveQuestionToFavoritesButton.setOnClickListener(view -> {
            MainActivity activity = (MainActivity) App.getCurrentActivity();
            if (activity == null) {
                return;
            }
            activity.setLoaderVisibility(true);
            boolean isFavorite = DataController.getInstance().isContains(DataProviderEnum.FAVORITES, paragraph);
            new FavoritesController().changeStatus(DataProviderEnum.FAVORITES, paragraph, !isFavorite, true, new OnCompletedListener() {
                @Override
                public void onSuccess(Object data) {
                    updateFavoritesComponents();
                    activity.setLoaderVisibility(false);
                }
            });
        });

        // Pro accounts see the comment only for a PddParagraph, passed with an empty search query;
        // other paragraph types do nothing, and non-pro accounts get the account description
        // dialog.
        pvShowExpertCommentButton.setOnClickListener(view -> {
            DialogController dialogController = DialogController.getInstance();
            if (ProAccountController.getInstance().isProAccount()) {
                if (paragraph instanceof PddParagraph) {
                    dialogController.showParagraphExpertCommentDialog((PddParagraph) paragraph, "");
                }
            } else {
                dialogController.showFreeAccountDescriptionDialog();
            }
        });

        pvShowCommentsButton.setOnClickListener(view -> {
            // A null listener, which ParagraphView's shorter setData passes, makes this button do
            // nothing.
            if (watchCommentsListener != null) {
                watchCommentsListener.accept(paragraph);
            }
        });
    }

    private void updateFavoritesComponents() {
        boolean isFavorite = DataController.getInstance().isContains(DataProviderEnum.FAVORITES, paragraph);
        pvAddRemoveQuestionToFavoritesButton.setImageResource(isFavorite ? R.drawable.ic_bookmark_active : R.drawable.ic_bookmark);
    }

    private void changeOptionsPanelState() {
        // The panel flips its own isShowed first, so the icon read afterwards reflects the new
        // state.
        optionsView.changeOptionsPanelState();
        updateOptionsComponents();
    }

    private void updateOptionsComponents() {
        boolean isShowed = optionsView.isShowed();
        showHideOptionsButton.setImageResource(isShowed ? R.drawable.ic_green_close : R.drawable.ic_green_burger);
    }

    public void updateViewComponents() {
        // Any of these conditions hides the bar and skips every refresh step below. The null check
        // matters because updateParagraphRateComponents dereferences entityRatingController.
        if (isDialog || entityRatingController == null || BookDataController.getInstance().isParent(paragraph)) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        updateOptionsComponents();
        updateParagraphRateComponents();
        updateRelativeToIsWithOptionsView();
        updateFavoritesComponents();
        updateExpertCommentComponents();
    }

    private void updateExpertCommentComponents() {
        String expertComment = paragraph.getExpertComment();
        // Hidden for a null or empty comment, so the button appears only when there is text to
        // show.
        pvShowExpertCommentButton.setVisibility((expertComment == null || expertComment.length() <= 0) ? View.GONE : View.VISIBLE);
    }

    private void updateRelativeToIsWithOptionsView() {
        // With an options panel, the rate info and the panel toggle show, the right-hand container
        // hides, and the panel is refreshed. Without one, only the right-hand container shows.
        if (isWithOptionsView) {
            rateParagraphInfoContainer.setVisibility(View.VISIBLE);
            showHideOptionsButton.setVisibility(View.VISIBLE);
            pvActionsRightContainer.setVisibility(View.GONE);
            optionsView.updateViewComponents();
        } else {
            rateParagraphInfoContainer.setVisibility(View.GONE);
            showHideOptionsButton.setVisibility(View.GONE);
            pvActionsRightContainer.setVisibility(View.VISIBLE);
        }
    }
}
