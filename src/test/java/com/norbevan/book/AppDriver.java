package com.norbevan.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.norbevan.book.controller.UserSessionController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and the launcher: it starts MainActivity as Android would,
 * delivers taps, typed text and Back, lets time pass, emulates the process restart the app asks
 * for, and reads what the screen shows. No job logic lives here.
 */
public class AppDriver {

    private ActivityController<MainActivity> controller;
    private Intent lastStartedByApp;

    public MainActivity getActivity() {
        return controller.get();
    }

    public AppDriver start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent);
        controller.setup();
        idle(200);
        return this;
    }

    public AppDriver start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Starts the app and goes past the splash screen with a tap on its logo, as a user does.
     */
    public AppDriver startToEducation() {
        start();
        waitUntil(() -> isShown("tapToContinueTextView") || isShown("rulesButton"), 20000);
        if (!isShown("rulesButton")) {
            tap("logoImageView");
        }
        waitUntil(() -> isShown("rulesButton"), 20000);
        return this;
    }

    /**
     * Lets the app's time pass: the main looper runs what is due (its clock moves on by the given
     * milliseconds) while the network and timer threads run in real time.
     */
    public void idle(long millis) {
        long step = 20;
        for (long passed = 0; passed < millis; passed += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
        checkRestart();
    }

    public boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            checkRestart();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(5);
        }
        return condition.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    public int id(String idName) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * The view with this id name on the top-most window: a showing dialog first, then the
     * activity. Null when no shown view has it.
     */
    public View find(String idName) {
        int id = id(idName);
        for (View root : roots()) {
            View view = findShown(root, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public boolean isShown(String idName) {
        View view = find(idName);
        return view != null && view.isShown();
    }

    private View findShown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Window roots from the top: a showing popup (a spinner's list), showing dialogs (latest
     * first), then the activity.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView().getRootView());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        Activity activity = controller.get();
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    public void tap(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("No shown view with id " + idName);
        }
        view.performClick();
        idle(300);
    }

    /**
     * Taps the first shown view whose text contains the given text: a link there (as
     * LinkMovementMethod does), a row of a list, or else the nearest clickable view.
     */
    public void tapText(String text) {
        for (View root : roots()) {
            View view = findText(root, text);
            if (view != null) {
                CharSequence shown = ((TextView) view).getText();
                if (shown instanceof Spanned) {
                    int at = shown.toString().indexOf(text);
                    ClickableSpan[] links = ((Spanned) shown).getSpans(at, at + text.length(), ClickableSpan.class);
                    if (links.length > 0) {
                        links[0].onClick(view);
                        idle(300);
                        return;
                    }
                }
                View clickable = view;
                while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                    if (clickable.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                        int position = list.getPositionForView(clickable);
                        list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                        idle(300);
                        return;
                    }
                    clickable = (View) clickable.getParent();
                }
                clickable.performClick();
                idle(300);
                return;
            }
        }
        throw new IllegalStateException("No shown view with text " + text);
    }

    /**
     * The first shown view whose text contains the given text, top-most window first; null when none.
     */
    public View findText(String text) {
        for (View root : roots()) {
            View view = findText(root, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private View findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Types into a text field; into a search field it types and submits, as the keyboard's search
     * key does.
     */
    public void type(String idName, String text) {
        View view = find(idName);
        if (view instanceof SearchView) {
            SearchView searchView = (SearchView) view;
            searchView.setIconified(false);
            searchView.setQuery(text, true);
        } else if (view instanceof EditText) {
            ((EditText) view).setText(text);
        } else {
            throw new IllegalStateException("No text field with id " + idName);
        }
        idle(300);
    }

    /**
     * Android hands an intent to the running singleTask activity (another app starts it again).
     */
    public void newIntent(Intent intent) {
        controller.newIntent(intent);
        idle(300);
    }

    /**
     * Back goes to the top-most window, as on a device: a showing dialog first, else the activity.
     */
    public void back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                idle(300);
                return;
            }
        }
        controller.get().onBackPressed();
        idle(300);
    }

    /**
     * A finger fling across the screen, as the activity gets it, in the given direction of the
     * finger: "left" (from right to left) or "right" across its lower part, "up" or "down" across
     * its middle.
     */
    public void swipe(String direction) {
        View root = controller.get().getWindow().getDecorView();
        // from x, from y, to x, to y, as parts of the screen's width and height
        float[] line;
        switch (direction) {
            case "left":
                line = new float[]{0.8f, 0.75f, 0.2f, 0.75f};
                break;
            case "right":
                line = new float[]{0.2f, 0.75f, 0.8f, 0.75f};
                break;
            case "up":
                line = new float[]{0.5f, 0.8f, 0.5f, 0.2f};
                break;
            default:
                line = new float[]{0.5f, 0.2f, 0.5f, 0.8f};
        }
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float x = root.getWidth() * (line[0] + (line[2] - line[0]) * i / 3);
            float y = root.getHeight() * (line[1] + (line[3] - line[1]) * i / 3);
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, actions[i], x, y, 0);
            controller.get().dispatchTouchEvent(event);
            event.recycle();
        }
        idle(300);
    }

    /**
     * Android restarts the app's process when the app asks for it (Tools.restartApp): the
     * activity goes, the process's static state goes, and the activity starts again from the
     * intent the app started. Other started intents open other apps and are only recorded.
     */
    private void checkRestart() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return;
        }
        lastStartedByApp = started;
        boolean ownLaunch = started.getComponent() != null
                && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                && (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        if (ownLaunch) {
            controller.pause().stop().destroy();
            TestSupport.resetAppState();
            controller = Robolectric.buildActivity(MainActivity.class, started);
            controller.setup();
        }
    }

    /**
     * The user leaves and Android ends the app's process: its static state goes, its stored data
     * stays. Start the app again after it.
     */
    public void endProcess() {
        controller.pause().stop().destroy();
        TestSupport.resetAppState();
    }

    /**
     * The app is reinstalled on the same device: the process ends and the app's stored data
     * (preferences, files, databases) goes, while the device's settings (its ANDROID_ID) stay.
     * Start the app again after it.
     */
    public void reinstall() {
        endProcess();
        Application application = RuntimeEnvironment.getApplication();
        String[] prefs = new File(application.getDataDir(), "shared_prefs").list();
        for (String name : prefs == null ? new String[0] : prefs) {
            application.getSharedPreferences(name.replace(".xml", ""), 0).edit().clear().commit();
        }
        for (String name : application.fileList()) {
            application.deleteFile(name);
        }
        for (String name : application.databaseList()) {
            application.deleteDatabase(name);
        }
    }

    /**
     * The user leaves the app (the Home key) and later comes back to it.
     */
    public void pause() {
        controller.pause();
        idle(100);
    }

    public void resume() {
        controller.resume();
        idle(300);
    }

    /**
     * Android recreates the activity in the same process (a configuration change it does not
     * handle itself): the old one is destroyed and a new one restores its saved state.
     */
    public void recreate() {
        controller.recreate();
        idle(300);
    }

    /**
     * The process ends (the activity and the static state go, stored data stays) and the app is
     * started again from its launcher, past the splash.
     */
    public AppDriver restart() {
        endProcess();
        return startToEducation();
    }

    /**
     * The app's session timer (a java.util.Timer) counts real seconds; this lets it tick the given
     * number of times at once, as if that many seconds had passed.
     */
    public void tickSessionTimer(int seconds) {
        try {
            Method tick = UserSessionController.class.getDeclaredMethod("secondTick");
            tick.setAccessible(true);
            for (int i = 0; i < seconds; i++) {
                tick.invoke(UserSessionController.getInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last intent the app started (another app, a browser page, or its own restart).
     */
    public Intent getLastStartedByApp() {
        return lastStartedByApp;
    }

    /**
     * The texts a user sees, top-most window first.
     */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    private void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The activity window with the showing dialogs drawn over it.
     */
    public void screenshot(File file) throws Exception {
        View activityRoot = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, activityRoot.getWidth()), Math.max(1, activityRoot.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activityRoot.draw(canvas);
        List<View> roots = roots();
        for (int i = roots.size() - 2; i >= 0; i--) {
            View dialogRoot = roots.get(i);
            canvas.save();
            canvas.translate((activityRoot.getWidth() - dialogRoot.getWidth()) / 2f,
                    (activityRoot.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
