/*
 * Runs the app with AppDriver and the stub server and checks three things: the library tab's badge
 * and "new" labels, the exam-app prompt on the Education hub, and the Telegram prompt at the first
 * exit. install registers sister apps with Robolectric's package manager so the app can find them
 * as launchable. Tap tracking and the one-time prompts are checked again after driver.restart to
 * show they persist.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library tab and its badge, the exam-app promotion on the Education hub and the Telegram
 * promotion at the first exit.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryAndPromotionsTest {

    /**
     * Package names of sister apps the app links to; a test installs one of them only when it
     * needs it.
     */
    private static final String EXAM_APP = "com.velbetra.pddexamua";
    private static final String DRIVING_APP = "com.velbetra.cardriving";

    private AppDriver driver;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    /**
     * A sister app with a launcher activity on the device.
     */
    private static void install(String packageName) {
        // Both the activity and a MAIN/LAUNCHER filter are added, so a launch intent for the
        // package resolves to it.
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private BadgeDrawable badge() {
        // The badge belongs to the library item of the bottom navigation.
        return ((BottomNavigationView) driver.find("navigation")).getBadge(R.id.library);
    }

    private int newLabelsShown() {
        ViewGroup apps = (ViewGroup) driver.find("appsContainer");
        int count = 0;
        for (int i = 0; i < apps.getChildCount(); i++) {
            // Counts the app rows in the library whose "new" label is visible.
            if (apps.getChildAt(i).findViewById(R.id.newLabelTextView).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    private boolean shows(int stringId) {
        return driver.visibleTexts().contains(RuntimeEnvironment.getApplication().getString(stringId));
    }

    @Test
    public void theBadgeCountsAppsNeitherInstalledNorTappedAndATapOpensTheAppOrItsStorePage() {
        install(DRIVING_APP);
        driver.startToEducation();
        assertTrue(badge().isVisible());
        // Five apps are listed and one is installed, so four are new: 5 − 1 = 4.
        assertEquals(4, badge().getNumber());

        driver.tap("library");
        assertEquals(5, ((ViewGroup) driver.find("appsContainer")).getChildCount());
        assertEquals(4, newLabelsShown());

        driver.tapText(RuntimeEnvironment.getApplication().getString(R.string.library_screen_exam_app_name));
        // An app that is not installed opens its store page, and the tap marks it seen, so the
        // badge drops from 4 to 3.
        assertEquals("market://details?id=" + EXAM_APP, driver.getLastStartedByApp().getDataString());
        assertEquals(3, badge().getNumber());
        assertEquals(3, newLabelsShown());

        driver.tapText(RuntimeEnvironment.getApplication().getString(R.string.library_screen_driving_app_name));
        // An installed app is launched directly and was never counted, so the badge stays at 3.
        assertEquals(DRIVING_APP, driver.getLastStartedByApp().getComponent().getPackageName());
        assertEquals(3, badge().getNumber());

        // Tapped apps stay counted as seen after a restart.
        driver.restart();
        assertEquals(3, badge().getNumber());
    }

    @Test
    public void theExamPromotionComesOnceAfterFifteenMinutesOfUse() {
        driver.startToEducation();
        assertFalse(shows(R.string.promote_exam_description));

        // More than 15 minutes in all and 3 in this session.
        driver.tickSessionTimer(905);
        driver.tap("library");
        driver.tap("education");
        assertTrue(shows(R.string.promote_exam_description));
        driver.tap("yesButton");
        // Answering yes opens the exam app's store page.
        assertEquals("market://details?id=" + EXAM_APP, driver.getLastStartedByApp().getDataString());

        driver.tap("library");
        driver.tap("education");
        // The prompt does not return on the next visit.
        assertFalse(shows(R.string.promote_exam_description));
    }

    @Test
    public void theExamPromotionNeverComesWhenTheExamAppIsInstalled() {
        install(EXAM_APP);
        driver.startToEducation();
        driver.tickSessionTimer(905);
        driver.tap("library");
        driver.tap("education");
        // The hub itself is shown, so the missing prompt is not just a screen that failed to load.
        assertTrue(driver.isShown("rulesButton"));
        assertFalse(shows(R.string.promote_exam_description));
    }

    @Test
    public void theFirstConfirmedExitShowsTheTelegramPromoOnceThenTheAppLeaves() {
        driver.startToEducation();
        // Back asks for confirmation; the first yes shows the Telegram prompt instead of
        // finishing.
        driver.back();
        driver.tap("yesButton");
        assertTrue(shows(R.string.telegram_promo));
        assertFalse(driver.getActivity().isFinishing());

        driver.tap("goToChanelButton");
        assertEquals("https://t.me/example_channel", driver.getLastStartedByApp().getDataString());
        // Following the channel link also finishes the activity.
        assertTrue(driver.getActivity().isFinishing());

        driver.restart();
        driver.back();
        driver.tap("yesButton");
        // After a restart the prompt does not return, and the confirmed exit finishes right away.
        assertFalse(shows(R.string.telegram_promo));
        assertTrue(driver.getActivity().isFinishing());
    }
}
