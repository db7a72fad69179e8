package com.norbevan.book.view.book.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.FavoritesController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.Entity;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.BottomNavigationBaseFragment;
import com.norbevan.book.view.book.bookmark.PddBookmarkView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Favourites tab: the saved paragraphs in the user's order, filtered by section. Each card can be
 * removed, moved up one place, or tapped to open its chapter.
 */
public class BookFavoritesViewFragment extends BottomNavigationBaseFragment {

    private View filterButton;
    private LinearLayout favoritesContainer;
    private View emptyTextView;

    private List<BookSectionTypeEnum> checkedSections = new ArrayList<>(Arrays.asList(BookSectionTypeEnum.values()));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.book_favorites_view, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getComponentsFromLayout();
        addListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites may have changed on a chapter screen.
        updateViewComponents();
    }

    private void getComponentsFromLayout() {
        filterButton = view.findViewById(R.id.filterButton);
        favoritesContainer = view.findViewById(R.id.favoritesContainer);
        emptyTextView = view.findViewById(R.id.emptyTextView);
    }

    private void addListeners() {
        filterButton.setOnClickListener(v -> DialogController.getInstance().showBookFavoritesFilterDialog(checkedSections, (result, extra) -> {
            checkedSections = (List<BookSectionTypeEnum>) result;
            updateViewComponents();
        }));
    }

    private void updateViewComponents() {
        final List<Paragraph> paragraphs = getFavoriteParagraphs();

        favoritesContainer.removeAllViews();
        for (final Paragraph paragraph : paragraphs) {
            PddBookmarkView bookmarkView = new PddBookmarkView(controller);
            bookmarkView.setData(paragraph, "");
            bookmarkView.setOnRemoveListener(p -> remove(p));
            bookmarkView.setOnMoveUpListener(p -> moveUp(p, paragraphs));
            bookmarkView.setOnClickListener(v -> new ParagraphController().goToParagraph(paragraph));
            // The first card has no card above it to swap with.
            bookmarkView.findViewById(R.id.bookmarkMoveUpButton).setVisibility(paragraphs.indexOf(paragraph) == 0 ? View.GONE : View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Tools.fromDPToPX(10);
            favoritesContainer.addView(bookmarkView, params);
        }

        emptyTextView.setVisibility(paragraphs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Favourites the book does not know are skipped. The whole list is put in the user's order
     * first (that also records new favourites in the stored order); the section filter comes
     * after, so hidden sections keep their places.
     */
    private List<Paragraph> getFavoriteParagraphs() {
        List<Entity> favorites = (List<Entity>) DataController.getInstance().getDataFromLocal(DataProviderEnum.FAVORITES);
        List<Paragraph> paragraphs = new ArrayList<>();
        for (Entity entity : favorites) {
            Paragraph paragraph = BookDataController.getInstance().getParagraph(entity.getId());
            if (paragraph != null) {
                paragraphs.add(paragraph);
            }
        }

        List<Paragraph> sorted = (List<Paragraph>) new FavoritesController().localSort(paragraphs);
        List<Paragraph> result = new ArrayList<>();
        for (Paragraph paragraph : sorted) {
            if (checkedSections.contains(paragraph.getSectionType())) {
                result.add(paragraph);
            }
        }
        return result;
    }

    private void remove(Paragraph paragraph) {
        // FavoritesController hides the loader when the change is done.
        controller.setLoaderVisibility(true);
        new FavoritesController().changeStatus(DataProviderEnum.FAVORITES, paragraph, false, true, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                updateViewComponents();
            }
        });
    }

    /**
     * Swaps the card with the one shown above it; the first card stays where it is.
     */
    private void moveUp(Paragraph paragraph, List<Paragraph> shownParagraphs) {
        int index = shownParagraphs.indexOf(paragraph);
        if (index > 0) {
            new FavoritesController().swap(shownParagraphs.get(index - 1), paragraph);
            updateViewComponents();
        }
    }
}
