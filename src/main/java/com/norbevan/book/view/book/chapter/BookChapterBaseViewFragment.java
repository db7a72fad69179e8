/*
 * Abstract base fragment for a book chapter screen. It loads the chapter's paragraphs, attaches
 * ratings and comment counts, and handles search, view-type switching, chapter navigation, the
 * express-test launch and the comments dialog. Subclasses supply the layout id, section type and
 * title update. Control flows onCreateView → onViewStateRestored → startViewController → loadData
 * (setData, then ratings, then comment counts) → dataLoaded. data holds the full chapter list,
 * currentData holds what is shown (a full copy or search results), and currentParagraphIndex
 * always indexes currentData.
 */
package com.norbevan.book.view.book.chapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.norbevan.book.R;
import com.norbevan.book.controller.AppsCommunicationController;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.EntityRatingController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.controller.RateMeController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.Constants;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BackTitleView;
import com.norbevan.book.view.base.ProStatusObserverFragment;
import com.norbevan.book.view.base.SegmentView;
import com.norbevan.book.view.comments.CommentsDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BookChapterBaseViewFragment extends ProStatusObserverFragment
        implements LocalPropertiesParams, SearchView.OnQueryTextListener, SearchView.OnCloseListener
{
    /**
     * Bundle key for currentParagraphIndex, written in saveDataToRestore and read back in
     * loadData.
     */
    protected static final String CURRENT_PARAGRAPH_INDEX_STATE = "current_paragraph_index_state";

    protected View mainContainer;
    protected SegmentView viewTypeSegmentView;
    protected TextView titleTextView;
    protected CommentObject commentToShow;
    /**
     * When greater than 0, loadData moves currentParagraphIndex to this paragraph, overriding any
     * restored index.
     */
    protected int paragraphIdToShow;
    protected boolean needShowComments;
    private View mainContainerWithoutHeader;

    protected BookSectionTypeEnum sectionType;
    protected Chapter chapter;
    protected int chapterIndex;

    /**
     * Position within currentData, not data, so it is reset to 0 when search results replace
     * currentData.
     */
    protected int currentParagraphIndex;

    protected List<Paragraph> data;
    protected List<Paragraph> currentData;
    protected int chapterId;
    protected BookDataController dataController;
    protected EntityRatingController entityRatingController;

    protected boolean isSwipeEnabled;

    private View infoLabel;
    protected View smartExpressTestButton;
    protected View circleExpressTestButton;
    private View expressTestContainer;
    /**
     * Set from the chapter in setData; -1 hides the express-test container in updateComponents.
     */
    private int sectionIdInPddExamApp;

    protected String searchQuery;
    private SearchTask searchTask;

    private BackTitleView backTitleView;
    protected SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getViewId(), null);
        controller.setLoaderVisibility(true, false);

        getComponentsFromLayout(view);

        return view;
    }

    protected void getComponentsFromLayout(View view)
    {
        searchView = view.findViewById(R.id.searchView);
        mainContainer = view.findViewById(R.id.mainContainer);
        viewTypeSegmentView = view.findViewById(R.id.viewTypeSegmentView);
        titleTextView = view.findViewById(R.id.chapterTitleTextView);
        mainContainerWithoutHeader = view.findViewById(R.id.mainContainerWithoutHeader);
        infoLabel = view.findViewById(R.id.infoLabel);
        backTitleView = view.findViewById(R.id.backTitleView);
        smartExpressTestButton = view.findViewById(R.id.smartExpressTestButton);
        circleExpressTestButton = view.findViewById(R.id.circleExpressTestButton);
        expressTestContainer = view.findViewById(R.id.expressTestContainer);
    }

    @Override
    protected void updateBottomNavigationVisibility()
    {
        controller.setBottomNavigationVisibility(false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // Loading starts here rather than in onCreateView, so the views from
        // getComponentsFromLayout exist and dataToRestore can be read.
        startViewController();
    }

    protected void startViewController()
    {
        // Fresh controllers are made on each start, and the content stays hidden until a subclass
        // shows it after loading.
        entityRatingController = new EntityRatingController();
        dataController = new BookDataController();

        mainContainer.setVisibility(View.GONE);
        searchQuery = "";

        loadData(new OnCompletedListener()
        {
            @Override
            public void onSuccess(Object data)
            {
                // Reached on every outcome, because loadData reports failures through onSuccess
                // too.
                dataLoaded();
            }
        });
    }

    @Override
    protected void dataLoaded()
    {
        updateTitleView();
        // dataLoaded also runs after each non-empty search, so the rate-dialog attempt repeats
        // then.
        new RateMeController().tryShowRateDialog();
    }

    abstract protected void updateTitleView();

    protected void loadData(OnCompletedListener listener)
    {
        controller.checkSession();

        // The order matters: the restored index is applied first, setData fills data, and
        // paragraphIdToShow can then override the index.
        if(isHasDataToRestore())
        {
            currentParagraphIndex = dataToRestore.getInt(CURRENT_PARAGRAPH_INDEX_STATE);
        }

        setData();

        if(paragraphIdToShow > 0)
        {
            currentParagraphIndex = dataController.getParagraphIndex(data, paragraphIdToShow);
            // A negative index from getParagraphIndex, such as -1, becomes 0.
            currentParagraphIndex = Math.max(currentParagraphIndex, 0);
        }

        // Ratings first, then comment counts; every outcome reports success to the listener
        entityRatingController.loadData(dataController.getIds(currentData), EntityTypeEnum.PARAGRAPH, new OnCompletedListener()
        {
            @Override
            public void onSuccess(Object data)
            {
                new CommentsController().loadEntitiesCommentsCount(dataController.getIds(currentData), EntityTypeEnum.PARAGRAPH, new OnCompletedListener()
                {
                    @Override
                    public void onSuccess(Object data)
                    {
                        try
                        {
                            // On success the callback argument is the count list; on failure the
                            // listener gets the message string instead.
                            List<Integer> commentCounts = (List<Integer>) data;
                            int i = 0;
                            // Counts are assigned by position, so commentCounts must be in the same
                            // order as data. A shorter list throws and ends in the catch block.
                            for(Paragraph paragraph : BookChapterBaseViewFragment.this.data)
                            {
                                paragraph.setCommentsCount(commentCounts.get(i++));
                            }

                            // currentData is rebuilt from the full list so its paragraphs carry
                            // the new counts.
                            currentData = new ArrayList<>(BookChapterBaseViewFragment.this.data);

                            // Here data is the callback argument, the count list, not the
                            // fragment's field.
                            listener.onSuccess(data);
                        }
                        catch(Exception ex)
                        {
                            listener.onSuccess(ex.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage)
                    {
                        listener.onSuccess(errorMessage);
                    }
                });
            }

            @Override
            public void onFailed(String errorMessage)
            {
                listener.onSuccess(errorMessage);
            }
        });
    }

    private void setData()
    {
        chapter = dataController.getChapter(chapterId, getSectionType());
        chapterIndex = dataController.getChapterIndex(chapter, getSectionType());
        // Whether chapter data is built for paragraph mode depends on the stored view type at load
        // time.
        data = dataController.getBookChapterData(chapter, DataControllerHelper.getBookViewType() == BookViewTypeEnum.BY_PARAGRAPH);
        currentData = new ArrayList<>(data);
        sectionIdInPddExamApp = dataController.getSectionIdInPddExamApp(chapter);
    }

    protected void updateComponents()
    {
        // The segment index is the stored view type's ordinal; addListeners maps index 0 back to
        // BY_PARAGRAPH.
        viewTypeSegmentView.setSelectedIndex(DataControllerHelper.getBookViewType().ordinal());
        backTitleView.setTitle(getScreenTitle());
        expressTestContainer.setVisibility(sectionIdInPddExamApp == -1 ? View.GONE : View.VISIBLE);
    }

    protected void addListeners()
    {
        viewTypeSegmentView.setOnStateChangedListener(selectedIndex ->
        {
            // Index 0 selects paragraph mode and any other index selects list mode; the current
            // paragraph is kept as the target.
            BookViewTypeEnum bookViewType = selectedIndex == 0 ? BookViewTypeEnum.BY_PARAGRAPH : BookViewTypeEnum.LIST;
            changeViewTypeAndGoToParagraph(getCurrentParagraph(), bookViewType, false);
        });

        smartExpressTestButton.setOnClickListener(view -> expressTestButtonClicked());
        circleExpressTestButton.setOnClickListener(view -> expressTestButtonClicked());
    }

    private void expressTestButtonClicked()
    {
        LocalPropertyController localPropertyController = new LocalPropertyController();

        // The intro dialog appears only on the first click and only when the exam app is
        // installed; its callback launches the app. The flag below is set after every click, so
        // later clicks launch directly.
        if(!localPropertyController.getBoolean(IS_EXPRESS_BUTTON_CLICKED) && Tools.isAppInstalled(Constants.PDD_EXAM_APP))
        {
            DialogController.getInstance().showTemplateDialog(R.layout.go_to_express_test_dialog, false, object -> new AppsCommunicationController().runPddExamApp(controller, sectionIdInPddExamApp));
        }
        else
        {
            new AppsCommunicationController().runPddExamApp(controller, sectionIdInPddExamApp);
        }

        localPropertyController.setProperty(IS_EXPRESS_BUTTON_CLICKED, true);
    }

    protected void changeViewTypeAndGoToParagraph(Paragraph paragraph, BookViewTypeEnum bookViewType, boolean selectFirst)
    {
        // The choice is stored as an ordinal, and then navigation reopens the given paragraph in
        // that mode.
        new LocalPropertyController().setProperty(BOOK_VIEW_TYPE, bookViewType.ordinal());
        new ParagraphController().goToParagraph(paragraph, selectFirst, null);
    }

    /**
     * Looks up the chapter at chapterIndex - 1 and does nothing if there is none or it is locked;
     * -1 is passed as the paragraph id.
     */
    protected void showPrevChapter()
    {
        Chapter chapter = BookDataController.getInstance().getChapterByIndex(chapterIndex - 1, sectionType);
        if(chapter == null)
        {
            return;
        }

        boolean unlocked = BookDataController.getInstance().isUnlocked(chapter);
        if(!unlocked)
        {
            return;
        }

        new ParagraphController().goToParagraph(-1, chapter.getId(), getSectionType(), false, null);
    }

    /**
     * Same as showPrevChapter, but for chapterIndex + 1.
     */
    protected void showNextChapter()
    {
        Chapter chapter = BookDataController.getInstance().getChapterByIndex(chapterIndex + 1, sectionType);
        if(chapter == null)
        {
            return;
        }

        boolean unlocked = BookDataController.getInstance().isUnlocked(chapter);
        if(!unlocked)
        {
            return;
        }

        new ParagraphController().goToParagraph(-1, chapter.getId(), getSectionType(), false, null);
    }

    private String getScreenTitle()
    {
        switch(getSectionType())
        {
            case RULES:
            {
                return getString(R.string.rules);
            }
            case SIGNS:
            {
                return getString(R.string.signs);
            }
            case MARKING:
            {
                return getString(R.string.marking_first_letter_up);
            }
            case FINES:
            {
                return getString(R.string.fines_short);
            }
        }

        // Any section type other than the four handled gives an empty title.
        return "";
    }

    protected EntityTypeEnum getEntityType()
    {
        return EntityTypeEnum.PARAGRAPH;
    }

    @Override
    protected void onProStatusChanged(boolean isPro)
    {
        // Only a switch to pro refreshes, and only while the fragment still has a context.
        if(isPro)
        {
            if(getContext() == null)
            {
                return;
            }

            updateComponents();
        }
    }

    /**
     * Hides the segment bar past 250 px and shows it again at 0 or less; scrollY 100 changes
     * nothing. Returns true only when visibility changed.
     */
    protected boolean onContentScrolled(int scrollY)
    {
        if(scrollY > 250)
        {
            if(viewTypeSegmentView.getVisibility() == View.VISIBLE)
            {
                viewTypeSegmentView.setVisibility(View.GONE);
                return true;
            }
        }
        else if(scrollY <= 0)
        {
            if(viewTypeSegmentView.getVisibility() == View.GONE)
            {
                viewTypeSegmentView.setVisibility(View.VISIBLE);
                return true;
            }
        }

        return false;
    }

    protected abstract int getViewId();

    protected abstract BookSectionTypeEnum getSectionType();

    protected Paragraph getCurrentParagraph()
    {
        return getParagraph(currentParagraphIndex);
    }

    private Paragraph getParagraph(int index)
    {
        return currentData.get(index);
    }

    private void saveLastViewedParagraph()
    {
        // Called from onPause; stores the id under LAST_VIEWED_PARAGRAPH_ID.
        Paragraph paragraph = getCurrentParagraph();
        if(paragraph == null)
        {
            return;
        }

        new LocalPropertyController().setProperty(LAST_VIEWED_PARAGRAPH_ID, paragraph.getId());
    }

    @Override
    public boolean onClose()
    {
        // Closing the search reloads the full list and restores the title hidden by the
        // search-click listener. Returning false lets SearchView do its default close.
        search("");
        backTitleView.setTitleVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        // Only clearing the text searches at once; non-empty text waits for submit.
        if(s.isEmpty())
        {
            search(s);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        search(query);
        return true;
    }

    private void search(String value)
    {
        // Only one search runs at a time. A query that arrives while a task is pending replaces
        // it, and the pending task's result is not shown.
        if(searchTask != null)
        {
            searchTask.cancel(false);
            searchTask = null;
        }
        if(searchTask == null)
        {
            // The trimmed query is kept in searchQuery and passed to the task.
            searchQuery = value.trim();
            controller.setLoaderVisibility(true);
            searchTask = new SearchTask();
            searchTask.execute(searchQuery);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Listeners are attached on resume and detached in onPause, so no query callbacks arrive
        // while paused.
        if(searchView != null)
        {
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            searchView.setOnSearchClickListener(view -> backTitleView.setTitleVisibility(View.INVISIBLE));
        }
    }

    @Override
    public void onPause()
    {
        if(searchView != null)
        {
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
        }

        saveLastViewedParagraph();

        super.onPause();
    }

    /**
     * Filters the full list off the main thread and hands the result to searchTaskOnPostExecute.
     */
    class SearchTask extends AsyncTask<String, Void, List<Paragraph>>
    {
        @Override
        protected List<Paragraph> doInBackground(String... strings)
        {
            List<Paragraph> result = new ArrayList<>();

            String query = strings[0];
            if(!query.isEmpty())
            {
                result = new BookDataController().search(query, BookChapterBaseViewFragment.this.data);
            }
            else
            {
                // An empty query returns the data list object itself, so currentData then shares
                // it with data.
                result = BookChapterBaseViewFragment.this.data;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Paragraph> result)
        {
            super.onPostExecute(result);
            searchTaskOnPostExecute(result);
        }
    }

    private void searchTaskOnPostExecute(List<Paragraph> result)
    {
        // With no matches the content is hidden and the info label shown, while currentData and
        // the index keep their previous values.
        if(result.size() == 0)
        {
            mainContainerWithoutHeader.setVisibility(View.GONE);
            infoLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            // Matches reset the position to the first result and rerun dataLoaded so subclasses
            // redraw from the new currentData.
            currentParagraphIndex = 0;
            mainContainerWithoutHeader.setVisibility(View.VISIBLE);
            infoLabel.setVisibility(View.INVISIBLE);
            currentData = result;
            dataLoaded();
        }

        controller.setLoaderVisibility(false);

        // Clearing the field marks that no search is pending.
        searchTask = null;
    }

    @Override
    public void saveDataToRestore(Bundle bundle)
    {
        bundle.putInt(CURRENT_PARAGRAPH_INDEX_STATE, currentParagraphIndex);
    }

    protected boolean isHasDataToRestore()
    {
        return dataToRestore != null && dataToRestore.containsKey(CURRENT_PARAGRAPH_INDEX_STATE);
    }

    protected void showComments(Paragraph paragraph, CommentObject commentObject)
    {
        CommentsDialogFragment dialog = new CommentsDialogFragment();
        setEntityDataToCommentsView(dialog, paragraph, commentObject);

        // Comment links open a paragraph dialog, either from a PddParagraph or a sign name string;
        // both cast the current paragraph to PddParagraph.
        dialog.setOnLinkClickInTextListener(data ->
        {
            if(data instanceof PddParagraph)
            {
                DialogController.getInstance().showParagraphDialog((PddParagraph)data, (PddParagraph)getCurrentParagraph());
            }
            else if(data instanceof String)
            {
                new ParagraphController().showParagraphDialog((String)data, (PddParagraph)getCurrentParagraph());
            }
        });

        dialog.show(controller.getSupportFragmentManager(), "CommentsDialogFragment");
        needShowComments = false;

        // Swipe detection is paused while the dialog is open and restored on close with the
        // subclass's ignore list.
        if(isSwipeEnabled)
        {
            disableSwipeDetection();

            dialog.setOnCloseListener(() -> enableSwipeDetection(getSwipeIgnore()));
        }
    }

    protected void setEntityDataToCommentsView(CommentsDialogFragment dialog, Paragraph paragraph, CommentObject commentObject)
    {
        // The id is passed as a string, together with the main container's current height.
        dialog.setData(paragraph.getId() + "", EntityTypeEnum.PARAGRAPH, commentObject, mainContainer.getHeight());
    }

    protected int[] getSwipeIgnore()
    {
        // No ignore list by default; subclasses may override.
        return null;
    }
}
