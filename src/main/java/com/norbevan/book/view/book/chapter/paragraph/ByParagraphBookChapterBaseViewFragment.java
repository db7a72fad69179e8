/*
 * Shows a book chapter one paragraph at a time, with a horizontal strip of clickable paragraph
 * titles above the text. After loading, dataLoaded builds one title view per entry of currentData.
 * After a short delay it fills the paragraph and action views for currentParagraphIndex. Title
 * clicks and left/right swipes change currentParagraphIndex and rerun updateComponents, and
 * swiping past either end moves to the neighbouring chapter. When the paragraph view reports its
 * data is set, the loader hides and a rectangle slides and resizes under the selected title while
 * the strip scrolls to keep it in view.
 */
package com.norbevan.book.view.book.chapter.paragraph;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.paris.Paris;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.book.chapter.BookChapterBaseViewFragment;
import com.norbevan.book.view.book.chapter.ParagraphActionsView;
import com.norbevan.book.view.book.chapter.ParagraphOptionsView;
import com.norbevan.book.view.book.chapter.ParagraphView;

public class ByParagraphBookChapterBaseViewFragment extends BookChapterBaseViewFragment {

    private LinearLayout paragraphTitlesContainer;
    private HorizontalScrollView paragraphTitlesScrollView;
    private View paragraphTitlesSelectionRect;
    private ParagraphView paragraphView;
    private ParagraphActionsView actionsView;
    private ParagraphOptionsView optionsView;
    private ScrollView paragraphScrollView;
    /**
     * One title view per paragraph, in the same order as currentData, so an index into it is a
     * paragraph index; rebuilt on every data load.
     */
    private TextView[] paragraphTitles;
    /**
     * The paragraph currently displayed; the comments callback given to actionsView reads this
     * field at click time, so it always opens comments for the paragraph on screen.
     */
    private Paragraph paragraph;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void getComponentsFromLayout(@NonNull View view) {
        super.getComponentsFromLayout(view);
        paragraphTitlesContainer = view.findViewById(R.id.paragraphTitlesContainer);
        paragraphTitlesScrollView = view.findViewById(R.id.paragraphTitlesScrollView);
        paragraphTitlesSelectionRect = view.findViewById(R.id.paragraphTitlesSelectionRect);
        paragraphView = view.findViewById(R.id.paragraphView);
        paragraphScrollView = view.findViewById(R.id.paragraphScrollView);
        actionsView = view.findViewById(R.id.actionsView);
        optionsView = view.findViewById(R.id.optionsView);
    }


    @Override
    protected void startViewController() {
        // Swipe handling is switched on before the shared start-up in the base class runs.
        isSwipeEnabled = true;
        super.startViewController();
    }

    @Override
    protected void dataLoaded() {
        if (getContext() == null) { // if fragment hidden or closed
            return;
        }

        setupParagraphTitlesScrollView();
        // Filling the paragraph and attaching listeners is posted 50 ms later on the title
        // container's queue, so it runs only after this method and the base dataLoaded have
        // returned.
        paragraphTitlesContainer.postDelayed(() -> {
            updateComponents();
            addListeners();
        }, 50);
        super.dataLoaded();
    }


    private void setupParagraphTitlesScrollView() {
        paragraphTitlesContainer.removeAllViews();
        // Sized from currentData, so each index from 0 to size-1 has exactly one title view,
        // matching the indices used by showParagraph and the swipe handlers.
        paragraphTitles = new TextView[currentData.size()];

        ParagraphController paragraphController = new ParagraphController();

        // Sizes are given in dp and converted to pixels so titles keep the same physical size
        // across screen densities.
        int height = Tools.fromDPToPX(32);
        int padding = Tools.fromDPToPX(8);
        int margin = Tools.fromDPToPX(12);

        for (int i = 0; i < currentData.size(); i++) {
            // Copied into an effectively final local so the click listener captures the index of
            // this particular title.
            final int finalIndex = i;
            Paragraph paragraph = currentData.get(i);
            TextView titleView = new TextView(getActivity());
            titleView.setGravity(Gravity.CENTER);
            titleView.setBackgroundResource(R.drawable.rect_with_border_4);

            titleView.setText(paragraphController.getFullTitle(paragraph));
            titleView.setGravity(Gravity.CENTER);
            Paris.style(titleView).apply(R.style.SubtitleStyle);
            int color = Tools.getColorFromAttr(controller, R.attr.subsidiary_1);
            titleView.setTextColor(color);

            titleView.setTag(i);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, height);
            // The first title has no left margin so the strip starts flush; each following title
            // sits 12 dp after the previous one.
            int marginLeft = i == 0 ? 0 : margin;
            layoutParams.setMargins(marginLeft, 0, 0, 0);

            paragraphTitlesContainer.addView(titleView, layoutParams);
            paragraphTitles[i] = titleView;

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showParagraph(finalIndex);
                }
            });
        }
    }

    private void showParagraph(int index) {
        // Selecting the paragraph already shown does nothing, so tapping the current title neither
        // rebuilds the views nor adds to the viewed counter.
        if (currentParagraphIndex == index) {
            return;
        }

        this.currentParagraphIndex = index;

        updateComponents();
    }

    private void setParagraph(Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    @Override
    protected void loadData(OnCompletedListener onCompletedListener) {
        if (getArguments() != null) {
            // Navigation arguments fill the base-class fields (paragraph to open, chapter, whether
            // to open comments and which one, section type) before the base loading runs.
            this.paragraphIdToShow = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getParagraphId();
            this.chapterId = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getChapterId();
            this.needShowComments = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getShowComments();
            this.commentToShow = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getCommentToShow();
            this.sectionType = ByParagraphBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getSectionType();
        }
        super.loadData(onCompletedListener);
    }

    @Override
    protected BookSectionTypeEnum getSectionType() {
        // Returns the section type read from the navigation arguments in loadData.
        return sectionType;
    }

    @Override
    protected void updateComponents() {
        super.updateComponents();
        // The paragraph for currentParagraphIndex is stored before the views receive it, so the
        // comments callback and dataLoadedAndComponentsUpdated see the new paragraph.
        Paragraph paragraph = getCurrentParagraph();
        setParagraph(paragraph);
        // The completion callback of paragraphView drives the rest: it hides the loader and later
        // positions the selection rectangle.
        paragraphView.setData(paragraph, searchQuery, BookViewTypeEnum.BY_PARAGRAPH, null, false, o -> dataLoadedAndComponentsUpdated());
        actionsView.setData(false, paragraph, entityRatingController, searchQuery, optionsView, true,
                p -> showComments(this.paragraph, null));
        // Stopping any nested scroll and jumping to the top makes each newly shown paragraph start
        // at its beginning rather than at the previous scroll offset.
        paragraphScrollView.stopNestedScroll();
        paragraphScrollView.scrollTo(0, 0);
        // A fling without speed from the top takes the place of the old one.
        paragraphScrollView.fling(0);

        // Counted on every update, including the first display after loading, but not when
        // showParagraph returns early for the same index.
        paragraphViewedByUser();
        updateExpressTestContainer();
    }

    private void updateExpressTestContainer() {
        // Only on the last paragraph does the large express-test button replace the round one;
        // with 5 paragraphs, index 4 shows it and indices 0 to 3 show the round one.
        if (currentParagraphIndex >= data.size() - 1) {
            smartExpressTestButton.setVisibility(View.VISIBLE);
            circleExpressTestButton.setVisibility(View.GONE);
        }else {
            smartExpressTestButton.setVisibility(View.GONE);
            circleExpressTestButton.setVisibility(View.VISIBLE);
        }
    }

    private void dataLoadedAndComponentsUpdated() {
        controller.setLoaderVisibility(false);
        mainContainer.setVisibility(View.VISIBLE);
        // Delayed 50 ms on the main container's queue; the selection rectangle reads getLeft and
        // getWidth of a title view, which stay zero until that view has been laid out.
        mainContainer.postDelayed(() -> {
            // Opens the comments requested by the navigation arguments, focusing on the comment
            // given there.
            if (this.needShowComments) {
                showComments(this.paragraph, commentToShow);
            }

            updateParagraphTitleSelectionRect();

            // Swipe detection is enabled only at this point, with the band from getSwipeIgnore
            // covering the title strip.
            enableSwipeDetection(getSwipeIgnore());
        }, 50);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void updateTitleView() {
        // chapterIndex is zero-based and the addition runs before the string concatenation, so
        // chapterIndex 2 shows as "3. " followed by the title.
        titleTextView.setText(chapterIndex + 1 + ". " + chapter.getTitle());
    }

    private void paragraphViewedByUser() {
        LocalPropertyController localPropertyController = new LocalPropertyController();
        // Reads, increments and stores a running count of viewed paragraphs under one fixed local
        // property key shared by all chapters.
        int viewed = localPropertyController.getInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER");
        viewed += 1;
        localPropertyController.setProperty("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", viewed);
    }

    //SelectionRect - на строке заголовков параграфов, отмечает выбранный параграф
    private void updateParagraphTitleSelectionRect() {
        // Relies on the titles array matching currentData, so currentParagraphIndex must be a
        // valid index into it.
        View paragraphTitleView = paragraphTitles[currentParagraphIndex];
        int left = paragraphTitleView.getLeft(); // left position
        int width = paragraphTitleView.getWidth();

        //auto scroll if current paragraph title not visible
        int rightOffset = left + width - (MainActivity.SCREEN_WIDTH / 4 + width);
        // rightOffset reduces to left minus a quarter of the screen width, so the selected title
        // ends up near a quarter screen from the left edge. With SCREEN_WIDTH 1080 and left 600,
        // rightOffset is 330 and the strip scrolls to 330 plus 10 dp; any title left of 270
        // scrolls the strip back to 0.
        int scroll = rightOffset > 0 ? rightOffset + Tools.fromDPToPX(10) : 0;
        // ObjectAnimator drives the scroll view's setScrollX through the "scrollX" property name,
        // animating from the current scroll to the target.
        ObjectAnimator autoScrollAnimator = ObjectAnimator.ofInt(paragraphTitlesScrollView, "scrollX", scroll);
        autoScrollAnimator.setDuration(250);
        autoScrollAnimator.start();

        //move rect
        paragraphTitlesSelectionRect.animate()
                .translationX(left)
                .setDuration(250)
                .start();

        //resize rect
        ValueAnimator widthAnimation = ValueAnimator.ofInt(paragraphTitlesSelectionRect.getWidth(), width);
        // The width animates from the rectangle's current width to the title's, rewriting its
        // layout params each frame; the scroll and translation animations run alongside it over
        // the same 250 ms.
        widthAnimation.setDuration(250);
        widthAnimation.setInterpolator(new DecelerateInterpolator());
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paragraphTitlesSelectionRect.getLayoutParams().width = (int) animation.getAnimatedValue();
                paragraphTitlesSelectionRect.requestLayout();
            }
        });
        // Text colors change only when the width animation ends: the selected title takes the
        // secondary color and every other title reverts to subsidiary_1.
        widthAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //update colors
                for (TextView textView :
                        paragraphTitles) {
                    boolean selected = textView == paragraphTitleView;
                    int textColor = Tools.getColorFromAttr(controller, selected ? R.attr.secondary : R.attr.subsidiary_1);
                    textView.setTextColor(textColor);
                }
            }
        });
        widthAnimation.start();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        paragraphScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Passes the paragraph text's vertical scroll offset to onContentScrolled on every
                // scroll change of that view.
                onContentScrolled(paragraphScrollView.getScrollY());
            }
        });
    }

    @Override
    protected int[] getSwipeIgnore() {
        // Returns a vertical band in screen pixels, from the top of the screen down to twice the
        // strip's height below the strip's top; a strip at y 200 with height 100 gives {0, 400}.
        int top = 0;
        int bottom = paragraphTitlesScrollView.getHeight() * 2;

        //get position on screen
        int[] location = new int[2];
        paragraphTitlesScrollView.getLocationOnScreen(location);
        bottom += location[1]; // add on-screen top of the titles scroll view

        return new int[]{top, bottom};
    }


    @Override
    public void onRightSwipe() {
        // A right swipe goes back one paragraph; from the first paragraph it switches to the
        // previous chapter instead.
        int newIndex = currentParagraphIndex - 1;
        if (newIndex >= 0) {
            showParagraph(newIndex);
        } else {
            showPrevChapter();
        }
    }

    @Override
    public void onLeftSwipe() {
        int newIndex = currentParagraphIndex + 1;
        // A left swipe advances one paragraph; from the last paragraph it moves to the next
        // chapter instead.
        if (newIndex < currentData.size()) {
            showParagraph(newIndex);
        } else {
            showNextChapter();
        }
    }

    @Override
    protected EntityTypeEnum getEntityType() {
        return EntityTypeEnum.PARAGRAPH;
    }

    @Override
    protected int getViewId() {
        return R.layout.by_paragraph_book_chapter_view;
    }
}
