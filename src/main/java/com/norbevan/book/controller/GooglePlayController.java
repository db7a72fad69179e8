package com.norbevan.book.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.norbevan.book.App;

/**
 * Google Play Store pages and the in-app review.
 */
public class GooglePlayController {

    /**
     * The store app first; without one, the store's web page.
     */
    public void openGooglePlayPage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Starts the app when it is installed, otherwise opens its store page.
     */
    public void runAppOrOpenPlayMarket(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            openGooglePlayPage(context, packageName);
        }
    }

    /**
     * Play's in-app review over the current activity. A failed request is ignored.
     */
    public void showReviewFlow() {
        ReviewManager reviewManager = ReviewManagerFactory.create(App.getContext());
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewManager.launchReviewFlow(App.getCurrentActivity(), task.getResult());
            }
        });
    }
}
