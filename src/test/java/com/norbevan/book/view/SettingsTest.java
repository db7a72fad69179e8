/*
 * Robolectric UI tests drive the Profile tab and the settings screen through an AppDriver, against
 * the TestServer, with app state reset before each test. Language and theme saves restart the app
 * at the splash, so the helpers wait for the tap-to-continue prompt before going on. Results are
 * read back three ways: local settings through DataControllerHelper, the server's copy through
 * synchronous WebManager calls, and what the views show. Logged-in cases first store a seed user
 * through AccountTest.storedUser, each with its own device id.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.web.WebManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The Profile tab and the settings: language, theme, font size, video, logout and account deletion. Seed accounts
 * 95-97 of stubs/data/accounts.tsv.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A new driver is built in setUp for each test, so no driver is shared between tests.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        // The order matters: the app state is reset first, then the server is obtained, and only
        // then is the driver built.
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    /**
     * Precondition: the bottom navigation with the "profile" tab is on screen. The tab is tapped
     * first, then its settings button.
     */
    private void openSettings() {
        driver.tap("profile");
        driver.tap("settingsButton");
    }

    /** From the hub: chooses the language, and once the app has restarted goes past the splash again. */
    private void chooseLanguage(String name) {
        openSettings();
        driver.tap("languageButton");
        driver.tapText(name);
        driver.tap("saveButton");
        // 20000 ms allows for the restart and the splash's data load. If the prompt never shows,
        // the assertion fails here, not in a later step.
        assertTrue(driver.waitUntil(() -> driver.isShown("tapToContinueTextView"), 20000));
        driver.tap("logoImageView");
        assertTrue(driver.waitUntil(() -> driver.isShown("rulesButton"), 5000));
    }

    /**
     * This checks the stored locale, then the Education tab's title, then opens the rules contents
     * and waits for the first chapter's title. The final back returns to the hub, so
     * chooseLanguage can be called again afterwards.
     */
    private void assertBookIn(LanguageEnum language, String firstChapter, String educationTab) {
        assertEquals(language, DataControllerHelper.getLocale());
        assertEquals(educationTab, ((BottomNavigationView) driver.find("navigation")).getMenu().findItem(R.id.education).getTitle());
        driver.tap("rulesButton");
        assertTrue(driver.waitUntil(() -> driver.visibleTexts().contains(firstChapter), 5000));
        driver.back();
    }

    /**
     * A blocking call: execute() waits for the server's answer. The result is the server's locale
     * code, which is "ru" for RU and "uk" for UA, as the assertions below expect.
     */
    private static String serverLocale(User user) throws IOException {
        return WebManager.getInstance().getLocale(user.getId(), user.getDeviceId()).execute().body().getResult();
    }

    private int background() {
        // This resolves the theme attribute against the current activity, so it reflects whatever
        // theme that activity was created with.
        return Tools.getColorFromAttr(driver.getActivity(), R.attr.mainBackground);
    }

    private int color(int colorId) {
        // Reads the expected colour from the application's resources, not from a theme, so it can
        // be compared with background().
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), colorId);
    }

    @Test
    public void guestSwitchesToRussianAndBackWithTheBook() {
        // A guest with no stored user. The second switch checks that a language can be left again
        // and the book reloads in the new one.
        driver.startToEducation();
        chooseLanguage("Русский");
        assertBookIn(LanguageEnum.RU, "1. Общие положения", "Обучение");

        chooseLanguage("Українська");
        assertBookIn(LanguageEnum.UA, "1. Загальні положення", "Навчання");
    }

    @Test
    public void loggedInUserSwitchesLanguageOnTheServerToo() throws IOException {
        User user = AccountTest.storedUser("settings-user@example.com", "settings95", "settings-language-device");
        driver.startToEducation();
        chooseLanguage("Русский");
        // For a logged-in user the locale changes in two places, locally and on the server, and
        // the user stays authorized through the restart.
        assertEquals(LanguageEnum.RU, DataControllerHelper.getLocale());
        assertEquals("ru", serverLocale(user));
        assertTrue(DataControllerHelper.getUser().isAuthorized());

        chooseLanguage("Українська");
        assertEquals(LanguageEnum.UA, DataControllerHelper.getLocale());
        assertEquals("uk", serverLocale(user));
    }

    @Test
    public void leavingTheLanguageScreenBeforeTheServerAnswersStillRestartsInTheNewLanguage() throws IOException {
        AccountTest.storedUser("settings-user@example.com", "settings95", "settings-leave-device");
        driver.startToEducation();
        openSettings();
        driver.tap("languageButton");
        driver.tapText("Русский");
        // the server is slow to answer: it is kept busy until the screen has gone
        synchronized (TestServer.get()) {
            // The click and the back both happen while the lock is held. The save screen must
            // already be gone before the server can answer.
            driver.find("saveButton").performClick();
            driver.back();
            driver.idle(1000);
            assertFalse(driver.isShown("saveButton"));
        }
        // Once the block releases the lock, the restart still has to happen, with the new locale
        // and the login kept.
        assertTrue(driver.waitUntil(() -> driver.isShown("tapToContinueTextView"), 20000));
        assertEquals(LanguageEnum.RU, DataControllerHelper.getLocale());
        assertTrue(DataControllerHelper.getUser().isAuthorized());
    }

    @Test
    public void offlineUserStillGetsTheChosenLanguage() {
        try {
            // This points server_url at port 1 on the loopback address, so the app runs without
            // reaching the server. The user is saved directly instead of through
            // AccountTest.storedUser.
            System.setProperty("server_url", "http://127.0.0.1:1/");
            User user = new User();
            user.setId(95);
            user.setEmail("settings-user@example.com");
            user.setPassword("settings95");
            user.setDeviceId("settings-offline-device");
            user.setRegionId(4);
            DataControllerHelper.saveUser(user);

            driver.startToEducation();
            chooseLanguage("Русский");
            assertEquals(LanguageEnum.RU, DataControllerHelper.getLocale());
            assertTrue(DataControllerHelper.getUser().isAuthorized());
        } finally {
            // This is in finally, so it runs even when an assertion above fails.
            TestServer.get();
        }
    }

    @Test
    public void darkThemeIsAppliedAfterTheRestart() {
        driver.startToEducation();
        // Before the change the hub uses the light background. After the save, the restarted
        // activity must use the dark one.
        assertEquals(color(R.color.light_main_background), background());
        openSettings();
        driver.tap("themeButton");
        driver.tap("darkButton");
        driver.tap("saveButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("tapToContinueTextView"), 20000));
        assertEquals(ThemeEnum.DARK, DataControllerHelper.getTheme());
        assertEquals(color(R.color.dark_main_background), background());
    }

    @Test
    public void systemThemeFollowsTheDeviceNightMode() {
        // The night qualifier is set before start. With no theme chosen the stored theme stays
        // SYSTEM, yet the background is the dark colour.
        RuntimeEnvironment.setQualifiers("+night");
        driver.start();
        assertEquals(ThemeEnum.SYSTEM, DataControllerHelper.getTheme());
        assertEquals(color(R.color.dark_main_background), background());
    }

    /**
     * From the hub this opens chapter "3. Рух" (it has a video) and waits for its paragraph text.
     */
    private void openChapterWithAVideo() {
        driver.tap("rulesButton");
        driver.tapText("3. Рух");
        assertTrue(driver.waitUntil(() -> driver.isShown("contentTextView"), 5000));
    }

    private float paragraphTextSize() {
        return ((TextView) driver.find("contentTextView")).getTextSize();
    }

    /**
     * getTextSize() returns pixels, so expected sizes in sp are converted with the same display
     * metrics before comparing.
     */
    private static float sp(double value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) value,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    @Test
    public void fontSizeAndVideoChoicesReshapeTheParagraphs() {
        driver.startToEducation();
        openChapterWithAVideo();
        assertTrue(driver.waitUntil(() -> driver.isShown("videosContainer"), 5000));
        // The default paragraph size is 13 sp, with a tolerance of 0.01 px.
        assertEquals(sp(13), paragraphTextSize(), 0.01);
        // Two backs leave the chapter and then the contents, back to the hub.
        driver.back();
        driver.back();

        openSettings();
        // These choices take effect without a save button: the test only leaves settings with back
        // and reopens the chapter from the Education tab.
        driver.tap("hugeFontButton");
        driver.tap("videoOffButton");
        driver.back();
        driver.tap("education");
        openChapterWithAVideo();
        // This gives the videos 500 ms to appear if they still would, so the absence check means
        // something.
        driver.idle(500);
        assertFalse(driver.isShown("videosContainer"));
        // The huge font scales the default by 1.4: 13 * 1.4 = 18.2 sp.
        assertEquals(sp(13 * 1.4), paragraphTextSize(), 0.01);
    }

    @Test
    public void logoutFromSettingsLeavesAGuest() throws IOException {
        AccountTest.storedUser("settings-logout@example.com", "logout96", "settings-logout-device");
        driver.startToEducation();
        // Column 0 of the stored user row is the id, 96 for this seed account.
        assertEquals("96", AccountTest.userRow(driver)[0]);
        openSettings();
        driver.tap("logoutButton");
        driver.tap("yesButton");

        assertFalse(driver.isShown("accountContainer"));
        assertFalse(DataControllerHelper.getUser().isAuthorized());
        // After logout the row holds id 0 and null email and password, but it keeps the device id.
        assertArrayEquals(new String[]{"0", null, null, "settings-logout-device"}, AccountTest.userRow(driver));
        // Back from settings lands on the Profile tab, which now shows the guest view.
        driver.back();
        assertTrue(driver.isShown("questUserContainer"));
    }

    @Test
    public void deletingTheAccountRemovesItAndLeavesAGuest() throws IOException {
        User user = AccountTest.storedUser("settings-delete@example.com", "delete97", "settings-delete-device");
        driver.startToEducation();
        openSettings();
        driver.tap("deleteAccountButton");
        driver.tap("yesButton");
        assertTrue(driver.waitUntil(() -> driver.visibleTexts().contains(
                driver.getActivity().getString(R.string.settings_screen_account_deleted)), 5000));

        assertFalse(DataControllerHelper.getUser().isAuthorized());
        assertFalse(driver.isShown("accountContainer"));
        // Logging in again with the same credentials is refused, which shows the server no longer
        // has the account.
        assertEquals("wrong email or password", WebManager.getInstance().loginUser(user, true).execute().body().getError());
    }

    @Test
    public void profileShowsTheLoggedInUserAndFollowsAChangeOfUser() throws Exception {
        AccountTest.storedUser("settings-user@example.com", "settings95", "settings-profile-device");
        driver.startToEducation();
        driver.tap("profile");
        assertTrue(driver.isShown("authorizedUserContainer"));
        List<String> texts = driver.visibleTexts();
        // These are the name and region of the seed account, shown on the Profile tab.
        assertTrue(texts.contains("Ганна Кравець"));
        assertTrue(texts.contains("Дніпропетровська область"));
        assertTrue(texts.contains(driver.getActivity().getString(R.string.have)));

        // The tab is made anew on each visit: it keeps one USER listener (besides MainActivity's) all the same.
        driver.tap("education");
        driver.tap("profile");
        // Reflection reads DataController's private listener map. The unchecked cast is needed
        // because Field.get returns Object.
        Field listeners = DataController.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertEquals(2, ((Map<DataProviderEnum, List<?>>) listeners.get(DataController.getInstance())).get(DataProviderEnum.USER).size());

        // Clearing the data while the tab is shown must switch it to the guest view without any
        // navigation.
        DataController.getInstance().clearAllData();
        assertTrue(driver.isShown("questUserContainer"));
        assertFalse(driver.isShown("authorizedUserContainer"));
    }
}
