/*
 * Robolectric tests of reading the book from the Education hub: the section contents, a chapter
 * shown as a list or by paragraph, paragraph views, the hub search, "continue reading", comments,
 * and the Fines gate. Most tests open a chapter through openRulesChapter and then wait in
 * assertChapterShown for the expected destination and title before reading views. The current
 * paragraph is read from the single ParagraphView in by-paragraph mode, or from the first visible
 * list item in list mode. The reading mode chosen in one chapter carries over to chapters opened
 * later.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FontSizeEnum;
import com.norbevan.book.view.book.chapter.ParagraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading the book from the Education hub: the contents of a section, a chapter by paragraph and
 * as a list, the paragraph views, the hub's search and "continue reading", comments and the
 * Fines gate.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * Full chapter titles as chapterTitleTextView shows them. Taps use shorter fragments of the
     * same titles.
     */
    private static final String CHAPTER_1 = "1. Загальні положення";
    private static final String CHAPTER_2 = "2. Обов'язки і права водіїв механічних транспортних засобів";

    private AppDriver driver;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    @Test
    public void aChapterReadsInEachModeAndTheSwitchKeepsTheParagraph() {
        driver.startToEducation();
        openRulesChapter("Обов'язки і права водіїв");
        // a fresh install reads as a list, the parent paragraph first
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_2);
        assertEquals(1006, firstListedParagraphId());

        driver.tapText("По пунктах");
        // Switching to by-paragraph mode shows sub-paragraph 1007, whose text is the parent's 2.1
        // text followed by its own item.
        assertChapterShown(R.id.byParagraphBookChapterBaseViewFragment, CHAPTER_2);
        assertEquals(1007, shownParagraphId());
        // the parent's text comes before the sub-paragraph's
        assertTrue(text("contentTextView").startsWith("2.1 Водій механічного транспортного засобу повинен мати при собі:\n"));
        assertTrue(text("contentTextView").contains("1) посвідчення водія"));

        // "2.1 [2]" selects the second sub-paragraph of 2.1, which is 1008. Switching back to the
        // list then scrolls it to 1008.
        driver.tapText("2.1 [2]");
        assertEquals(1008, shownParagraphId());

        driver.tapText("Списком");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_2);
        assertEquals(1008, firstListedParagraphId());
    }

    @Test
    public void swipesAndTheListFooterGoToTheNextAndPreviousParagraphAndChapter() {
        driver.startToEducation();
        openRulesChapter("Загальні");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_1);
        driver.tapText("По пунктах");
        assertChapterShown(R.id.byParagraphBookChapterBaseViewFragment, CHAPTER_1);

        // A right swipe on the first paragraph of the first chapter stays on 1001, while left and
        // right move one paragraph either way.
        driver.swipe("right");
        assertEquals("no chapter before the first", 1001, shownParagraphId());
        driver.swipe("left");
        assertEquals(1002, shownParagraphId());
        driver.swipe("right");
        assertEquals(1001, shownParagraphId());

        // A left swipe from 1.5, the last paragraph of chapter 1, crosses into chapter 2 at 1007,
        // and a right swipe returns to chapter 1.
        driver.tapText("1.5");
        driver.swipe("left");
        assertChapterShown(R.id.byParagraphBookChapterBaseViewFragment, CHAPTER_2);
        assertEquals(1007, shownParagraphId());
        driver.swipe("right");
        assertChapterShown(R.id.byParagraphBookChapterBaseViewFragment, CHAPTER_1);

        driver.tapText("Списком");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_1);
        // A single upward swipe on the list adds exactly one to the stored scroll count once the
        // list settles.
        int scrolls = new LocalPropertyController().getInt("SCROLL_COUNT_IN_BOOK_CHAPTER");
        driver.swipe("up");
        driver.idle(1000);
        assertEquals(scrolls + 1, new LocalPropertyController().getInt("SCROLL_COUNT_IN_BOOK_CHAPTER"));
        // The footer reached by scrolling to the end has no previous-chapter button in chapter 1,
        // and its buttons move between chapters 1 and 2.
        scrollListToEnd();
        assertFalse("no chapter before the first", driver.isShown("prevChapterButton"));
        driver.tap("nextChapterButton");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_2);
        scrollListToEnd();
        driver.tap("prevChapterButton");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_1);
    }

    @Test
    public void theHubOffersTheLastViewedParagraphAfterARestart() {
        driver.startToEducation();
        assertFalse(driver.isShown("goToLastViewedParagraphContainer"));
        openRulesChapter("Обов'язки і права водіїв");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_2);

        // After the process restarts, the hub offers the last viewed paragraph, which opens
        // chapter 2 in list mode at 1007.
        driver.endProcess();
        driver.startToEducation();
        assertTrue(driver.isShown("goToLastViewedParagraphContainer"));
        driver.tap("goToLastViewedParagraphButton");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_2);
        assertEquals(1007, firstListedParagraphId());
    }

    @Test
    public void theContentsListChaptersAndSearchesTheSectionAndTheChapterSearchesItsParagraphs() {
        driver.startToEducation();
        driver.tap("rulesButton");
        assertEquals("Правила дорожнього руху", text("backTitleTextView"));
        // The rules section lists 4 chapters. A search for a word from chapter 4's title still
        // lists 4, a word found nowhere shows the info label, and an empty query restores the full
        // list.
        assertEquals(4, listSize("recyclerView"));

        searchFor("пішоход");
        assertEquals(4, listSize("recyclerView"));
        searchFor("зебра");
        assertTrue(driver.isShown("infoLabel"));
        assertFalse(driver.isShown("recyclerView"));
        searchFor("");
        assertTrue(driver.isShown("recyclerView"));
        assertEquals(4, listSize("recyclerView"));

        driver.tapText("Обов'язки і права водіїв");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_2);
        // Inside a chapter the search filters paragraphs, leaving 2 starting at 1009, and clearing
        // it restores all 7 from 1006.
        searchFor("поліс");
        assertEquals(1009, firstListedParagraphId());
        assertEquals(2, listSize("paragraphsRecyclerView"));
        searchFor("зебра");
        assertTrue(driver.isShown("infoLabel"));
        searchFor("");
        assertEquals(1006, firstListedParagraphId());
        assertEquals(7, listSize("paragraphsRecyclerView"));
    }

    @Test
    public void paragraphViewsShowTheFreeImageLinkedSignsLockedPicturesAndScaledText() {
        // The LARGE font size scales the 13 sp base by 1.2, so the content text size must equal
        // 15.6 sp in pixels within 0.01.
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.FONT_SIZE, FontSizeEnum.LARGE);
        driver.startToEducation();
        openRulesChapter("Загальні");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_1);
        driver.tapText("По пунктах");
        assertChapterShown(R.id.byParagraphBookChapterBaseViewFragment, CHAPTER_1);
        TextView content = (TextView) driver.find("contentTextView");
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f * 1.2f,
                content.getResources().getDisplayMetrics()), content.getTextSize(), 0.01f);
        // Paragraph 1.1 has no free image, while 1.2 shows one.
        assertFalse(driver.isShown("freeImg0"));
        driver.tapText("1.2");
        assertTrue(driver.isShown("freeImg0"));

        driver.back();
        driver.back();
        // Chapter 3 opens by paragraph because the mode chosen earlier is kept. Its paragraph 3.2
        // (1013) shows one linked sign and no picture.
        driver.tapText("Рух транспортних засобів");
        assertChapterShown(R.id.byParagraphBookChapterBaseViewFragment, "3. Рух транспортних засобів із спеціальними сигналами");
        driver.tapText("3.2");
        assertEquals(1013, shownParagraphId());
        assertTrue(driver.isShown("linkedImg0"));
        assertFalse(driver.isShown("linkedImg1"));
        assertFalse(driver.isShown("imgContainer0"));

        driver.back();
        driver.tapText("Обов'язки і права пішоходів");
        assertChapterShown(R.id.byParagraphBookChapterBaseViewFragment, "4. Обов'язки і права пішоходів");
        // Paragraph 4.3 has two pictures, both locked for a non-pro user, and tapping a locker
        // opens the free-account dialog.
        driver.tapText("4.3");
        assertTrue(driver.isShown("imgContainer1"));
        assertFalse(driver.isShown("imgContainer2"));
        driver.tap("imgLocker1");
        assertTrue(driver.isShown("yesButton"));
    }

    @Test
    public void theHubSearchesRulesSignsAndMarkingAndAnEmptyQueryBringsTheButtonsBack() {
        driver.startToEducation();
        // A hub search hides the section buttons and lists the single match.
        searchFor("правосторонній");
        assertFalse(driver.isShown("navigationContainer"));
        assertEquals(1, listSize("recyclerView"));
        // a description and the fines are searched only for pro
        searchFor("серпантин");
        assertTrue(driver.isShown("infoLabel"));
        assertFalse(driver.isShown("recyclerView"));
        searchFor("штраф");
        assertTrue(driver.isShown("infoLabel"));

        // Clearing the query brings the section buttons back and hides the search results.
        searchFor("");
        assertTrue(driver.isShown("navigationContainer"));
        assertFalse(driver.isShown("searchContainer"));

        // Tapping a hub search result opens chapter 1 as a list, scrolled to paragraph 1002.
        searchFor("правосторонній");
        driver.tapText("В Україні встановлено");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_1);
        assertEquals(1002, firstListedParagraphId());
    }

    @Test
    public void finesShowTheFreeAccountDialogToANonProUser() {
        driver.startToEducation();
        driver.tap("finesButton");
        // For a non-pro user, Fines shows the free-account dialog and navigation stays on
        // Education.
        assertTrue(driver.isShown("yesButton"));
        assertEquals(R.id.education, NavigationController.getInstance().getCurrentDestinationId());
    }

    @Test
    public void aProUserSearchesEverySectionOpensFinesAndSeesPicturesUnlocked() {
        // Pro is granted on the server before login, so the login alone makes the app report pro.
        TestServer.get().setPro("proreader@example.com", true);
        driver.startToEducation();
        logIn("proreader@example.com", "proreader62");
        assertTrue(driver.waitUntil(() -> ProAccountController.getInstance().isProAccount(), 10000));

        // For pro, the search also covers descriptions and fines, giving 1 and 5 results, and
        // Fines opens its first chapter.
        searchFor("серпантин");
        assertEquals(1, listSize("recyclerView"));
        searchFor("штраф");
        assertEquals(5, listSize("recyclerView"));
        searchFor("");
        driver.tap("finesButton");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, "1. Штрафи за порушення ПДР");

        driver.back();
        openRulesChapter("Обов'язки і права пішоходів");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, "4. Обов'язки і права пішоходів");
        // For pro, the pictures of chapter 4 show with no locker.
        assertTrue(driver.isShown("imgContainer0"));
        assertFalse(driver.isShown("imgLocker0"));
    }

    @Test
    public void commentsAreReadByAGuestAndWrittenByALoggedInUser() {
        driver.startToEducation();
        openRulesChapter("Загальні");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_1);
        driver.tap("pvShowHideOptionsButton");
        String count = text("pvParagraphCommentsCountTextView");
        driver.tap("pvShowCommentsButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("commentTextView"), 10000));
        // The count label is checked against every collected comment text view, answers included.
        assertEquals("Коментарі користувачів: " + commentTexts().size(), count);
        assertTrue(commentTexts().contains("Чи діють Правила на території автостоянок?"));
        ViewGroup answers = (ViewGroup) driver.find("commentAnswersContainer");
        assertEquals("Так, на всій території України, де є дорожній рух.",
                ((TextView) answers.getChildAt(0).findViewById(R.id.commentTextView)).getText().toString());

        // A guest's send only brings up the login-or-register prompt, so the comment is never
        // posted, as the check after login confirms.
        driver.type("commentsEditText", "Гостьовий коментар");
        driver.tap("commentsSendButton");
        assertTrue(driver.isShown("loginOrRegisterAccountButton"));
        driver.tap("closeButton");
        driver.tap("commentsCloseButton");

        driver.back();
        driver.back();
        logIn("reader@example.com", "reader61");
        openRulesChapter("Загальні");
        assertChapterShown(R.id.byListBookChapterBaseViewFragment, CHAPTER_1);
        driver.tap("pvShowHideOptionsButton");
        driver.tap("pvShowCommentsButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("commentTextView"), 10000));
        // An HTML link with the paragraph: scheme is shown as its plain text, "Див. пункт 1.2".
        driver.type("commentsEditText", "Див. <a href=\"paragraph:1002\">пункт 1.2</a>");
        driver.tap("commentsSendButton");
        assertTrue(driver.waitUntil(() -> commentTexts().contains("Див. пункт 1.2"), 10000));
        assertFalse(commentTexts().contains("Гостьовий коментар"));

        // Reopening the comments reloads them with the new comment and the author's name.
        driver.tap("commentsCloseButton");
        driver.tap("pvShowCommentsButton");
        assertTrue(driver.waitUntil(() -> commentTexts().contains("Див. пункт 1.2"), 10000));
        assertTrue(driver.visibleTexts().contains("Читач Тестовий"));
        // the link in the comment opens the paragraph it names
        TextView comment = commentTextViews().get(commentTexts().indexOf("Див. пункт 1.2"));
        ((Spanned) comment.getText()).getSpans(0, comment.length(), ClickableSpan.class)[0].onClick(comment);
        // Calling the link span's onClick opens paragraph 1002 after the UI settles.
        driver.idle(300);
        assertEquals(1002, shownParagraphId());
    }

    private void openRulesChapter(String title) {
        driver.tap("rulesButton");
        driver.tapText(title);
    }

    private void logIn(String email, String password) {
        driver.tap("profile");
        driver.tap("loginTextView");
        driver.type("emailEditText", email);
        driver.type("passwordEditText", password);
        driver.tap("loginButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("authorizedUserContainer"), 10000));
        // Returns to the hub after login, so callers can open a section straight away.
        driver.tap("education");
        driver.idle(500);
    }

    private void searchFor(String query) {
        driver.type("searchView", query);
        // the search runs on a background task and hides the loader when it is done
        assertTrue(driver.waitUntil(() -> !driver.isShown("loaderContainer"), 10000));
    }

    private void assertChapterShown(int destinationId, String title) {
        // Waits for the destination, the main container and the exact title together, so a
        // half-loaded previous chapter does not pass.
        assertTrue(title, driver.waitUntil(() -> NavigationController.getInstance().getCurrentDestinationId() == destinationId
                && driver.isShown("mainContainer") && title.equals(text("chapterTitleTextView")), 10000));
        driver.idle(300);
    }

    private int shownParagraphId() {
        return ((ParagraphView) driver.find("paragraphView")).getParagraph().getId();
    }

    private int firstListedParagraphId() {
        RecyclerView list = (RecyclerView) driver.find("paragraphsRecyclerView");
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        // Takes the view at the first visible position, which in list mode is a ParagraphView.
        return ((ParagraphView) layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition())).getParagraph().getId();
    }

    private void scrollListToEnd() {
        RecyclerView list = (RecyclerView) driver.find("paragraphsRecyclerView");
        // Scrolling to the last adapter position brings the chapter footer with its chapter
        // buttons into view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.idle(300);
    }

    private int listSize(String idName) {
        return ((RecyclerView) driver.find(idName)).getAdapter().getItemCount();
    }

    private String text(String idName) {
        View view = driver.find(idName);
        // Returns null when no view with that id is shown.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private List<String> commentTexts() {
        List<String> texts = new ArrayList<>();
        for (TextView view : commentTextViews()) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private List<TextView> commentTextViews() {
        List<TextView> views = new ArrayList<>();
        collectCommentTextViews(driver.find("commentsContainer"), views);
        return views;
    }

    private void collectCommentTextViews(View view, List<TextView> views) {
        if (view == null) {
            return;
        }
        // A comment text view is collected without looking inside it, and any other view group is
        // searched depth first, so comments come in screen order.
        if (view.getId() == R.id.commentTextView) {
            views.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCommentTextViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
