/*
 * Sends usage events to Firebase Analytics through a lazily created shared instance, whose
 * constructor gets the FirebaseAnalytics object from the app context. sendStartupAnalytics runs
 * five private trackers, and each logs at most one event. Each tracker reads the current setting
 * or account state from DataControllerHelper or ProAccountController, picks the event name from
 * that state and puts the state text in the VALUE parameter. trackRate and trackEventWithoutValue
 * log events on demand. Every event goes through sendEventToFirebaseAnalytics.
 */
package com.norbevan.book.controller;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norbevan.book.App;
import com.norbevan.book.model.AnalyticsParams;
import com.norbevan.book.model.User;

public class AnalyticsController implements AnalyticsParams {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AnalyticsController instance;
    private FirebaseAnalytics firebaseAnalytics;

    public static AnalyticsController getInstance() {
        if (instance == null) {
            instance = new AnalyticsController();
        }
        return instance;
    }

    private AnalyticsController() {
        // App.getContext must already return a usable context by the time getInstance is first
        // called.
        firebaseAnalytics = FirebaseAnalytics.getInstance(App.getContext());
    }

    private void sendEventToFirebaseAnalytics(String eventName, Bundle params) {
        firebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * The trackers do not depend on each other, so this order only sets the order in which the
     * events are logged.
     */
    public void sendStartupAnalytics() {
        trackLanguage();
        trackProAccount();
        trackTheme();
        trackThemeConsideringSystemMode();
        trackUserType();
    }

    private void trackUserType() {
        Bundle params = new Bundle();
        User user = DataControllerHelper.getUser();
        // VALUE is the text "true" or "false" made by string concatenation; the event name then
        // tells social sign-in, email sign-in and USER_QUEST apart.
        params.putString(FirebaseAnalytics.Param.VALUE, "" +
                user.isAuthorized());
        if (user.isAuthorized()) {
            if (user.isFromSocial()) {
                sendEventToFirebaseAnalytics("USER_AUTHORIZED_USING_SOCIAL", params);
            } else {
                sendEventToFirebaseAnalytics("USER_AUTHORIZED_USING_EMAIL", params);
            }
        } else {
            sendEventToFirebaseAnalytics("USER_QUEST", params);
        }
    }

    private void trackTheme() {
        Bundle params = new Bundle();
        // VALUE holds the resolved theme, while the event name comes from the stored setting; a
        // SYSTEM setting logs THEME_SYSTEM with the resolved theme as its value.
        params.putString(FirebaseAnalytics.Param.VALUE, DataControllerHelper.getThemeConsideringSystemMode().toString());
        switch (DataControllerHelper.getTheme()) {
            case LIGHT: {
                sendEventToFirebaseAnalytics("THEME_LIGHT", params);
                break;
            }
            case DARK: {
                sendEventToFirebaseAnalytics("THEME_DARK", params);
                break;
            }
            case SYSTEM: {
                sendEventToFirebaseAnalytics("THEME_SYSTEM", params);
                break;
            }
        }
    }

    private void trackThemeConsideringSystemMode() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.VALUE, DataControllerHelper.getThemeConsideringSystemMode().toString());
        // Only a resolved LIGHT or DARK logs an event; any other value logs nothing.
        switch (DataControllerHelper.getThemeConsideringSystemMode()) {
            case LIGHT: {
                sendEventToFirebaseAnalytics("USED_THEME_LIGHT", params);
                break;
            }
            case DARK: {
                sendEventToFirebaseAnalytics("USED_THEME_DARK", params);
                break;
            }
        }
    }

    private void trackProAccount() {
        ProAccountController controller = ProAccountController.getInstance();
        // Non-pro users log nothing, and so does a pro account that matches neither source; the
        // site source is checked first, so if both held, only PRO_ACCOUNT_FROM_SITE would be sent.
        if (controller.isProAccount()) {
            Bundle params = new Bundle();
            if (controller.isProAccountFromSite()) {
                params.putString(FirebaseAnalytics.Param.VALUE, "PRO_ACCOUNT_FROM_SITE");
                sendEventToFirebaseAnalytics("PRO_ACCOUNT_FROM_SITE", params);
            } else if (controller.isProAccountFromGoogle()) {
                params.putString(FirebaseAnalytics.Param.VALUE, "PRO_ACCOUNT_FROM_GOOGLE");
                sendEventToFirebaseAnalytics("PRO_ACCOUNT_FROM_GOOGLE", params);
            }
        }
    }

    private void trackLanguage() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.VALUE, DataControllerHelper.getLocale().toString());
        // Only the UA and RU locales produce an event; for any other locale the bundle is built
        // but nothing is sent.
        switch (DataControllerHelper.getLocale()) {
            case UA: {
                sendEventToFirebaseAnalytics("LANGUAGE_UA", params);
                break;
            }
            case RU: {
                sendEventToFirebaseAnalytics("LANGUAGE_RU", params);
                break;
            }
        }
    }

    public void trackRate(int rate) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.VALUE, "" + rate);
        // Only exactly 5 counts as a top rating; for example, rate 4 logs RATE_LESS_THAN_5_STAR
        // with VALUE "4", and so does 0 or any value above 5.
        if (rate == 5) {
            sendEventToFirebaseAnalytics("RATE_5_STAR", params);
        } else {
            sendEventToFirebaseAnalytics("RATE_LESS_THAN_5_STAR", params);
        }
    }

    public void trackEventWithoutValue(String eventName) {
        Bundle bundle = new Bundle();
        // VALUE is always "1", so these events carry the same parameter key as the rest.
        bundle.putString(FirebaseAnalytics.Param.VALUE, "1");
        sendEventToFirebaseAnalytics(eventName, bundle);
    }
}
