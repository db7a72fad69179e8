/*
 * Opens the exam app with extras asking for an express test of the given section in the current
 * locale, or shows an install dialog when that package has no launch intent.
 */
package com.norbevan.book.controller;

import android.content.Context;
import android.content.Intent;

import com.norbevan.book.model.Constants;

public class AppsCommunicationController {

    public void runPddExamApp(Context context, int sectionId) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(Constants.PDD_EXAM_APP);
        // getLaunchIntentForPackage returns null when the package is not installed or cannot be
        // launched.
        if (intent != null) {
            intent.putExtra("action", "EXPRESS_TEST");
            intent.putExtra("sectionId", sectionId);
            intent.putExtra("locale", DataControllerHelper.getLocale().toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            DialogController.getInstance().showInstallPddExamAppDialog(context);
        }
    }
}
