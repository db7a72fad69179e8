/*
 * Checks the Favourites tab by driving the whole app through AppDriver against the shared stub
 * server. Each test starts a fresh process at the education screen and adds favourites through
 * FavoritesController, as a paragraph's bookmark button does. It then opens the tab and reads the
 * card titles in on-screen order. The filter and login helpers work only through the UI, so every
 * expectation goes through the same views a user sees.
 */
package com.norbevan.book.view.book.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.FavoritesController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.model.DataProviderEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Favourites tab: the list in the user's order, the section filter, moving and removing a card,
 * opening its paragraph, and a logged-in user's favourites kept on the server.
 * Paragraphs: 1007 is rule 2.1 [1], 1016 rule 4.1, 2001 sign 1.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // Clearing static state first drops the singletons left by the previous test;
        // TestServer.get then sets server_url before any driver or WebManager use.
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    /**
     * What the bookmark button of a paragraph does; it waits for the server when logged in.
     */
    private void favourite(int paragraphId) {
        // The callback may arrive after changeStatus returns, so a flag is polled by waitUntil,
        // which keeps running the main looper meanwhile.
        AtomicBoolean done = new AtomicBoolean();
        new FavoritesController().changeStatus(DataProviderEnum.FAVORITES,
                BookDataController.getInstance().getParagraph(paragraphId), true, true, data -> done.set(true));
        // A timeout fails the test here instead of letting it go on with a favourite missing.
        assertTrue(driver.waitUntil(done::get, 5000));
    }

    private List<String> cardTitles() {
        // Children are the cards in display order; one without a bookmarkTitleTextView gives null
        // from findViewById and fails with a NullPointerException.
        ViewGroup container = (ViewGroup) driver.find("favoritesContainer");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            titles.add(((TextView) container.getChildAt(i).findViewById(R.id.bookmarkTitleTextView)).getText().toString());
        }
        return titles;
    }

    /**
     * Each tap toggles a checkbox, and the dialog keeps its state between calls, so a second call
     * naming the same box turns that section back on.
     */
    private void filter(String... checkBoxesToToggle) {
        driver.tap("filterButton");
        for (String checkBox : checkBoxesToToggle) {
            driver.tap(checkBox);
        }
        driver.tap("useButton");
    }

    @Test
    public void threeFavouritesFromTwoSectionsAreListedAndTheFilterLeavesOneSection() {
        driver.startToEducation();
        favourite(1007);
        favourite(1016);
        favourite(2001);
        driver.tap("favorites");
        // New favourites go to the front.
        assertEquals(List.of("Знак 1.1", "ПДР 4.1", "ПДР 2.1 [1]"), cardTitles());
        assertFalse(driver.isShown("emptyTextView"));

        // Hiding rules leaves only the sign card.
        filter("rulesCheckBox");
        assertEquals(List.of("Знак 1.1"), cardTitles());

        // Rules are still off from the last call, so hiding signs too leaves nothing and the empty
        // text shows.
        filter("signsCheckBox");
        assertEquals(List.of(), cardTitles());
        assertTrue(driver.isShown("emptyTextView"));
    }

    @Test
    public void aCardMovedUpKeepsItsPlaceAfterARestartAndHiddenSectionsKeepTheirs() {
        driver.startToEducation();
        favourite(1007);
        favourite(1016);
        favourite(2001);
        driver.tap("favorites");
        // The first card has no "up"; the first one shown belongs to the second card.
        driver.tap("bookmarkMoveUpButton");
        assertEquals(List.of("ПДР 4.1", "Знак 1.1", "ПДР 2.1 [1]"), cardTitles());

        // A restart clears static state but keeps stored data, so the order still matching proves
        // it was saved.
        driver.restart();
        driver.tap("favorites");
        assertEquals(List.of("ПДР 4.1", "Знак 1.1", "ПДР 2.1 [1]"), cardTitles());

        // With signs hidden, 2.1 [1] moves above 4.1 and the hidden sign stays second.
        filter("signsCheckBox");
        driver.tap("bookmarkMoveUpButton");
        assertEquals(List.of("ПДР 2.1 [1]", "ПДР 4.1"), cardTitles());
        // Toggling signs back on shows the full list, with the sign card still in its earlier
        // place.
        filter("signsCheckBox");
        assertEquals(List.of("ПДР 2.1 [1]", "Знак 1.1", "ПДР 4.1"), cardTitles());
    }

    @Test
    public void aRemovedCardLeavesTheFavouritesAndATapOpensTheParagraph() {
        driver.startToEducation();
        favourite(1007);
        favourite(2001);
        driver.tap("favorites");
        assertEquals(List.of("Знак 1.1", "ПДР 2.1 [1]"), cardTitles());

        // find takes the first shown match, so this removes the top card, paragraph 2001.
        driver.tap("bookmarkRemoveButton");
        assertEquals(List.of("ПДР 2.1 [1]"), cardTitles());
        // Checks stored favourites as well as the screen.
        assertFalse(DataController.getInstance().isContains(DataProviderEnum.FAVORITES, BookDataController.getInstance().getParagraph(2001)));

        ((ViewGroup) driver.find("favoritesContainer")).getChildAt(0).performClick();
        // The card is clicked directly rather than through AppDriver.tap, so the looper is run by
        // hand to let navigation happen.
        driver.idle(500);
        NavigationController navigation = NavigationController.getInstance();
        assertEquals(R.id.byListBookChapterBaseViewFragment, navigation.getCurrentDestinationId());
        // The one card left is 1007, so its id reaches the chapter screen as the paragraphId
        // argument.
        assertEquals(1007, navigation.getAndroidNavController().getCurrentBackStackEntry().getArguments().getInt("paragraphId"));
    }

    private void login() {
        driver.tap("profile");
        driver.tap("loginTextView");
        driver.type("emailEditText", "favlib@example.com");
        driver.type("passwordEditText", "favlib7");
        driver.tap("loginButton");
        // Login succeeds once navigation lands back on the profile screen; up to ten seconds
        // covers the server round trip.
        assertTrue(driver.waitUntil(() -> NavigationController.getInstance().getCurrentDestinationId() == R.id.profile, 10000));
        assertTrue(DataControllerHelper.getUser().isAuthorized());
    }

    @Test
    public void aLoggedInUsersFavouritesGoToTheServerAndComeBackAtTheNextLogin() {
        driver.startToEducation();
        login();
        favourite(1016);
        favourite(2001);

        // Logout empties the favourites on the device.
        new UserController().logout();
        // Logout is called on the controller directly, not through the UI.
        driver.tap("favorites");
        assertTrue(driver.isShown("emptyTextView"));

        login();
        driver.tap("favorites");
        // Both favourites come back from the server in the order they were added, newest first.
        assertEquals(List.of("Знак 1.1", "ПДР 4.1"), cardTitles());
    }
}
