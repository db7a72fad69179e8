package com.norbevan.book.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import com.norbevan.book.App;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.ThemeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

public class Tools {

    /**
     * Closes every activity of the app's task, e.g. to go back to the exam app that opened it.
     */
    public static void exitFromApp() {
        App.getCurrentActivity().finishAffinity();
    }

    /**
     * Starts the app anew in a new task and ends this process, so that every singleton starts
     * from scratch (a new theme or language takes effect).
     */
    public static void restartApp() {
        Context context = App.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The colour value of a theme attribute (e.g. R.attr.mainText).
     */
    public static int getColorFromAttr(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.data;
    }

    /**
     * Replaces the last occurrence only; text without the target comes back unchanged.
     */
    public static String replaceLast(String text, String target, String replacement) {
        int index = text.lastIndexOf(target);
        if (index == -1) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date fromStringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String fromDateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static Spanned fromHtml(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Marks every match of the query, ignoring case, with a background: yellow in the light
     * theme, #CC3367 in the dark one. Earlier marks are removed first; a null or empty query only
     * removes them.
     */
    public static SpannableString highlightString(Spanned text, String query) {
        SpannableString result = new SpannableString(text);
        for (BackgroundColorSpan span : result.getSpans(0, result.length(), BackgroundColorSpan.class)) {
            result.removeSpan(span);
        }
        if (query == null || query.isEmpty()) {
            return result;
        }

        int color = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.LIGHT ? Color.YELLOW : Color.parseColor("#CC3367");
        String value = result.toString();
        int index = 0;
        // Matches do not overlap: "aa" in "aaaa" marks 0-2 and 2-4.
        while (index + query.length() <= value.length()) {
            if (value.regionMatches(true, index, query, 0, query.length())) {
                result.setSpan(new BackgroundColorSpan(color), index, index + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index += query.length();
            } else {
                index++;
            }
        }
        return result;
    }

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Epoch seconds of a "yyyy-MM-dd HH:mm:ss" time given in the source zone.
     */
    public static int fromStringDateToIntInSeconds(String date, ZoneId sourceZone, ZoneId targetZone) {
        LocalDateTime localDateTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return (int) localDateTime.atZone(sourceZone).withZoneSameInstant(targetZone).toEpochSecond();
    }

    /**
     * "Europe/Kiev" rather than "Europe/Kyiv", which older time zone data lacks.
     */
    public static ZoneId kyivZone() {
        return ZoneId.of("Europe/Kiev");
    }

    /**
     * A short phrase in the given language: just now, N min, N h or N days ago.
     */
    public static String getTimeAgo(int secondsAgo, LanguageEnum language) {
        boolean isUa = language == LanguageEnum.UA;
        if (secondsAgo < 60) {
            return isUa ? "щойно" : "только что";
        }
        if (secondsAgo < 60 * 60) {
            return (secondsAgo / 60) + (isUa ? " хв тому" : " мин назад");
        }
        if (secondsAgo < 24 * 60 * 60) {
            return (secondsAgo / (60 * 60)) + (isUa ? " год тому" : " ч назад");
        }
        return (secondsAgo / (24 * 60 * 60)) + (isUa ? " дн. тому" : " дн. назад");
    }

    public static int getNowInSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Installed here means the app can be launched.
     */
    public static boolean isAppInstalled(String packageName) {
        return App.getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * "3,8," gives "3,8"; "" stays "".
     */
    public static String removeLastSymbol(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, text.length() - 1);
    }

    public static int fromDPToPX(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, App.getContext().getResources().getDisplayMetrics());
    }

    /**
     * Null when there is no such asset.
     */
    public static Drawable getDrawableFromAssets(String path) {
        try (InputStream inputStream = App.getContext().getAssets().open(path)) {
            return Drawable.createFromStream(inputStream, null);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True while some part of the view is shown on the screen.
     */
    public static boolean isOnScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
