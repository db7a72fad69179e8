/*
 * Robolectric tests that drive the app through AppDriver against the shared TestServer, covering
 * what a reader can do with a single paragraph. setUp clears local state, clears pro for the test
 * account on the server, builds a fresh driver and stores the by-paragraph book view, so an opened
 * paragraph fills a single ParagraphView. Tests that need a logged-in user call logIn before
 * openParagraph2_3, because logIn writes the authorized user straight into local storage. Checks
 * then read the shown views by their id names through find, text, counts and shownParagraphId.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.norbevan.book.AppDriver;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.data.UserDataProvider;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.view.book.chapter.ParagraphView;
import com.norbevan.book.web.WebManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * What a reader does with one paragraph (likes, favourites, the expert comment, sign pop-ups),
 * the exam app's way in and out, and the session check that ends on another device's login.
 */
@RunWith(RobolectricTestRunner.class)
public class ParagraphActionsTest {

    /**
     * Account the tests log in as. setUp clears its pro status before each test, and only the
     * expert-comment test raises it again.
     */
    private static final String EMAIL = "actions@example.com";
    private static final String PASSWORD = "actions71";
    /**
     * Package whose launcher activity the express-test case registers and then removes, to reach
     * both the start branch and the install branch.
     */
    private static final String EXAM_APP = "com.velbetra.pddexamua";

    private AppDriver driver;

    @Before
    public void setUp() {
        // Runs before the server call and the driver, so every test starts from the same local app
        // state.
        TestSupport.resetAppState();
        // The same account is made pro in aProUserReadsTheExpertComment, so pro is cleared on the
        // server here to keep the other tests non-pro.
        TestServer.get().setPro(EMAIL, false);
        driver = new AppDriver();
        // With the by-paragraph type, the chapter screen holds a single ParagraphView, which is
        // what shownParagraphId reads.
        new LocalPropertyController().setProperty("BOOK_VIEW_TYPE", BookViewTypeEnum.BY_PARAGRAPH.ordinal());
    }

    /**
     * A logged-in user of this device, as the login screen leaves one.
     */
    private User logIn(String email, String password, String deviceId) throws IOException {
        User user = DataControllerHelper.getUser();
        user.setEmail(email);
        user.setPassword(password);
        user.setDeviceId(deviceId);
        // The server's login response is merged into the local user, and saveUser then persists
        // it. Later calls to DataControllerHelper.getUser therefore return an authorized user, as
        // aSessionCheck asserts.
        UserDataProvider.update(user, WebManager.getInstance().loginUser(user, true).execute().body());
        DataControllerHelper.saveUser(user);
        return user;
    }

    /**
     * Rules paragraph 2.3 (id 1011, chapter 2), as the hub's search opens it.
     */
    private void openParagraph2_3() {
        driver.startToEducation();
        new ParagraphController().goToParagraph(1011, 2, BookSectionTypeEnum.RULES, false, null);
        // The like button exists only once the paragraph view is built. The 20 s limit covers the
        // navigation from the hub and the content loading.
        assertTrue(driver.waitUntil(() -> driver.isShown("pvLikeQuestionButton"), 20000));
        assertEquals(1011, shownParagraphId());
    }

    /**
     * -1 while no paragraph is shown (between two screens).
     */
    private int shownParagraphId() {
        ParagraphView view = (ParagraphView) driver.find("paragraphView");
        // A null from find is taken to mean that no paragraph view is on screen.
        return view == null ? -1 : view.getParagraph().getId();
    }

    private String text(String idName) {
        return ((TextView) driver.find(idName)).getText().toString();
    }

    /**
     * Polls both button labels for up to 10 s and returns false on timeout, so callers wrap it in
     * assertTrue.
     */
    private boolean counts(String likes, String dislikes) {
        return driver.waitUntil(() -> text("pvLikeQuestionButton").equals(likes)
                && text("pvDislikeQuestionButton").equals(dislikes), 10000);
    }

    @Test
    public void likeThenDislikeThenTheSameDislikeAgainShowTheServersCounts() throws IOException {
        // A second account on another device likes 1011 directly on the server, so the paragraph
        // opens at 1 like and the user's own votes are seen adding to an existing count.
        User voter = new User();
        voter.setEmail("voter@example.com");
        voter.setPassword("voter72");
        voter.setDeviceId("voter-device");
        UserDataProvider.update(voter, WebManager.getInstance().loginUser(voter, true).execute().body());
        WebManager.getInstance().setEntityRateStatus(1011, EntityTypeEnum.PARAGRAPH, RateStatusEnum.LIKE, voter).execute();
        User user = logIn(EMAIL, PASSWORD, "actions-device");
        openParagraph2_3();
        assertTrue(counts("1", "0"));

        // Like adds to the other account's vote, so the counts go from 1/0 to 2/0.
        driver.tap("pvLikeQuestionButton");
        assertTrue(counts("2", "0"));
        // A dislike replaces this user's like rather than adding to it: 2/0 becomes 1/1.
        driver.tap("pvDislikeQuestionButton");
        assertTrue(counts("1", "1"));
        // Tapping the same dislike again withdraws it, giving 1/0, and the server then reports
        // this user's status as NEUTRAL.
        driver.tap("pvDislikeQuestionButton");
        assertTrue(counts("1", "0"));
        assertEquals(RateStatusEnum.NEUTRAL.ordinal(), WebManager.getInstance()
                .getEntitiesRateStatus("1011", EntityTypeEnum.PARAGRAPH, user).execute().body().get(0).getRateStatus());

        // Tapping the rating info area opens a message holding the rate_paragraph_details text.
        driver.tap("pvRateParagraphInfoContainer");
        assertEquals(driver.getActivity().getString(R.string.rate_paragraph_details), text("messageTextView"));
    }

    @Test
    public void favouriteAddedAndRemovedOnTheServer() throws IOException {
        User user = logIn(EMAIL, PASSWORD, "actions-device");
        openParagraph2_3();
        driver.tap("pvShowHideOptionsButton");
        // The label is read before adding, so the test can later check that removing brings back
        // the same label without hardcoding it.
        String save = text("pvAddRemoveQuestionToFavoritesButtonTextView");

        String remove = driver.getActivity().getString(R.string.remove_from_favorites);
        driver.tap("pvAddRemoveQuestionToFavoritesButton");
        assertTrue(driver.waitUntil(() -> text("pvAddRemoveQuestionToFavoritesButtonTextView").equals(remove), 10000));
        // After adding, the server's favourites string for this user is "1011:0". After removing,
        // it is the empty string.
        assertEquals("1011:0", WebManager.getInstance().getFavorites(user).execute().body().getResult());

        driver.tap("pvAddRemoveQuestionToFavoritesButton");
        assertTrue(driver.waitUntil(() -> text("pvAddRemoveQuestionToFavoritesButtonTextView").equals(save), 10000));
        assertEquals("", WebManager.getInstance().getFavorites(user).execute().body().getResult());
    }

    @Test
    public void aGuestIsRefusedTheVoteAndTheExpertCommentIsOfferedThePro() {
        // No logIn call, so the paragraph is opened by a guest.
        openParagraph2_3();
        driver.tap("pvLikeQuestionButton");
        // A guest's vote is refused with the login-or-register prompt, and after closing it the
        // like count is still "0".
        assertTrue(driver.isShown("loginOrRegisterAccountButton"));
        driver.tap("closeButton");
        assertEquals("0", text("pvLikeQuestionButton"));

        driver.tap("pvShowHideOptionsButton");
        driver.tap("pvShowExpertCommentButton");
        // The expert comment stays hidden for a non-pro user. A free-account dialog is shown
        // instead, and its yes button leads to the pro offer with the forever purchase button.
        assertFalse(driver.isShown("expertCommentView"));
        assertTrue(driver.visibleTexts().contains(driver.getActivity().getString(R.string.free_account_title)));
        driver.tap("yesButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("foreverButton"), 5000));
    }

    @Test
    public void aProUserReadsTheExpertCommentAndItsSignsOpenTheirPopUp() throws IOException {
        logIn(EMAIL, PASSWORD, "actions-device");
        // Pro is granted on the server after login. The test then waits up to 10 s for the app
        // itself to report pro before it uses the pro-only expert comment.
        TestServer.get().setPro(EMAIL, true);
        openParagraph2_3();
        assertTrue(driver.waitUntil(() -> ProAccountController.getInstance().isProAccount(), 10000));

        driver.tap("pvShowHideOptionsButton");
        driver.tap("pvShowExpertCommentButton");
        assertTrue(driver.isShown("expertCommentView"));
        assertTrue(text("contentTextView").startsWith("Попереджувальні знаки нічого не забороняють"));
        // Sign image s1 is shown and s2 is not, so the comment for 2.3 carries exactly the sign
        // images s0 and s1.
        assertTrue(driver.isShown("s1ImageView"));
        assertFalse(driver.isShown("s2ImageView"));

        // Tapping the first sign opens its pop-up, and the paragraph view found at that point
        // holds sign 2003.
        driver.tap("s0ImageView");
        assertTrue(driver.isShown("moreDetailsTextView"));
        assertEquals(2003, ((ParagraphView) driver.find("paragraphView")).getParagraph().getId());
    }

    @Test
    public void aSignImageOpensItsPopUpWhoseMoreDetailsGoesToTheSign() {
        openParagraph2_3();
        // The first linked sign image in 2.3 opens a pop-up typed as a sign, and the paragraph
        // view it shows is 2001.
        driver.tap("linkedImg0");
        assertTrue(driver.isShown("moreDetailsTextView"));
        assertEquals(driver.getActivity().getString(R.string.sign_first_letter_upper_case), text("typeTextView"));
        assertEquals(2001, shownParagraphId());

        // "More details" closes the pop-up and navigates to sign 2001 in its own section, whose
        // back title is the signs string.
        driver.tap("moreDetailsTextView");
        assertFalse(driver.isShown("moreDetailsTextView"));
        assertTrue(driver.waitUntil(() -> driver.isShown("pvLikeQuestionButton") && shownParagraphId() == 2001, 20000));
        assertEquals(driver.getActivity().getString(R.string.signs), text("backTitleTextView"));
    }

    @Test
    public void theExamAppOpensParagraphsInItsLanguageAndTheButtonGoesBack() {
        // These extras are how the exam app opens the book: data is the paragraph number, locale
        // the language, type the section. Here rules 1.1 in Russian resolves to paragraph 1001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("data", "1.1").putExtra("locale", "ru").putExtra("type", "PDD_PAGE");
        driver.start(intent);
        assertTrue(driver.waitUntil(() -> driver.isShown("paragraphView") && shownParagraphId() == 1001, 20000));
        assertTrue(driver.isShown("backToTestButton"));
        assertEquals(LanguageEnum.RU, DataControllerHelper.getLocale());
        assertTrue(text("contentTextView").startsWith("1.1 Настоящие Правила"));

        // A later intent reuses the running activity. Data "2.1" with term "1)" opens paragraph
        // 1007, whose text contains the matching item.
        driver.newIntent(new Intent(intent).putExtra("data", "2.1").putExtra("term", "1)"));
        assertTrue(driver.waitUntil(() -> shownParagraphId() == 1007, 10000));
        assertTrue(text("contentTextView").contains("1) удостоверение водителя"));

        // Type SIGN_PAGE makes the same number "1.1" resolve among the signs, giving 2001 instead
        // of 1001.
        driver.newIntent(new Intent(intent).putExtra("data", "1.1").putExtra("type", "SIGN_PAGE"));
        assertTrue(driver.waitUntil(() -> shownParagraphId() == 2001, 10000));
        assertTrue(text("contentTextView").startsWith("1.1 «Опасный поворот направо»"));

        // The back-to-test button finishes the activity. The Russian locale set by the intent
        // survives a reset of app state, so it was stored rather than held in memory.
        driver.tap("backToTestButton");
        assertTrue(driver.getActivity().isFinishing());
        TestSupport.resetAppState();
        assertEquals(LanguageEnum.RU, DataControllerHelper.getLocale());
    }

    @Test
    public void theExpressTestStartsTheExamAppOrOffersToInstallIt() {
        // Registers a launcher activity for the exam package with Robolectric's package manager,
        // so the app finds the exam app installed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(EXAM_APP);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = EXAM_APP;
        resolveInfo.activityInfo.name = EXAM_APP + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
        openParagraph2_3();

        // The first tap only asks for confirmation, and nothing is started until yes is tapped.
        driver.tap("smartExpressTestButton");
        assertNull(driver.getLastStartedByApp());
        driver.tap("yesButton");
        // The started intent targets the exam package with action EXPRESS_TEST, section 102 and
        // the default "uk" locale.
        Intent started = driver.getLastStartedByApp();
        assertEquals(EXAM_APP, started.getComponent().getPackageName());
        assertEquals("EXPRESS_TEST", started.getStringExtra("action"));
        assertEquals(102, started.getIntExtra("sectionId", 0));
        assertEquals("uk", started.getStringExtra("locale"));

        // With the launcher entry removed, the same button offers an install, and installButton
        // opens the market page for the package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(launcher, EXAM_APP);
        driver.tap("smartExpressTestButton");
        driver.tap("installButton");
        assertEquals("market://details?id=" + EXAM_APP, driver.getLastStartedByApp().getDataString());
    }

    @Test
    public void aSessionCheckAnsweredDeviceIdMismatchLeavesAGuest() throws IOException {
        logIn(EMAIL, PASSWORD, "actions-device");
        driver.startToEducation();
        assertTrue(DataControllerHelper.getUser().isAuthorized());
        User elsewhere = new User();
        elsewhere.setEmail(EMAIL);
        elsewhere.setPassword(PASSWORD);
        elsewhere.setDeviceId("another-device");
        // A login of the same account from another device on the server, after which this device's
        // session no longer matches.
        WebManager.getInstance().loginUser(elsewhere, true).execute();

        // checkSession returns the app to the login screen.
        driver.getActivity().checkSession();
        assertTrue(driver.waitUntil(() -> NavigationController.getInstance().getCurrentDestinationId() == R.id.loginViewFragment, 10000));
        // After a reset, the stored user has lost its authorization, email and password, but keeps
        // this device's id.
        TestSupport.resetAppState();
        User stored = DataControllerHelper.getUser();
        assertFalse(stored.isAuthorized());
        assertNull(stored.getEmail());
        assertNull(stored.getPassword());
        assertEquals("actions-device", stored.getDeviceId());
    }
}
