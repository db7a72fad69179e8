/*
 * Drives the real MainActivity through AppDriver against the stub server from TestServer,
 * asserting both on the screen and on what the app stores. storedUser logs in straight through
 * WebManager, so the server binds the account to a device id, and then saves the user locally the
 * way the app does after a login. userRow reads the single user row back from the app's SQLite
 * helper. showsText resolves string resources, so assertions follow the app's current strings.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.norbevan.book.AppDriver;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.LoginResponseWebData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * The account: the login screen, the activation link, the silent re-login of a stored user at start, my comments
 * and the user's database row. Seed accounts 91-94 of stubs/data/accounts.tsv.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // Order matters: app state is reset and the stub server is up before the driver starts any
        // activity.
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    /**
     * A user stored on this device as the app stores it after a login (no name yet), with the account bound to the
     * device on the server.
     */
    static User storedUser(String email, String password, String deviceId) throws IOException {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        user.setDeviceId(deviceId);
        // execute runs the call synchronously on the test thread; a non-null error fails the
        // helper at once.
        LoginResponseWebData login = WebManager.getInstance().loginUser(user, true).execute().body();
        assertNull(login.getError());
        // Only the server's id is copied over; the name stays unset, as after a real login.
        user.setId(login.getId());
        DataControllerHelper.saveUser(user);
        return user;
    }

    /** The one row of the user table: userId, email, password, deviceId. */
    static String[] userRow(AppDriver driver) {
        try (Cursor c = driver.getActivity().getDatabaseHelper().getReadableDatabase()
                .rawQuery("SELECT userId, email, password, deviceId FROM user", null)) {
            // Exactly one row is expected; any other count fails before the columns are read.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The array follows the SELECT column order: id, email, password, device id.
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
        }
    }

    private boolean showsText(int stringId) {
        return driver.visibleTexts().contains(driver.getActivity().getString(stringId));
    }

    @Test
    public void loginShowsTheErrorsThenLogsInAndWritesTheUserRow() {
        driver.startToEducation();
        driver.tap("profile");
        driver.tap("loginTextView");
        driver.tap("loginButton");
        // Both fields empty brings up the empty-fields message.
        assertTrue(showsText(R.string.login_screen_empty_fields));

        driver.type("emailEditText", "account-login@example.com");
        driver.type("passwordEditText", "wrong");
        driver.tap("loginButton");
        // A wrong password needs a server round trip, so the test waits up to 5 seconds for the
        // message, and the user stays unauthorised.
        assertTrue(driver.waitUntil(() -> showsText(R.string.login_screen_wrong_credentials), 5000));
        assertFalse(DataControllerHelper.getUser().isAuthorized());

        driver.type("passwordEditText", "login91");
        driver.tap("loginButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("authorizedUserContainer"), 5000));
        assertTrue(driver.visibleTexts().contains("Ірина Шевчук"));
        User user = DataControllerHelper.getUser();
        assertEquals(91, user.getId());
        // The row holds the password as typed and whichever device id the app assigned.
        assertArrayEquals(new String[]{"91", "account-login@example.com", "login91", user.getDeviceId()}, userRow(driver));
    }

    @Test
    public void activationLinkActivatesTheAccountWithoutAskingToLogInAgain() {
        // The app is launched from a VIEW intent whose query carries the activation code.
        driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://drivebook.example/?activate=ACC-92-ACT"),
                RuntimeEnvironment.getApplication(), MainActivity.class));
        // The splash screen may take a while to load, hence the 20-second wait before the logo tap
        // continues.
        assertTrue(driver.waitUntil(() -> driver.isShown("tapToContinueTextView"), 20000));
        driver.tap("logoImageView");
        assertTrue(driver.waitUntil(() -> showsText(R.string.account_activated), 5000));
        driver.tap("closeButton");

        // After the dialog closes the app stays on education, with no redirect to login.
        assertEquals(R.id.education, NavigationController.getInstance().getCurrentDestinationId());
        User user = DataControllerHelper.getUser();
        assertEquals(92, user.getId());
        assertEquals("Богдан Лисенко", user.getFio());
        assertEquals("92", userRow(driver)[0]);
    }

    @Test
    public void storedUserIsLoggedInSilentlyAtStart() throws IOException {
        storedUser("account-stored@example.com", "stored93", "account-stored-device");
        driver.startToEducation();

        assertEquals(R.id.education, NavigationController.getInstance().getCurrentDestinationId());
        assertEquals("Оксана Гнатюк", DataControllerHelper.getUser().getFio());
    }

    @Test
    public void storedUserOfAnAccountNowOnAnotherDeviceIsAskedToLogInAgain() throws IOException {
        User user = storedUser("account-stored@example.com", "stored93", "account-old-device");
        user.setDeviceId("account-new-device");
        // Logging in again with a new device id rebinds the account on the server, so the old id
        // kept on this device no longer matches.
        assertNull(WebManager.getInstance().loginUser(user, true).execute().body().getError());

        driver.start();
        assertTrue(driver.waitUntil(() -> driver.isShown("tapToContinueTextView"), 20000));
        driver.tap("logoImageView");
        assertTrue(driver.waitUntil(() -> driver.isShown("loginButton"), 5000));
        assertTrue(showsText(R.string.login_screen_relogin_title));
        // The silent re-login fails, the relogin screen is shown, and the local user is no longer
        // authorised.
        assertFalse(DataControllerHelper.getUser().isAuthorized());
    }

    @Test
    public void myCommentsAreListedAndOneOpensTheChapterFocusedOnIt() throws IOException {
        User user = storedUser("account-comments@example.com", "comments94", "account-comments-device");
        for (String text : new String[]{"Перший коментар тесту", "Другий коментар тесту"}) {
            // Both comments are posted on paragraph "1019" before the app starts, so the list is
            // filled on first load.
            assertNull(WebManager.getInstance().addComment("1019", EntityTypeEnum.PARAGRAPH, 0, text, user).execute().body().getError());
        }
        driver.startToEducation();
        driver.tap("profile");
        driver.tap("myCommentsButton");
        assertTrue(driver.waitUntil(() -> driver.findText("Другий коментар тесту") != null, 5000));
        assertNotNull(driver.findText("Перший коментар тесту"));
        // The list shows the label of the paragraph each comment belongs to.
        assertTrue(driver.visibleTexts().contains("ПДР 4.4"));

        driver.tapText("Другий коментар тесту");
        assertTrue(driver.waitUntil(() -> driver.isShown("commentContentContainer"), 5000));
        int destination = NavigationController.getInstance().getCurrentDestinationId();
        // Either book view type is accepted, since the stored view type decides which fragment
        // opens.
        assertTrue(destination == R.id.byListBookChapterBaseViewFragment || destination == R.id.byParagraphBookChapterBaseViewFragment);
        // Only the tapped comment is selected in the opened chapter.
        assertTrue(commentContainer("Другий коментар тесту").isSelected());
        assertFalse(commentContainer("Перший коментар тесту").isSelected());
    }

    private View commentContainer(String text) {
        View view = driver.findText(text);
        // Climbs from the text view through its parents until it reaches the comment container
        // around it.
        while (view.getId() != R.id.commentContentContainer) {
            view = (View) view.getParent();
        }
        return view;
    }
}
