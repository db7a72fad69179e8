/*
 * Tracks how long and how often the app is used, keeping a UserSession record that is loaded from
 * and saved through DataController. A one-second Timer adds to the current and total time only
 * between appResumed and appPaused, and it saves every ten counted seconds. appResumed also stamps
 * the first launch and opens a new session once ten minutes have passed since the current one
 * started. checkSessionValid reacts to a server message by logging out and returning to the login
 * screen.
 */
package com.norbevan.book.controller;

import com.norbevan.book.App;
import com.norbevan.book.MainActivity;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.UserSession;
import com.norbevan.book.tools.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class UserSessionController {
    private static UserSessionController instance;

    private UserSession data;


    /**
     * Seconds counted since the last new session. It starts at 0 and lives only in memory, unlike
     * the total time held in data.
     */
    private int currentSessionTime = 0;

    private boolean appInForeground;

    public static UserSessionController getInstance() {
        if (instance == null) {
            instance = new UserSessionController();
        }
        return instance;
    }

    public UserSessionController() {
        data = (UserSession)DataController.getInstance().getDataFromLocal(DataProviderEnum.USER_SESSION);

        // With a delay of 0 and a period of 1000 ms, the first tick runs at once and then about
        // once a second, on the Timer's own thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                secondTick();
            }
        }, 0, 1000);
    }

    private void secondTick() {
        if (appInForeground) {
            currentSessionTime++;
            data.setTotalTime(data.getTotalTime() + 1);
            // Saves at 10, 20, 30 counted seconds and so on, so up to nine seconds of total time
            // can be unsaved at any moment; appPaused saves whatever remains.
            if (currentSessionTime % 10 == 0) {
                saveData();
            }
        }
    }

    private void saveData() {
        DataController.getInstance().saveDataToLocal(DataProviderEnum.USER_SESSION, data);
    }

    public boolean checkSessionValid(String message) {
        System.out.println("NORBEVAN: DEBUG: session is not valid: " + message);
        // Only this message, in any letter case, counts as invalid; null or any other text returns
        // true. Without a current activity it still returns false, but nothing is logged out.
        if (message != null && message.equalsIgnoreCase("device id mismatch")) {
            MainActivity activity = (MainActivity)App.getCurrentActivity();
            if (activity != null) {
                UserController userController = new UserController();
                userController.logout();

                activity.setLoaderVisibility(false);
                activity.setBackAllowed(true);
                NavigationController.getInstance().navigateToLoginScreen(true);
                return false;
            }
            return false;
        }
        return true;
    }

    public void appResumed() {
        appInForeground = true;
        if (isFirstLaunch()) {
            firstLaunch();
        }

        int nowInSeconds = Tools.getNowInSeconds();
        int diffInSeconds = nowInSeconds - data.getStartTime();
        // Example: with startTime 1000, a resume at 1500 gives 500 and stays in the same session,
        // while a resume at 1600 gives 600 and starts a new one. The gap is measured from the
        // session start, not from the last pause.
        if (diffInSeconds >= 60 * 10) {
            newSessionStarted(nowInSeconds);
        }
    }

    private void newSessionStarted(int nowInSeconds) {
        data.setCount(data.getCount() + 1);
        data.setStartTime(nowInSeconds);
        currentSessionTime = 0;
    }

    public boolean isFirstLaunch() {
        return data.getFirstLaunch() == 0;
    }

    public void firstLaunch() {
        data.setFirstLaunch(Tools.getNowInSeconds());
    }

    public void appPaused() {
        appInForeground = false;
        saveData();
    }

    public int getSessionCount() {
        return data.getCount();
    }

    public int getAppTotalTime() {
        return data.getTotalTime();
    }

    public int getCurrentSessionTime() {
        return currentSessionTime;
    }
}
