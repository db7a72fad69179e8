/*
 * Lists the entries of one book section in a RecyclerView and filters them through a SearchView.
 * onCreateView builds the view once: the section type comes from the navigation arguments, the
 * full list from BookDataController, and the adapter starts with all of it. A submitted query runs
 * on a background AsyncTask, and its result and query go to the adapter. Clearing or closing the
 * search restores the full list. Query and close listeners are attached in onResume and detached
 * in onPause.
 */
package com.norbevan.book.view.book.content;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.view.base.BackTitleView;
import com.norbevan.book.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BookContentBaseViewFragment extends BaseFragment implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener{

    private BookSectionTypeEnum sectionType;
    /**
     * data is the full section list used to restore the view; currentData holds what the adapter
     * currently shows.
     */
    private List<? extends BookEntity> data;
    private List<? extends BookEntity> currentData;
    private RecyclerView recyclerView;
    private BookContentDataAdapter dataAdapter;
    private LinearLayoutManager dataLayoutManager;
    private SearchView searchView;
    private TextView infoLabel;
    private BackTitleView backTitleView;
    /**
     * The pending search task, or null when none is running; search uses it to cancel an older
     * query.
     */
    private SearchTask searchTask;
    private String searchQuery;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the fragment, so returning here reuses it with its list and
        // search state and skips setup.
        if (view == null) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.book_content_layout, null);
            getComponentsFromLayout(view);
            setupViewComponents();
            addListeners();
        }
        return this.view;
    }

    private void getComponentsFromLayout(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        searchView = view.findViewById(R.id.searchView);
        infoLabel = view.findViewById(R.id.infoLabel);
        backTitleView = view.findViewById(R.id.backTitleView);
    }

    private void setupViewComponents() {
        if (getArguments() != null) {
            sectionType = BookContentBaseViewFragmentArgs.fromBundle(getArguments()).getSectionType();
        }

        data = getData();
        backTitleView.setTitle(getScreenTitle());

        currentData = new ArrayList<>(data);
        // The adapter starts with the full data, while currentData is a separate copy that later
        // search results replace.
        dataAdapter = new BookContentDataAdapter(data);
        recyclerView.setAdapter(dataAdapter);
        dataLayoutManager = new LinearLayoutManager(controller);
        recyclerView.setLayoutManager(dataLayoutManager);
    }

    private String getScreenTitle() {
        // Maps the four handled section types to their screen titles.
        switch (sectionType) {
            case RULES:
                return getString(R.string.rules);
            case SIGNS:
                return getString(R.string.signs);
            case MARKING:
                return getString(R.string.marking);
            case FINES:
                return getString(R.string.fines_short);
        }
        return "";
    }

    List<BookEntity> getData() {
        return (List<BookEntity>) BookDataController.getInstance().getBookData(sectionType);
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    @Override
    public boolean onClose() {
        // Closing reruns an empty search, which restores the full list, and shows the title hidden
        // when search opened; returning false lets SearchView keep its default close behaviour.
        search("");
        backTitleView.setTitleVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone does not search: only a change to empty text triggers one, so clearing the
        // field restores the full list while other queries wait for submit.
        if (newText.isEmpty()) {
            search(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    private void search(String query) {
        // Only one search runs at a time. A query arriving meanwhile replaces the running one,
        // whose result is then not shown.
        if (searchTask != null) {
            // cancel(false) does not interrupt the background thread, but a cancelled AsyncTask
            // gets onCancelled instead of onPostExecute.
            searchTask.cancel(false);
        }

        // The trimmed query is both searched and later handed to the adapter, so a query made only
        // of spaces behaves as empty and shows the full list.
        searchQuery = query.trim();
        controller.setLoaderVisibility(true);
        searchTask = new SearchTask();
        searchTask.execute(searchQuery);
    }

    class SearchTask extends AsyncTask<String, Void, List<? extends BookEntity>> {
        @Override
        protected List<? extends BookEntity> doInBackground(String... strings) {
            List<? extends BookEntity> result;
            String query = strings[0];

            // An empty query returns the full data directly without calling the controller's
            // search.
            if (query.isEmpty()) {
                result = data;
            } else {
                result = new BookDataController().search(query, sectionType);
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<? extends BookEntity> result) {
            super.onPostExecute(result);
            searchTaskOnPostExecute(result);
        }
    }

    private void searchTaskOnPostExecute(List<? extends BookEntity> result) {
        // An empty result hides the list and shows the info label, leaving the adapter and
        // currentData unchanged.
        if (result.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            infoLabel.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            infoLabel.setVisibility(View.INVISIBLE);
            this.currentData = result;
            dataLoaded();
        }
        controller.setLoaderVisibility(false);
        // Cleared so the next search finds no task to cancel.
        searchTask = null;
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();
        // The adapter receives both the list and the trimmed query before being told to redraw
        // everything.
        dataAdapter.setData(currentData);
        dataAdapter.setSearchQuery(this.searchQuery);
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null) {
            // Search listeners are attached only while the fragment is resumed, matching their
            // removal in onPause.
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            searchView.setOnSearchClickListener(view -> backTitleView.setTitleVisibility(View.INVISIBLE));
        }
    }

    @Override
    public void onPause() {
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
        }

        super.onPause();
    }

    private void addListeners() {

    }
}
