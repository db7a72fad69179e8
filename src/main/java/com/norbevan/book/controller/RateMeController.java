/*
 * Decides when to ask for an app rating and records the outcome in a locally stored RateMe object,
 * which is loaded once when the controller is created. The dialog is shown only to pro accounts
 * that have not rated yet and that meet usage thresholds, which rise with each display. Both
 * showing the dialog and rating save the object straight away.
 */
package com.norbevan.book.controller;

import android.widget.Toast;

import com.norbevan.book.App;
import com.norbevan.book.R;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RateMe;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.RateDialogFragment;

public class RateMeController {

	private static RateMeController instance;

	private RateMe data;

	public static RateMeController getInstance() {
		if (instance == null) {
			instance = new RateMeController();
		}
		return instance;
	}

	public RateMeController() {
		data = (RateMe) DataController.getInstance().getDataFromLocal(DataProviderEnum.RATE_ME);
	}

	public void tryShowRateDialog() {
		UserSessionController.getInstance();

		if (data.isRated()) {
			return;
		}

		if (!ProAccountController.getInstance().isProAccount()) {
			return;
		}

		if (!showRulesIsOk()) {
			return;
		}

		showRateDialog();
	}

	private boolean showRulesIsOk() {
		int showCount = data.getShowCount();
		UserSessionController userSessionController = UserSessionController.getInstance();

		// A showCount of 0 selects the first tier, 1 the second, and 2 or more the remaining one.
		RateMe.ShowRulesTypeEnum showRulesType = showCount == 0 ? RateMe.ShowRulesTypeEnum.FIRST :
				showCount == 1 ? RateMe.ShowRulesTypeEnum.SECOND : RateMe.ShowRulesTypeEnum.REMAINING;

		// The cases fall through, but each later check is stricter than the one before, so a tier
		// that fails its own check also fails the rest. For example, showCount 1 needs a total
		// time over 1800, a session time over 180, and more than 86400 since the last show.
		switch (showRulesType) {
			case FIRST: {
				if (userSessionController.getAppTotalTime() > 10 * 60 && userSessionController.getCurrentSessionTime() > 3 * 60) {
					return true;
				}
			}
			case SECOND: {
				if (userSessionController.getAppTotalTime() > 30 * 60 && userSessionController.getCurrentSessionTime() > 3 * 60 && Tools.getNowInSeconds() - data.getLastShowDate() > 24 * 60 * 60) {
					return true;
				}
			}
			case REMAINING: {
				if (userSessionController.getAppTotalTime() > 60 * 60 && userSessionController.getCurrentSessionTime() > 3 * 60 && Tools.getNowInSeconds() - data.getLastShowDate() > 24 * 60 * 60) {
					return true;
				}
			}
		}
		return false;

	}

	public void showRateDialog() {
		// The show is counted and saved before the dialog appears.
		data.setLastShowDate(Tools.getNowInSeconds());
		data.setShowCount(data.getShowCount() + 1);
		save();

		RateDialogFragment dialog = new RateDialogFragment();
		dialog.show(App.getCurrentAppCompatActivity().getSupportFragmentManager(), "RateDialog");
		AnalyticsController.getInstance().trackEventWithoutValue("RATE_DIALOG_SHOWN");
	}

	private void save() {
		DataController.getInstance().saveDataToLocal(DataProviderEnum.RATE_ME, data);
	}

	public void rate(int rate) {
		AnalyticsController.getInstance().trackRate(rate);

		if (rate == 5) {
			new GooglePlayController().showReviewFlow();
		} else {
			Toast.makeText(App.getContext(), App.getContext().getString(R.string.reward_item_2), Toast.LENGTH_SHORT).show();
		}

		// Any rating, not only 5, marks the data as rated, so tryShowRateDialog never shows the
		// dialog again.
		data.setRated(true);
		save();
	}
}
