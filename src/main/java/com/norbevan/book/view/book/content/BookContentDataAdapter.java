/*
 * Shows a list of book entities in a RecyclerView and picks a chapter row or a paragraph row for
 * each item by its runtime type. getItemViewType and onBindViewHolder both branch on that type, so
 * the list must hold only Chapter and Paragraph objects; anything else gets the paragraph layout
 * and fails at the Paragraph cast. Click listeners are attached once per holder and read the
 * holder's current entity when tapped, so a recycled row opens what it shows now. The list and the
 * search query are replaced in place, and the caller has to notify the adapter afterwards.
 */
package com.norbevan.book.view.book.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;

import java.util.List;

/**
 * Rows of a book section: chapters (the contents of a section) or paragraphs (search results).
 * A tap opens the chapter or the paragraph; a locked chapter shows the free-account dialog.
 */
public class BookContentDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and checked again in onCreateViewHolder, so both places must use
     * the same codes.
     */
    private static final int CHAPTER_TYPE = 0;
    private static final int PARAGRAPH_TYPE = 1;

    /**
     * May be null; getItemCount then reports 0 rows and no bind runs.
     */
    private List<? extends BookEntity> data;
    /**
     * Passed to the paragraph decoration on every bind; starts empty.
     */
    private String searchQuery = "";

    public BookContentDataAdapter(List<? extends BookEntity> data) {
        this.data = data;
    }

    /**
     * Only swaps the reference and calls no notify method, so rows on screen stay unchanged until
     * the caller notifies.
     */
    public void setData(List<? extends BookEntity> data) {
        this.data = data;
    }

    /**
     * The new query reaches only the rows bound after this call.
     */
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public int getItemViewType(int position) {
        // Only Chapter gets its own type; every other entity is treated as a paragraph.
        return data.get(position) instanceof Chapter ? CHAPTER_TYPE : PARAGRAPH_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == CHAPTER_TYPE) {
            return new ChapterViewHolder(inflater.inflate(R.layout.book_content_chapter_item, parent, false));
        } else {
            return new ParagraphViewHolder(inflater.inflate(R.layout.book_content_paragraph_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch; it always matches the item because the view type
        // came from the same item.
        BookEntity entity = data.get(position);
        if (holder instanceof ChapterViewHolder) {
            ((ChapterViewHolder) holder).setData((Chapter) entity, position);
        } else {
            ((ParagraphViewHolder) holder).setData((Paragraph) entity);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private View lockTextView;
        private Chapter chapter;

        ChapterViewHolder(View itemView) {
            super(itemView);
            getComponentsFromLayout();
            addListeners();
        }

        private void getComponentsFromLayout() {
            titleTextView = itemView.findViewById(R.id.chapterItemTitleTextView);
            lockTextView = itemView.findViewById(R.id.chapterItemLockTextView);
        }

        /**
         * The position is used only for the number shown before the title.
         */
        void setData(Chapter chapter, int position) {
            this.chapter = chapter;
            updateComponents(position);
        }

        private void updateComponents(int position) {
            // Numbered like the chapter screen's title: the first chapter of the section is "1. Title".
            titleTextView.setText((position + 1) + ". " + chapter.getTitle());
            // Read on every bind, so a rebound row shows the current lock state.
            lockTextView.setVisibility(BookDataController.getInstance().isUnlocked(chapter) ? View.GONE : View.VISIBLE);
        }

        private void addListeners() {
            itemView.setOnClickListener(view -> {
                // The lock is checked at tap time, so a pro status gained meanwhile opens the chapter.
                if (!BookDataController.getInstance().isUnlocked(chapter)) {
                    DialogController.getInstance().showFreeAccountDescriptionDialog();
                } else {
                    // Opens the chapter by its own id and section type, with paragraph id 0,
                    // comments off and no comment to show.
                    new ParagraphController().goToParagraph(0, chapter.getId(), chapter.getSectionType(), false, null);
                }
            });
        }
    }

    class ParagraphViewHolder extends RecyclerView.ViewHolder {

        private TextView sectionTextView;
        private TextView titleTextView;
        private TextView contentTextView;
        private Paragraph paragraph;

        ParagraphViewHolder(View itemView) {
            super(itemView);
            getComponentsFromLayout();
            addListeners();
        }

        private void getComponentsFromLayout() {
            sectionTextView = itemView.findViewById(R.id.paragraphItemSectionTextView);
            titleTextView = itemView.findViewById(R.id.paragraphItemTitleTextView);
            contentTextView = itemView.findViewById(R.id.paragraphItemContentTextView);
        }

        void setData(Paragraph paragraph) {
            this.paragraph = paragraph;
            updateComponents();
        }

        private void updateComponents() {
            // A new controller per bind supplies the section label, its background, the full
            // title, and the content decorated with the current search query.
            ParagraphController paragraphController = new ParagraphController();
            sectionTextView.setText(paragraphController.getSectionTypeText(paragraph.getSectionType()));
            sectionTextView.setBackgroundResource(paragraphController.getBackground(paragraph.getSectionType()));
            titleTextView.setText(paragraphController.getFullTitle(paragraph));
            contentTextView.setText(paragraphController.getDecorated(searchQuery, paragraph.getContent(), paragraph.getSectionType()));
        }

        private void addListeners() {
            // Reads the paragraph field at tap time, so a recycled holder opens the paragraph it
            // was last bound to.
            itemView.setOnClickListener(view -> new ParagraphController().goToParagraph(paragraph));
        }
    }
}
