/*
 * Drives one scripted session. run() readies process state and an optional fake keystore and
 * device id, builds the launch intent from extras.txt, and starts the app through AppDriver. It
 * then hands each line of steps.txt to perform() and follows every attempt with report(). report()
 * shares the step counter, the last seen toast and the open screens writer with run(), so it works
 * only between the writer's opening and its close.
 */
package com.norbevan.book;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Runs the app under Robolectric for the README's start command, doing the host's part only: it
 * starts MainActivity (with the intent extras or address given), delivers the steps given one per
 * line in target/launcher/steps.txt, and after each step writes the visible texts to standard
 * output and to target/launcher/screens.txt, and a picture of the screen to
 * target/launcher/step-N.png. Not a test: it runs only when asked for by name (-Dtest=Launcher).
 *
 * Steps: tap:idName, tapText:text, type:idName=text, swipe:left|right|up|down, back, wait:milliseconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private final File dir = new File("target/launcher");
    private PrintWriter screens;
    private int stepNumber;
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        // The fake keystore is installed only when launcher.keystore is exactly "true"; any other
        // value leaves the JVM's providers unchanged.
        if ("true".equals(System.getProperty("launcher.keystore"))) {
            FakeAndroidKeyStore.install();
        }
        // Clears static state and creates the manifest's content providers before anything starts,
        // as a fresh process would.
        TestSupport.resetAppState();
        String deviceId = System.getProperty("launcher.deviceId", "");
        // An empty or absent launcher.deviceId leaves ANDROID_ID as Robolectric sets it.
        if (!deviceId.isEmpty()) {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, deviceId);
        }
        dir.mkdirs();
        screens = new PrintWriter(new File(dir, "screens.txt"), StandardCharsets.UTF_8);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        File extras = new File(dir, "extras.txt");
        if (extras.exists()) {
            for (String line : Files.readAllLines(extras.toPath(), StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                // A uri= line is checked before the generic split, so it becomes the VIEW action's
                // data, not an extra. Other lines split at the first '=': key=a=b gives extra key
                // with value a=b. Lines with no '=' or starting with '=' are ignored.
                if (line.startsWith("uri=")) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(line.substring(4)));
                } else if (eq > 0) {
                    intent.putExtra(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        }

        AppDriver driver = new AppDriver().start(intent);
        driver.idle(1000);
        // The state after launch is reported as step 0, so step-0.png shows the first screen.
        report(driver, "start");

        File steps = new File(dir, "steps.txt");
        if (steps.exists()) {
            for (String step : Files.readAllLines(steps.toPath(), StandardCharsets.UTF_8)) {
                // Blank lines are skipped without using up a step number.
                if (step.isBlank()) {
                    continue;
                }
                try {
                    perform(driver, step.trim());
                } catch (RuntimeException e) {
                    report(driver, step + "  -> not done: " + e.getMessage());
                    continue;
                }
                report(driver, step);
            }
        }
        screens.close();
    }

    private void perform(AppDriver driver, String step) {
        if (step.startsWith("tap:")) {
            driver.tap(step.substring(4));
        } else if (step.startsWith("tapText:")) {
            driver.tapText(step.substring(8));
        } else if (step.startsWith("type:")) {
            String rest = step.substring(5);
            int eq = rest.indexOf('=');
            // Splits at the first '=', so the typed text may itself hold '='. With no '=' at all
            // the substring call throws, and run() reports the step as not done.
            driver.type(rest.substring(0, eq), rest.substring(eq + 1));
        } else if (step.startsWith("swipe:")) {
            // Any direction other than left, right or up gives AppDriver's downward swipe.
            driver.swipe(step.substring(6));
        } else if (step.equals("back")) {
            driver.back();
        } else if (step.startsWith("wait:")) {
            driver.idle(Long.parseLong(step.substring(5)));
        } else {
            throw new IllegalArgumentException("unknown step");
        }
        // Each completed step gets another 700 ms on top of its own idle, so delayed UI updates
        // show in the report.
        driver.idle(700);
    }

    private void report(AppDriver driver, String step) throws Exception {
        List<String> texts = driver.visibleTexts();
        StringBuilder out = new StringBuilder();
        out.append("== step ").append(stepNumber).append(": ").append(step).append('\n');
        Intent started = driver.getLastStartedByApp();
        if (started != null) {
            out.append("   (last intent the app started: ").append(started).append(")\n");
        }
        // Toasts are compared by identity, so each toast is printed once, in the first report
        // after it appears.
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            out.append("   (toast: ").append(ShadowToast.getTextOfLatestToast()).append(")\n");
        }
        for (String text : texts) {
            out.append("   | ").append(text.replace('\n', ' ')).append('\n');
        }
        File png = new File(dir, "step-" + stepNumber + ".png");
        driver.screenshot(png);
        out.append("   picture: ").append(png.getPath()).append('\n');
        System.out.print(out);
        screens.print(out);
        // Flushing after every step keeps screens.txt current if a later step aborts the run.
        screens.flush();
        stepNumber++;
    }
}
