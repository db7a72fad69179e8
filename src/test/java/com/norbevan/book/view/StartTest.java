/*
 * Robolectric tests cover the app's start from a reset state against the TestServer: the splash
 * loads data, and the logo opens the Education hub. They also cover the guest Profile tab,
 * navigation after the activity is recreated, and Back on the hub. Each test builds a fresh
 * AppDriver after resetting state, then asserts on shown views and on NavigationController's
 * current destination.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.NavigationController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity, the splash's data load, the Education hub, the Profile tab of a guest
 * and Back on a tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    @Test
    public void splashLoadsDataThenTheLogoOpensTheEducationHub() {
        // start(), unlike startToEducation(), stops at the splash, so the splash destination and
        // its progress bar can be checked.
        driver.start();
        assertEquals(R.id.splashViewFragment, NavigationController.getInstance().getCurrentDestinationId());
        assertTrue(driver.waitUntil(() -> driver.isShown("tapToContinueTextView"), 20000));
        // When the prompt shows, the load bar must be full, at 100.
        assertEquals(100, ((ProgressBar) driver.find("loadingProgressBar")).getProgress());

        driver.tap("logoImageView");
        assertTrue(driver.waitUntil(() -> driver.isShown("rulesButton"), 5000));
        assertEquals(R.id.education, NavigationController.getInstance().getCurrentDestinationId());
        // The button name is passed as the assertion message, so a failure names the missing
        // button.
        for (String button : new String[]{"signsButton", "markingButton", "finesButton", "osagoAndEvroprotokolButton",
                "alcotesterButton", "pddResolutionsButton", "feedbackButton"}) {
            assertTrue(button, driver.isShown(button));
        }
        // On fresh state no paragraph has been viewed yet, so there is nothing to resume.
        assertFalse(driver.isShown("goToLastViewedParagraphContainer"));
    }

    @Test
    public void profileTabShowsAGuest() {
        driver.startToEducation();
        driver.tap("profile");
        assertTrue(driver.waitUntil(() -> driver.isShown("questUserContainer"), 5000));
        assertFalse(driver.isShown("authorizedUserContainer"));
        assertTrue(driver.isShown("loginTextView"));
    }

    @Test
    public void aRecreatedActivityStillNavigates() {
        driver.startToEducation();
        // After recreation the hub must come back and navigation must still reach the rules
        // contents.
        driver.recreate();
        assertTrue(driver.waitUntil(() -> driver.isShown("rulesButton"), 5000));
        driver.tap("rulesButton");
        assertTrue(driver.waitUntil(() -> driver.visibleTexts().contains("1. Загальні положення"), 5000));
        assertEquals(R.id.bookContentBaseViewFragment, NavigationController.getInstance().getCurrentDestinationId());
    }

    @Test
    public void backOnTheHubAsksBeforeLeaving() {
        driver.startToEducation();
        // The first Back on the hub only opens a confirmation dialog, and the activity keeps
        // running.
        driver.back();
        assertTrue(driver.isShown("yesButton"));
        assertFalse(driver.getActivity().isFinishing());

        driver.tap("noButton");
        assertFalse(driver.isShown("yesButton"));
        assertEquals(R.id.education, NavigationController.getInstance().getCurrentDestinationId());

        // The second round confirms with yes, then a second dialog's closeButton finishes the
        // activity.
        driver.back();
        driver.tap("yesButton");
        driver.tap("closeButton");
        assertTrue(driver.getActivity().isFinishing());
    }
}
