/*
 * Keeps a persisted free-period flag and ends the period once the reader has been active enough.
 * While the flag is on, a Timer started by appResumed fires every 10 seconds on a background
 * thread until appPaused or cancellation stops it. Each firing in the foreground compares the
 * stored scroll and paragraph counters and the session time with fixed limits, then hands the
 * cancellation to the main thread. tryEnableFreePeriod sets the flag asynchronously, and only for
 * a new install that is not pro and was never canceled.
 */
package com.norbevan.book.controller;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.norbevan.book.App;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;

import java.util.Timer;
import java.util.TimerTask;

public class FreePeriodController implements LocalPropertiesParams {

	private static FreePeriodController instance;

	private final int FREE_PERIOD_MIN_VIEWED_PARAGRAPH_COUNT = 55;
	private final int FREE_PERIOD_MIN_SCROLL_COUNT = 34;
	private final int FREE_PERIOD_TIME = 90;
	private final int TICK_TIME = 10 * 1000;

	private LocalPropertyController localPropertyController;
	private boolean freePeriod = false;
	private Timer timer;
	private boolean appInForeground;

	private FreePeriodController() {
		localPropertyController = new LocalPropertyController();
		freePeriod = localPropertyController.getBoolean("IS_FREE_PERIOD");
	}

	public static FreePeriodController getInstance() {
		if (instance == null) {
			instance = new FreePeriodController();
		}
		return instance;
	}

	public void appResumed() {
		appInForeground = true;
		if (freePeriod) {
			if (timer != null) {
				timer.cancel();
			}
			// Any earlier timer is canceled first, so repeated resumes never leave two timers
			// ticking; the first tick runs at once (delay 0).
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					tick();
				}
			}, 0, TICK_TIME);
		}
	}

	public void appPaused() {
		appInForeground = false;
		if (timer != null) {
			timer.cancel();
		}
	}

	private void tick() {
		if (appInForeground) {
			tryCancelFreePeriod();
		}
	}

	private void tryCancelFreePeriod() {
		if (!freePeriod) {
			return;
		}

		// Either counter alone is enough, and both tests are strict: 35 scrolls passes the limit
		// of 34, while 34 does not.
		if (localPropertyController.getInt("SCROLL_COUNT_IN_BOOK_CHAPTER") > FREE_PERIOD_MIN_SCROLL_COUNT
				|| localPropertyController.getInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER") > FREE_PERIOD_MIN_VIEWED_PARAGRAPH_COUNT) {
			if (UserSessionController.getInstance().getCurrentSessionTime() >= FREE_PERIOD_TIME) {
				Handler mainThreadHandler = new Handler(Looper.getMainLooper());
				// The UI work is posted to the main looper because this runs on the Timer thread;
				// cancelling the timer from inside its own task lets this run finish and stops
				// every later one.
				mainThreadHandler.post(() -> freePeriodCanceled());
				timer.cancel();
			}
		}
	}

	private void freePeriodCanceled() {
		freePeriod = false;
		localPropertyController.setProperty("IS_FREE_PERIOD", false);
		// The canceled mark makes tryEnableFreePeriod refuse every later attempt, even on a fresh
		// controller.
		localPropertyController.setProperty("IS_FREE_PERIOD_CANCELED", true);
		if (!ProAccountController.getInstance().isProAccount()) {
			NavigationController.getInstance().navigateToEducationScreen();
			DialogController.getInstance().showFreePeriodCancelDialog();
		}
	}

	public boolean isFreePeriod() {
		return freePeriod;
	}

	public void tryEnableFreePeriod(Consumer consumer) {
		LocalPropertyController localPropertyController = new LocalPropertyController();
		// If the account is pro or the period was already used or started, the consumer is
		// answered at once with null and no state changes.
		if (ProAccountController.getInstance().isProAccount() || localPropertyController.getBoolean("IS_FREE_PERIOD_CANCELED") || localPropertyController.getBoolean("IS_FREE_PERIOD")) {
			consumer.accept(null);
			return;
		}
		new DeviceIdController().isNewInstall(App.getContext(), isNewInstall -> {
			if (isNewInstall) {
				freePeriod = true;
				localPropertyController.setProperty("IS_FREE_PERIOD", true);
				// The answer comes after the app's first resume, so the checks start here.
				if (appInForeground) {
					appResumed();
				}
			}
			// The consumer gets null whether or not the install turned out to be new.
			consumer.accept(null);
		});
	}
}
