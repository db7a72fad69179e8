/*
 * Decides which promoted companion apps count as new (not installed and never clicked in the
 * promo), using a fixed package list and click flags kept through LocalPropertyController. Callers
 * index the list by position and report clicks through appClicked. It also shows the exam app
 * promotion dialog once usage-time thresholds are passed and records that it was shown.
 */
package com.norbevan.book.controller;

import com.norbevan.book.App;
import com.norbevan.book.R;
import com.norbevan.book.model.Constants;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;
import com.norbevan.book.tools.Tools;

import java.util.Arrays;
import java.util.List;

public class AppPromoController implements LocalPropertiesParams {

    private static AppPromoController instance;
    private LocalPropertyController localPropertyController;
    /**
     * Positions passed to getAppPackage index into this order, so reordering the list changes
     * which package each position maps to.
     */
    private List<String> appPackageList = Arrays.asList(Constants.PDD_EXAM_APP,
            Constants.CAR_DRIVING_APP,
            Constants.CAR_TUTORIAL_APP,
            Constants.MEDICAL_AID_APP,
            Constants.LAWYER_APP);

    public static AppPromoController getInstance() {
        if (instance == null) {
            instance = new AppPromoController();
        }
        return instance;
    }

    /**
     * The constructor is public, so other instances can exist besides the shared one, and each
     * gets its own LocalPropertyController.
     */
    public AppPromoController() {
        localPropertyController = new LocalPropertyController();
    }

    /**
     * The click check comes first, so a clicked app is never new even if it is not installed;
     * otherwise an app is new exactly when it is not installed.
     */
    public boolean isNewApp(String packageName) {
        if (localPropertyController.isAppPromoClicked(packageName)) {
            return false;
        }
        return !Tools.isAppInstalled(packageName);
    }

    /**
     * Counts across all five listed packages, so the result ranges from 0 to 5.
     */
    public int getNewAppsCount() {
        int count = 0;
        for (String app : appPackageList) {
            if (isNewApp(app)) {
                count++;
            }
        }
        return count;
    }

    public String getAppPackage(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to 4.
        return appPackageList.get(position);
    }

    public void appClicked(String packageName) {
        localPropertyController.appPromoClicked(packageName);
    }

    public void tryShowPromotePddExamDialog() {
        if (Tools.isAppInstalled(Constants.PDD_EXAM_APP)) {
            return;
        }
        boolean isPddExamDialogAlreadyShowed = localPropertyController.getBoolean(IS_PDD_EXAM_PROMOTION_SHOWED);
        if (isPddExamDialogAlreadyShowed) {
            return;
        }
        UserSessionController sessionController = UserSessionController.getInstance();
        long appTotalTime = sessionController.getAppTotalTime();
        long currentSessionTime = sessionController.getCurrentSessionTime();
        // times are in seconds: more than 15 minutes in total and 3 minutes in this session
        if (appTotalTime > 900 && currentSessionTime > 180) {
            DialogController.getInstance().showTemplateDialog(R.layout.promote_exam_layout,
                    false, false,
                    view -> {
                        new GooglePlayController().openGooglePlayPage(App.getCurrentActivity(), Constants.PDD_EXAM_APP);
                    });
            // Set right after the dialog is shown, whether or not the user taps through, so later
            // calls return at the flag check.
            localPropertyController.setProperty(IS_PDD_EXAM_PROMOTION_SHOWED, true);
        }
    }
}
