/*
 * Shows the education home screen: buttons that open book sections or other screens, and a search
 * field whose results take the place of those buttons. Search text goes from the SearchView
 * listeners into search(), which runs a SearchTask off the main thread. The task's list comes back
 * through searchTaskOnPostExecute, which switches between the navigation and search containers and
 * fills the adapter through dataLoaded. searchTask, searchQuery and searchedData are the state
 * shared along that path. onCreate reads the one-shot launch flags and onViewCreated acts on them,
 * while onResume and onPause attach and detach the search listeners.
 */
package com.norbevan.book.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.R;
import com.norbevan.book.controller.AppPromoController;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;
import com.norbevan.book.view.book.content.BookContentDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing LocalPropertiesParams lets its constants, such as LAST_VIEWED_PARAGRAPH_ID, be used
 * unqualified, and the fragment is its own query and close listener for the SearchView.
 */
public class EducationViewFragment extends BottomNavigationBaseFragment
        implements LocalPropertiesParams, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private View navigationContainer;
    private View rulesButton;
    private View signsButton;
    private View markingButton;
    private View finesButton;
    private View goToLastViewedParagraphButton;
    private View goToLastViewedParagraphContainer;
    private SearchView searchView;
    private LinearLayoutManager dataLayoutManager;
    private BookContentDataAdapter dataAdapter;
    private View searchContainer;
    /**
     * Trimmed text of the latest search, handed to the adapter together with the results.
     */
    private String searchQuery;
    private TextView infoLabel;
    /**
     * The task in flight, or null when none is running; it is reset to null once its results have
     * been applied.
     */
    private SearchTask searchTask;
    private View titleTextView;
    private RecyclerView recyclerView;
    /**
     * Latest result list: null means search mode is off, an empty list means nothing matched.
     */
    private List<? extends BookEntity> searchedData;
    /**
     * Paragraph resolved from the id stored under LAST_VIEWED_PARAGRAPH_ID; while it is null the
     * resume container stays hidden.
     */
    private Paragraph lastViewedParagraph;
    private View osagoAndEvroprotokolButton;
    private View alcotesterButton;
    private View pddResolutionsButton;
    private View feedbackButton;
    private boolean isFromActivationEmail;
    private boolean isReloginNeeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are acted on once: they are cleared in the arguments, which a restored
        // fragment gets back. The relogin flag is left to the login screen when that screen was
        // opened right after this one (NavigationController.navigateToLoginScreen).
        EducationViewFragmentArgs args = EducationViewFragmentArgs.fromBundle(getArguments());
        isFromActivationEmail = args.getIsFromActivationEmail();
        // Relogin is taken as true only when the navigation controller's current destination is
        // this screen; otherwise it reads as false, though the argument is still cleared below.
        isReloginNeeded = args.getIsReloginNeeded() && NavigationController.getInstance().getCurrentDestinationId() == R.id.education;
        getArguments().putBoolean("isFromActivationEmail", false);
        getArguments().putBoolean("isReloginNeeded", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in the inherited view field, so lookup, setup and listener
        // wiring run only on the first call. Later calls return the same view, including any
        // search results it is showing.
        if (view == null) {
            view = inflater.inflate(R.layout.education_view, null);
            getComponentsFromLayout();
            setupViewComponents();
            updateViewComponents();
            addListeners();
        }

        return view;
    }

    private void getComponentsFromLayout() {
        rulesButton = view.findViewById(R.id.rulesButton);
        signsButton = view.findViewById(R.id.signsButton);
        markingButton = view.findViewById(R.id.markingButton);
        finesButton = view.findViewById(R.id.finesButton);
        searchView = view.findViewById(R.id.searchView);
        recyclerView = view.findViewById(R.id.recyclerView);
        infoLabel = view.findViewById(R.id.infoLabel);
        navigationContainer = view.findViewById(R.id.navigationContainer);
        searchContainer = view.findViewById(R.id.searchContainer);
        osagoAndEvroprotokolButton = view.findViewById(R.id.osagoAndEvroprotokolButton);
        alcotesterButton = view.findViewById(R.id.alcotesterButton);
        goToLastViewedParagraphButton = view.findViewById(R.id.goToLastViewedParagraphButton);
        goToLastViewedParagraphContainer = view.findViewById(R.id.goToLastViewedParagraphContainer);
        titleTextView = view.findViewById(R.id.titleTextView);
        pddResolutionsButton = view.findViewById(R.id.pddResolutionsButton);
        feedbackButton = view.findViewById(R.id.feedbackButton);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each flag is reset before it is acted on, so a second onViewCreated for the kept view
        // neither repeats the message nor navigates to login again.
        if (isFromActivationEmail) {
            isFromActivationEmail = false;
            DialogController.getInstance().showMessage(controller, R.string.account_activated);
        }
        if (isReloginNeeded) {
            isReloginNeeded = false;
            NavigationController.getInstance().navigate(EducationViewFragmentDirections.actionEducationViewFragmentToLoginViewFragment().setIsReloginNeeded(true));
        }
        if (!controller.useParagraphToShow()) {
            AppPromoController.getInstance().tryShowPromotePddExamDialog();
        }
    }

    private void updateViewComponents() {

    }

    private void setupViewComponents() {
        // searchedData is still null at this point; the adapter gets real rows only through
        // dataLoaded after a search.
        dataAdapter = new BookContentDataAdapter(searchedData);
        recyclerView.setAdapter(dataAdapter);
        dataLayoutManager = new LinearLayoutManager(controller);
        recyclerView.setLayoutManager(dataLayoutManager);
    }

    private void addListeners() {
        // Rules and signs open the section contents screen with the section as its argument, while
        // marking and fines go straight through ParagraphController.goToParagraph.
        rulesButton.setOnClickListener(v -> {
            NavigationController.getInstance().navigate(EducationViewFragmentDirections
                    .actionEducationToBookContentBaseViewFragment(BookSectionTypeEnum.RULES));
        });
        signsButton.setOnClickListener(v -> {
            NavigationController.getInstance().navigate(EducationViewFragmentDirections
                    .actionEducationToBookContentBaseViewFragment(BookSectionTypeEnum.SIGNS));
        });
        markingButton.setOnClickListener(v -> {
            new ParagraphController().goToParagraph(BookSectionTypeEnum.MARKING);
        });
        finesButton.setOnClickListener(v -> {
            new ParagraphController().goToParagraph(BookSectionTypeEnum.FINES);
        });
        osagoAndEvroprotokolButton.setOnClickListener((v) -> {
            NavigationController.getInstance().navigate(EducationViewFragmentDirections.actionEducationToOsagoAndEvroprotokolViewFragment());
        });
        alcotesterButton.setOnClickListener((v) -> {
            NavigationController.getInstance().navigate(EducationViewFragmentDirections.actionEducationToAlcotesterViewFragment());
        });
        goToLastViewedParagraphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the paragraph loaded by the most recent
                // onResume is the one opened.
                new ParagraphController().goToParagraph(lastViewedParagraph);
            }
        });
        pddResolutionsButton.setOnClickListener((v) -> {
            NavigationController.getInstance().navigate(EducationViewFragmentDirections.actionEducationToDataUpdatesDescriptionViewFragment());
        });
        feedbackButton.setOnClickListener((v) -> {
            NavigationController.getInstance().navigate(EducationViewFragmentDirections.actionEducationToFeedbackViewFragment());
        });
    }

    @Override
    public boolean onClose() {
        // An empty search returns null, which brings back the navigation buttons. Returning false
        // lets the SearchView run its own close handling.
        search("");
        titleTextView.setVisibility(View.VISIBLE);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Typing searches only when the field becomes empty, which restores navigation; non-empty
        // text is searched only on submit.
        if(query.isEmpty()) {
            search(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        return true;
    }

    private void search(String query) {
        // Only one search runs at a time. A query issued while a task is in flight replaces it,
        // and the replaced task's result is not shown.
        if (searchTask != null) {
            searchTask.cancel(false);
            searchTask = null;
        }
        if (searchTask == null) {
            // Trimming turns a whitespace-only query such as "   " into "", which doInBackground
            // maps to null, the same as clearing the search.
            searchQuery = query.trim();
            // The loader is hidden again in searchTaskOnPostExecute. When a task is cancelled, it
            // is the replacement task's completion that hides it.
            controller.setLoaderVisibility(true);
            searchTask = new SearchTask();
            searchTask.execute(searchQuery);
        }
    }

    /**
     * Runs on the main thread from onPostExecute. There are three outcomes: null restores
     * navigation, an empty list shows infoLabel in place of the list, and a non-empty list is
     * pushed into the adapter through dataLoaded.
     */
    private void searchTaskOnPostExecute(List<? extends BookEntity> searchResult) {
        searchedData = searchResult;
        if (searchResult == null) {
            navigationContainer.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
        } else {
            navigationContainer.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);

            if (searchResult.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                infoLabel.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                infoLabel.setVisibility(View.INVISIBLE);

                searchedData = searchResult;
                dataLoaded();
            }
        }

        controller.setLoaderVisibility(false);
        // Clearing the field records that no task is in flight, so the next search() starts fresh.
        searchTask = null;
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();
        dataAdapter.setData(searchedData);
        dataAdapter.setSearchQuery(searchQuery);
        recyclerView.scrollToPosition(0);
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a paragraph viewed on another screen is offered here when
        // the user comes back.
        updateLastViewedParagraph();
        if(searchView != null) {
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            // Opening the search hides the title and onClose shows it again. The query and close
            // listeners are active only while resumed, because onPause removes them.
            searchView.setOnSearchClickListener(view -> titleTextView.setVisibility(View.INVISIBLE));
        }
    }

    private void updateLastViewedParagraph() {
        int lastViewedParagraphId = new LocalPropertyController().getInt(LAST_VIEWED_PARAGRAPH_ID);
        // -1 means no paragraph was stored. A stored id is resolved through BookDataController,
        // and the container shows only if that yields a paragraph.
        if (lastViewedParagraphId != -1) {
            lastViewedParagraph = new BookDataController().getParagraph(lastViewedParagraphId);
        }

        goToLastViewedParagraphContainer.setVisibility(lastViewedParagraph == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        if(searchView != null) {
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
        }
        super.onPause();
    }


    /**
     * Searches the book off the main thread. Because AsyncTask calls onPostExecute only for tasks
     * that were not cancelled, a replaced task never reaches searchTaskOnPostExecute.
     */
    class SearchTask extends AsyncTask<String, Void, List<? extends BookEntity>> {

        @Override
        protected List<? extends BookEntity> doInBackground(String... searchEntry) {

            List<BookEntity> entities = new ArrayList<>();
            String searchString = searchEntry[0];
            // An empty string yields null rather than an empty list, and the caller reads null as
            // leaving search mode.
            if (searchString.isEmpty()) {
                entities = null;
            } else {
                BookSectionTypeEnum[] bookSectionTypeEnums;

                if(ProAccountController.getInstance().isProAccount()) {
                    bookSectionTypeEnums = BookSectionTypeEnum.values();
                } else {
                    // Without a pro account only rules, signs and marking are searched
                    bookSectionTypeEnums = new BookSectionTypeEnum[]{BookSectionTypeEnum.RULES,
                            BookSectionTypeEnum.SIGNS, BookSectionTypeEnum.MARKING};
                }

                // Matches are copied into the fresh list created above, so the result handed back
                // is that ArrayList.
                for (BookEntity entity : new BookDataController().search(searchString, bookSectionTypeEnums)) {
                    entities.add(entity);
                }
            }

            return entities;
        }

        @Override
        protected void onPostExecute(List<? extends BookEntity> searchResult) {
            super.onPostExecute(searchResult);
            searchTaskOnPostExecute(searchResult);
        }
    }
}
