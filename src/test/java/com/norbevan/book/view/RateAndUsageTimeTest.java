/*
 * Robolectric tests of the rate prompt shown on chapter screens and of the session timing it
 * relies on. startAsNewInstall sets a fresh device id so the first launch starts the free period,
 * which counts as pro here. driver.tickSessionTimer adds foreground seconds, and moving RateMe's
 * last show date back more than a day stands in for the wait between prompts. rateDialogOnAChapter
 * returns to the hub only when no prompt appeared; otherwise it leaves the prompt open for the
 * test to answer and back out.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RateMe;
import com.norbevan.book.model.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The rate prompt on the chapter screens (its rules, the joined RateDialogFragment) and the usage
 * time it rests on. A pro user here is one in the free period, which the app starts on the first
 * launch of a new install.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAndUsageTimeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    private void startAsNewInstall(String installId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, installId);
        driver.startToEducation();
        // Only a pro user is asked to rate, so the new install must start in the free period.
        assertTrue(ProAccountController.getInstance().isProAccount());
    }

    /**
     * Opens rules chapter 1 from the hub and comes back; true when the rate prompt showed.
     */
    private boolean rateDialogOnAChapter() {
        driver.tap("rulesButton");
        driver.tapText("1. Загальні");
        assertTrue(driver.waitUntil(() -> driver.isShown("mainContainer"), 5000));
        // Gives the prompt time to appear after the chapter opens before its button is checked.
        driver.idle(300);
        boolean shown = driver.isShown("rateButton");
        // Two backs leave the chapter and the contents list for the hub. When the prompt is shown,
        // the caller answers it and backs out itself.
        if (!shown) {
            driver.back();
            driver.back();
        }
        return shown;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean reviewRequested() {
        // The in-app review request is detected through the PlayCore log tag, since no review
        // screen is opened under Robolectric.
        return ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview"));
    }

    @Test
    public void aProUserIsAskedAfterTenMinutesAndFiveStarsOpenTheReview() {
        startAsNewInstall("favlib-rate-five");
        // Before any usage time has passed, the chapter shows no prompt.
        assertFalse(rateDialogOnAChapter());

        // More than 10 minutes in all and 3 in this session.
        driver.tickSessionTimer(605);
        assertTrue(rateDialogOnAChapter());

        // Rating with no star chosen shows the rating_item_1 toast and keeps the dialog open.
        driver.tap("rateButton");
        assertEquals(string(R.string.rating_item_1), ShadowToast.getTextOfLatestToast());
        assertTrue(driver.isShown("rateButton"));

        // Stars count from 0, so star4 is five stars. That closes the dialog and requests the
        // in-app review.
        driver.tap("star4ImageView");
        driver.tap("rateButton");
        assertFalse(driver.isShown("rateButton"));
        assertTrue(reviewRequested());
        assertEquals(string(R.string.rating_item_1), ShadowToast.getTextOfLatestToast());

        // Rated: never again, even when the second time's rules hold.
        driver.back();
        driver.back();
        driver.tickSessionTimer(1200);
        RateMe rateMe = (RateMe) DataController.getInstance().getDataFromLocal(DataProviderEnum.RATE_ME);
        // 86401 s is one day plus one second, so moving the last show date back by it makes a day
        // appear to have passed.
        rateMe.setLastShowDate(rateMe.getLastShowDate() - 86401);
        assertFalse(rateDialogOnAChapter());
    }

    @Test
    public void laterAsksAgainADayAfterHalfAnHourAndThreeStarsThank() {
        startAsNewInstall("favlib-rate-three");
        // After 605 s, more than 10 minutes in total, the first prompt appears, and "later" closes
        // it without rating.
        driver.tickSessionTimer(605);
        assertTrue(rateDialogOnAChapter());
        driver.tap("laterButton");
        assertFalse(driver.isShown("rateButton"));
        driver.back();
        driver.back();

        // The second time wants more than 30 minutes in all and a day since the first.
        driver.tickSessionTimer(1200);
        assertFalse(rateDialogOnAChapter());
        RateMe rateMe = (RateMe) DataController.getInstance().getDataFromLocal(DataProviderEnum.RATE_ME);
        rateMe.setLastShowDate(rateMe.getLastShowDate() - 86401);
        assertTrue(rateDialogOnAChapter());

        // star2 is three stars. It closes the dialog with the reward_item_2 thanks and requests no
        // review.
        driver.tap("star2ImageView");
        driver.tap("rateButton");
        assertFalse(driver.isShown("rateButton"));
        assertEquals(string(R.string.reward_item_2), ShadowToast.getTextOfLatestToast());
        assertFalse(reviewRequested());
    }

    @Test
    public void aFreeUserIsNeverAsked() {
        driver.startToEducation();
        // Even 4000 s of use brings no prompt for a user outside the free period.
        driver.tickSessionTimer(4000);
        assertFalse(rateDialogOnAChapter());
    }

    private static UserSession sessionData() throws Exception {
        // Reads the controller's private session record so its start time can be moved back.
        Field data = UserSessionController.class.getDeclaredField("data");
        data.setAccessible(true);
        return (UserSession) data.get(UserSessionController.getInstance());
    }

    @Test
    public void aPauseOfMoreThanTenMinutesStartsANewSessionAndTimeCountsOnlyInTheForeground() throws Exception {
        driver.startToEducation();
        UserSessionController sessions = UserSessionController.getInstance();
        // The first start opens session 1.
        assertEquals(1, sessions.getSessionCount());
        driver.tickSessionTimer(40);
        int total = sessions.getAppTotalTime();

        driver.pause();
        // Seconds ticked while paused do not add to the total app time.
        driver.tickSessionTimer(30);
        assertEquals(total, sessions.getAppTotalTime());
        driver.resume();
        // A short pause keeps the same session and its time so far.
        assertEquals(1, sessions.getSessionCount());
        assertTrue(sessions.getCurrentSessionTime() >= 40);

        driver.pause();
        // The session began more than ten minutes before this resume.
        sessionData().setStartTime(sessionData().getStartTime() - 601);
        driver.resume();
        // Moving the start back 601 s makes the pause exceed ten minutes, so the resume opens
        // session 2 with its time reset near zero, while the total is kept.
        assertEquals(2, sessions.getSessionCount());
        assertTrue(sessions.getCurrentSessionTime() < 5);
        assertTrue(sessions.getAppTotalTime() >= total);
    }
}
