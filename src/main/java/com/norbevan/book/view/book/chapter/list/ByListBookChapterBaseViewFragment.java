package com.norbevan.book.view.book.chapter.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.book.chapter.BookChapterBaseViewFragment;
import com.norbevan.book.view.book.chapter.PddParagraphView;

/**
 * Shows a whole chapter as one scrolling list of paragraphs, with buttons to the previous and next
 * chapter at its end.
 */
public class ByListBookChapterBaseViewFragment extends BookChapterBaseViewFragment {

    private static final int PARAGRAPH_TYPE = 0;
    private static final int FOOTER_TYPE = 1;

    private RecyclerView paragraphsRecyclerView;
    private LinearLayoutManager layoutManager;
    private ParagraphsAdapter adapter;
    private boolean isScrolledByUser;

    @Override
    protected void getComponentsFromLayout(@NonNull View view) {
        super.getComponentsFromLayout(view);
        paragraphsRecyclerView = view.findViewById(R.id.paragraphsRecyclerView);
        setupViewComponents();
    }

    private void setupViewComponents() {
        layoutManager = new LinearLayoutManager(getActivity());
        paragraphsRecyclerView.setLayoutManager(layoutManager);
        adapter = new ParagraphsAdapter();
        paragraphsRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData(OnCompletedListener onCompletedListener) {
        if (getArguments() != null) {
            this.paragraphIdToShow = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getParagraphId();
            this.chapterId = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getChapterId();
            this.needShowComments = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getShowComments();
            this.commentToShow = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getCommentToShow();
            this.sectionType = ByListBookChapterBaseViewFragmentArgs.fromBundle(getArguments()).getSectionType();
        }
        super.loadData(onCompletedListener);
    }

    @Override
    protected BookSectionTypeEnum getSectionType() {
        return sectionType;
    }

    /**
     * Runs after the first load and after every search that found something; the list then shows
     * currentData from currentParagraphIndex.
     */
    @Override
    protected void dataLoaded() {
        if (getContext() == null) { // if fragment hidden or closed
            return;
        }

        controller.setLoaderVisibility(false);
        mainContainer.setVisibility(View.VISIBLE);
        updateComponents();
        addListeners();
        super.dataLoaded();

        // Taken now: the list may not reach the paragraph's top, and scrolling then moves
        // currentParagraphIndex to the first visible one.
        Paragraph paragraph = getCurrentParagraph();
        // Delayed so mainContainer has its height, which sizes the comments dialog.
        mainContainer.postDelayed(() -> {
            if (this.needShowComments) {
                showComments(paragraph, commentToShow);
            }
        }, 50);
    }

    @Override
    protected void updateComponents() {
        super.updateComponents();
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(currentParagraphIndex, 0);
        updateExpressTestButtons();
    }

    private void updateExpressTestButtons() {
        // As in the by-paragraph screen: the wide button at the end of the chapter, the round one
        // before it.
        boolean isAtEnd = !paragraphsRecyclerView.canScrollVertically(1);
        smartExpressTestButton.setVisibility(isAtEnd ? View.VISIBLE : View.GONE);
        circleExpressTestButton.setVisibility(isAtEnd ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void updateTitleView() {
        // chapterIndex is zero-based, so index 2 shows as "3. Title".
        titleTextView.setText(chapterIndex + 1 + ". " + chapter.getTitle());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // dataLoaded runs again after each search; a second listener would count every scroll
        // twice.
        paragraphsRecyclerView.clearOnScrollListeners();
        paragraphsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a scroll the user started counts, once, when the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolledByUser = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolledByUser) {
                    isScrolledByUser = false;
                    scrolledByUser();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onContentScrolled(recyclerView.computeVerticalScrollOffset());

                // The first visible paragraph is the current one: it is saved as the last viewed
                // paragraph and kept when the view type changes. A parent paragraph is read with
                // its first sub-paragraph, as on the by-paragraph screen (the hub finds no parent
                // by its id).
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                if (firstVisible >= 0 && firstVisible + 1 < currentData.size()
                        && BookDataController.getInstance().isParent(currentData.get(firstVisible))) {
                    firstVisible++;
                }
                if (firstVisible >= 0 && firstVisible < currentData.size()) {
                    currentParagraphIndex = firstVisible;
                }

                updateExpressTestButtons();
            }
        });
    }

    private void scrolledByUser() {
        LocalPropertyController localPropertyController = new LocalPropertyController();
        // A single counter for all chapters, read by FreePeriodController.
        int count = localPropertyController.getInt(SCROLL_COUNT_IN_BOOK_CHAPTER);
        count += 1;
        localPropertyController.setProperty(SCROLL_COUNT_IN_BOOK_CHAPTER, count);
    }

    @Override
    protected int getViewId() {
        return R.layout.by_list_book_chapter_view;
    }

    /**
     * One PddParagraphView per paragraph of currentData, then one footer row with the chapter
     * buttons.
     */
    private class ParagraphsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position < currentData.size() ? PARAGRAPH_TYPE : FOOTER_TYPE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == PARAGRAPH_TYPE) {
                PddParagraphView paragraphView = new PddParagraphView(parent.getContext());
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, Tools.fromDPToPX(16));
                paragraphView.setLayoutParams(layoutParams);
                return new RecyclerView.ViewHolder(paragraphView) {
                };
            }

            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.by_list_book_chapter_footer, parent, false);
            footerView.findViewById(R.id.prevChapterButton).setOnClickListener(view -> showPrevChapter());
            footerView.findViewById(R.id.nextChapterButton).setOnClickListener(view -> showNextChapter());
            return new RecyclerView.ViewHolder(footerView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == PARAGRAPH_TYPE) {
                PddParagraphView paragraphView = (PddParagraphView) holder.itemView;
                paragraphView.setData(currentData.get(position), searchQuery, BookViewTypeEnum.LIST, entityRatingController,
                        true, paragraph -> showComments(paragraph, null), null);
            } else {
                // A neighbour chapter that does not exist or is locked gets no button: showing it
                // would do nothing.
                BookDataController bookDataController = BookDataController.getInstance();
                holder.itemView.findViewById(R.id.prevChapterButton).setVisibility(
                        bookDataController.isUnlockedByIndex(chapterIndex - 1, sectionType) ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.findViewById(R.id.nextChapterButton).setVisibility(
                        bookDataController.isUnlockedByIndex(chapterIndex + 1, sectionType) ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Gives the row's video players back to the shared pool before the row is reused.
            if (holder.itemView instanceof PddParagraphView) {
                ((PddParagraphView) holder.itemView).release();
            }
        }

        @Override
        public int getItemCount() {
            return currentData == null ? 0 : currentData.size() + 1;
        }
    }
}
