/*
 * Robolectric tests drive two tool pages opened from the Education hub. On the alcohol tester they
 * type the mass and drinks, tap calculate, and read the blood alcohol and the two times back from
 * the result views. On the OSAGO page they open the image full screen and close it again. Invalid
 * input is checked through the latest toast text, while the full-screen image is checked through
 * the latest dialog and its window attributes. The results are shown with a comma as the decimal
 * separator and a per-mille sign, and times as hours and minutes.
 */
package com.norbevan.book.view.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.book.AppDriver;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.view.base.FullscreenImageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The alcohol tester and the OSAGO/Europrotocol page. Expected tester numbers follow the app's
 * own rule: pure alcohol in ml * stomach factor (0.9 empty, 0.7 not) / (mass * sex factor (0.7
 * man, 0.6 woman)), falling by 0.15 per hour, to zero and to the allowed 0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    @Test
    public void alcotesterShowsTheResultForTwoSetsOfDrinks() {
        driver.startToEducation();
        driver.tap("alcotesterButton");

        // A man, not on an empty stomach (the default), 80 kg, 100 ml of 40%: 40 * 0.7 / (80 * 0.7)
        // = 0.50, 200 min to zero, 120 min to 0.2. The blank drinks are shown as 0.
        driver.type("massEditText", "80");
        driver.type("percent0EditText", "40");
        driver.type("volume0EditText", "100");
        driver.tap("calculateButton");
        // The times come from 0.15 per hour: 0.50 / 0.15 * 60 = 200 min, shown as "3 год 20 хв".
        // (0.50 - 0.2) / 0.15 * 60 = 120 min, shown as "2 год 0 хв".
        assertResult("0,50\u2030", "3 год 20 хв", "2 год 0 хв");
        // Drink fields left blank are filled with "0" by the calculation.
        assertEquals("0", text("volume3EditText"));
        // This dismisses the result so the form can be filled again. Values typed before are
        // overwritten below.
        driver.tap("closeButton");

        // A woman on an empty stomach, 75 kg, four drinks: 25 + 24 + 20 + 1 = 70 ml,
        // 70 * 0.9 / (75 * 0.6) = 1.40, 560 min to zero, 480 min to 0.2.
        driver.tapText("Жінка");
        // The option texts are tapped as shown on screen, choosing the woman and empty-stomach
        // factors 0.6 and 0.9.
        driver.tapText("Так");
        driver.type("massEditText", "75");
        driver.type("percent0EditText", "5");
        driver.type("volume0EditText", "500");
        driver.type("percent1EditText", "12");
        driver.type("volume1EditText", "200");
        driver.type("percent2EditText", "40");
        driver.type("volume2EditText", "50");
        driver.type("percent3EditText", "2");
        driver.type("volume3EditText", "50");
        driver.tap("calculateButton");
        // 1.40 / 0.15 * 60 = 560 min, shown as "9 год 20 хв". (1.40 - 0.2) / 0.15 * 60 = 480 min,
        // shown as "8 год 0 хв".
        assertResult("1,40\u2030", "9 год 20 хв", "8 год 0 хв");
    }

    @Test
    public void alcotesterWarnsOnAMissingOrTooSmallMass() {
        driver.startToEducation();
        driver.tap("alcotesterButton");
        driver.type("percent0EditText", "40");
        driver.type("volume0EditText", "100");

        // With no mass given, no result is computed and a toast asks for the mass.
        driver.tap("calculateButton");
        assertEquals("Вкажіть вашу масу тіла", ShadowToast.getTextOfLatestToast());
        driver.type("massEditText", "19.5");
        driver.tap("calculateButton");
        // The lower limit is 20 kg, so 19.5 is refused, and the result view was never created, so
        // find returns null.
        assertEquals("Маса тіла не може бути меншою за 20 кг", ShadowToast.getTextOfLatestToast());
        assertNull(driver.find("maxPromileTextView"));

        // a lone decimal point holds no number: no mass, and a drink counted as blank
        driver.type("massEditText", ".");
        driver.tap("calculateButton");
        assertEquals("Вкажіть вашу масу тіла", ShadowToast.getTextOfLatestToast());
        driver.type("massEditText", "80");
        driver.type("volume1EditText", ".");
        driver.tap("calculateButton");
        // The blank second drink adds nothing, so the result equals the single 100 ml of 40% drink
        // at 80 kg from the first test.
        assertEquals("0", text("volume1EditText"));
        assertResult("0,50\u2030", "3 год 20 хв", "2 год 0 хв");
    }

    @Test
    public void osagoImageOpensFullScreenAndClosesOnATapOrBack() {
        driver.startToEducation();
        driver.tap("osagoAndEvroprotokolButton");
        ImageView source = (ImageView) driver.find("imageView");

        // Two passes: the first closes the dialog by tapping the image, the second by Back.
        for (int closeByTap = 0; closeByTap < 2; closeByTap++) {
            driver.tap("imageView");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof FullscreenImageDialog && dialog.isShowing());
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);
            // The dialog's window must fill the screen in both directions and carry the
            // full-screen flag.
            assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            ImageView fullscreen = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            // The full-screen image has its own drawable object, but with the same intrinsic size
            // as the page's image.
            assertNotSame(source.getDrawable(), fullscreen.getDrawable());
            assertEquals(source.getDrawable().getIntrinsicWidth(), fullscreen.getDrawable().getIntrinsicWidth());
            assertEquals(source.getDrawable().getIntrinsicHeight(), fullscreen.getDrawable().getIntrinsicHeight());

            if (closeByTap == 0) {
                fullscreen.performClick();
            } else {
                driver.back();
            }
            // This lets the dismissal run before checking that the dialog is gone and the page
            // image is shown again.
            driver.idle(300);
            assertFalse(dialog.isShowing());
            assertTrue(driver.isShown("imageView"));
        }
    }

    private void assertResult(String promile, String toZero, String toAllowed) {
        // Each text is compared exactly, so separator, unit sign and spacing must match too.
        assertEquals(promile, text("maxPromileTextView"));
        assertEquals(toZero, text("timeToZeroTextView"));
        assertEquals(toAllowed, text("timeToAllowedTextView"));
    }

    private String text(String idName) {
        return ((TextView) driver.find(idName)).getText().toString();
    }
}
