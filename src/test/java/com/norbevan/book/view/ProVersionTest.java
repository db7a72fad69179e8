/*
 * Robolectric tests of pro status: the free trial tied to a new install, its end on usage
 * counters, the purchase offer when billing is unavailable, promo codes, and pro granted on the
 * server. A launch counts as a new install or not by the device id that setDeviceId writes into
 * Settings.Secure before the app starts. Two helpers reach private state by reflection:
 * sessionHasLasted sets the current session's seconds, and useServer changes the server URL and
 * clears the cached WebManager. assertFinesOpen and assertFinesGated turn the Fines button into
 * the visible sign of pro, and promoCodeError turns a shown error into its string resource id.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.FreePeriodController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.web.WebManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;

/**
 * The pro version: the free trial of a new install and its end, the offer without Google Play,
 * promo codes, and pro from the site with what it unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProVersionTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        // Called for its effect on the shared server; the returned instance is not kept.
        TestServer.get();
        driver = new AppDriver();
    }

    @Test
    public void aNewInstallGetsTheTrialWhichOpensFinesAndAReinstallGetsNoneAgain() {
        // The id is set before the first start, so this launch is the first one for the id and
        // gets the trial.
        setDeviceId("pro-test-reinstalled-device");
        driver.startToEducation();
        assertTrue(FreePeriodController.getInstance().isFreePeriod());
        assertTrue(ProAccountController.getInstance().isProAccount());
        assertFinesOpen();

        // A reinstall with the same device id gets no new trial, so pro is off and Fines is gated.
        driver.reinstall();
        driver.startToEducation();
        assertFalse(ProAccountController.getInstance().isProAccount());
        assertFinesGated();
    }

    @Test
    public void aLaunchAfterTheFirstStartsNoTrial() {
        // The first start here uses the default device id and shows no pro.
        driver.startToEducation();
        assertFalse(ProAccountController.getInstance().isProAccount());

        // The id changes only after the first launch. The restart is therefore not a first launch
        // and starts no trial, even with an id not used before in this test.
        setDeviceId("pro-test-device-known-only-later");
        driver.endProcess();
        driver.startToEducation();
        assertFalse(ProAccountController.getInstance().isProAccount());
        assertFinesGated();
    }

    @Test
    public void theTrialEndsWhenACounterPassesItsLimitAfter90SecondsWithTheOffer() throws Exception {
        setDeviceId("pro-test-trial-end");
        driver.startToEducation();
        assertFinesOpen();
        FreePeriodController trial = FreePeriodController.getInstance();
        LocalPropertyController properties = new LocalPropertyController();

        // At 50 s of session, 35 scrolls do not end the trial. The wait runs its full 10.5 s and
        // is expected to time out.
        sessionHasLasted(50);
        properties.setProperty("SCROLL_COUNT_IN_BOOK_CHAPTER", 35);
        assertFalse("ended before 90 s", driver.waitUntil(() -> !trial.isFreePeriod(), 10500));

        // At 90 s, 34 scrolls and 55 viewed paragraphs still keep the trial. Raising the paragraph
        // count to 56 passes the limit and ends it.
        sessionHasLasted(90);
        properties.setProperty("SCROLL_COUNT_IN_BOOK_CHAPTER", 34);
        properties.setProperty("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", 55);
        assertFalse("ended at the limits", driver.waitUntil(() -> !trial.isFreePeriod(), 10500));

        properties.setProperty("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER", 56);
        // The end shows the offer dialog with the free-period-ended title. The user stays on the
        // Education hub, pro is off, and Fines is gated once the dialog is closed.
        assertTrue(driver.waitUntil(() -> driver.isShown("promoCodeButton"), 12000));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pro_dialog_free_period_ended_title),
                ((TextView) driver.find("titleTextView")).getText().toString());
        assertEquals(R.id.education, NavigationController.getInstance().getCurrentDestinationId());
        assertFalse(ProAccountController.getInstance().isProAccount());
        driver.tap("closeButton");
        assertFinesGated();
    }

    @Test
    public void theOfferWithoutGooglePlayGrantsNothingAndChecksPromoCodes() throws Exception {
        driver.startToEducation();
        logIn("pro.offer@example.com", "prooffer11");
        // Without billing, the offer shows billing_unavailable in place of the forever price, and
        // tapping the forever button only shows a message and grants no pro.
        driver.tap("activateProAccountButton");
        String unavailable = RuntimeEnvironment.getApplication().getString(R.string.pro_dialog_billing_unavailable);
        assertEquals(unavailable, ((TextView) driver.find("foreverPriceTextView")).getText().toString());

        driver.tap("foreverButton");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pro_dialog_billing_unavailable_message),
                ((TextView) driver.find("messageTextView")).getText().toString());
        driver.tap("closeButton");
        assertFalse(ProAccountController.getInstance().isProAccount());

        driver.tap("promoCodeButton");
        // An unknown code and a code that belongs to a teacher each map to their own error string.
        assertEquals(R.string.wrong_promo_code, promoCodeError("NO-SUCH-CODE"));
        assertEquals(R.string.promo_code_not_belongs_you_teacher, promoCodeError("LVIV10"));
        // a server that answers with an HTTP error status and no body
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, which is then read back for the URL.
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        // With the web calls sent to a server that answers 503, a valid code reports
        // check_internet_connection.
        useServer("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        assertEquals(R.string.check_internet_connection, promoCodeError("DRIVE10"));
        failing.stop(0);
        // Points the app back at TestServer, where DRIVE10 is accepted and shown with the
        // applied-code text for "DRIVE10" and 10.
        useServer("http://127.0.0.1:" + TestServer.get().getPort() + "/");
        driver.type("promoCodeEditText", "DRIVE10");
        driver.tap("yesButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("promoCodeInfoTextView"), 5000));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pro_dialog_promo_code_applied, "DRIVE10", 10),
                ((TextView) driver.find("promoCodeInfoTextView")).getText().toString());
        // With a code applied, the yearly purchase still ends in a message without pro, since
        // billing is unavailable.
        driver.tap("yearButton");
        assertTrue(driver.isShown("messageTextView"));
        assertFalse(ProAccountController.getInstance().isProAccount());
    }

    @Test
    public void aUserMadeProOnTheSiteSeesExpertCommentsAndFinesAfterTheRefresh() {
        driver.startToEducation();
        logIn("pro.site@example.com", "prosite11");
        // As a logged-in non-pro user, paragraph 4.3 shows a locked picture, and the expert
        // comment leads to the pro offer.
        driver.tap("education");
        driver.tap("rulesButton");
        tapTextWhenShown("Обов'язки і права пішоходів");
        tapTextWhenShown("По пунктах");
        assertTrue(driver.waitUntil(() -> driver.isShown("paragraphTitlesContainer"), 10000));
        driver.tapText("4.3");
        assertTrue(driver.waitUntil(() -> driver.isShown("imgLocker0"), 5000));
        driver.tap("pvShowHideOptionsButton");
        driver.tap("pvShowExpertCommentButton");
        assertFalse(driver.isShown("expertCommentView"));
        driver.tap("yesButton");
        assertTrue(driver.isShown("promoCodeButton"));
        driver.tap("closeButton");

        // Pro is granted on the server, and updateProAccountStatusFromSite fetches it. The locker
        // then disappears from the open paragraph, and the expert comment opens.
        TestServer.get().setPro("pro.site@example.com", true);
        ProAccountController.getInstance().updateProAccountStatusFromSite();
        assertTrue(driver.waitUntil(() -> !driver.isShown("imgLocker0"), 5000));
        assertTrue(ProAccountController.getInstance().isProAccountFromSite());
        driver.tap("pvShowExpertCommentButton");
        assertTrue(driver.isShown("expertCommentView"));
        driver.tap("closeButton");

        // Backs out screen by screen until the hub's Fines button is visible.
        while (!driver.isShown("finesButton")) {
            driver.back();
        }
        assertFinesOpen();
    }

    private void logIn(String email, String password) {
        driver.tap("profile");
        driver.tap("loginTextView");
        driver.type("emailEditText", email);
        driver.type("passwordEditText", password);
        driver.tap("loginButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("authorizedUserContainer"), 10000));
    }

    private void tapTextWhenShown(String text) {
        // Waits for any visible text containing the given fragment, then taps by that same
        // fragment.
        assertTrue(text, driver.waitUntil(() -> driver.visibleTexts().stream().anyMatch(t -> t.contains(text)), 10000));
        driver.tapText(text);
    }

    private void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * The app counts the seconds in the foreground in real time; this stands for the wait.
     */
    private void sessionHasLasted(int seconds) throws Exception {
        // Writes the private seconds counter of the current session in place of the real
        // foreground wait.
        Field field = UserSessionController.class.getDeclaredField("currentSessionTime");
        field.setAccessible(true);
        field.setInt(UserSessionController.getInstance(), seconds);
    }

    /** The app's web calls go to another address from now on. */
    private static void useServer(String url) throws Exception {
        // Sets the new URL, then clears the private static WebManager instance, so the next
        // getInstance builds a client from the system property.
        System.setProperty("server_url", url);
        Field instance = WebManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private int promoCodeError(String code) {
        driver.type("promoCodeEditText", code);
        driver.tap("yesButton");
        driver.waitUntil(() -> driver.isShown("errorTextView"), 5000);
        String shown = ((TextView) driver.find("errorTextView")).getText().toString();
        // Compares the shown error with each known message and returns the matching id, or 0 when
        // none matches, which makes the caller's assertEquals fail.
        for (int id : new int[]{R.string.wrong_promo_code, R.string.promo_code_not_belongs_you_teacher, R.string.check_internet_connection}) {
            if (shown.equals(RuntimeEnvironment.getApplication().getString(id))) {
                return id;
            }
        }
        return 0;
    }

    private void assertFinesOpen() {
        driver.tap("finesButton");
        // Open means the tap leaves the Education destination within 5 s and no yes-button dialog
        // appears.
        assertTrue(driver.waitUntil(() -> NavigationController.getInstance().getCurrentDestinationId() != R.id.education, 5000));
        assertFalse(driver.isShown("yesButton"));
    }

    private void assertFinesGated() {
        driver.tap("finesButton");
        // Gated means the tap shows the free-account dialog and the app stays on Education. The
        // dialog is closed so the test can go on.
        assertTrue(driver.isShown("yesButton"));
        assertEquals(R.id.education, NavigationController.getInstance().getCurrentDestinationId());
        driver.tap("closeButton");
    }
}
