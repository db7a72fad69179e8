package com.norbevan.book.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norbevan.book.MainActivity;

/**
 * Base of every screen of the navigation graph. It keeps the activity as controller, shows or
 * hides the bottom navigation when the screen becomes current, keeps the state a screen saves
 * through saveDataToRestore while it stays on the back stack without a view, and turns horizontal
 * flings into onLeftSwipe/onRightSwipe while swipe detection is enabled.
 */
public class BaseFragment extends Fragment {

    private static final String DATA_TO_RESTORE_STATE = "base_fragment_data_to_restore_state";
    private static final int SWIPE_MIN_DISTANCE_DP = 50;

    protected View view;
    protected MainActivity controller;
    protected Bundle dataToRestore;

    private GestureDetector swipeDetector;
    private boolean isSwipeDetectionEnabled;
    private int[] ignoreTopBottomScreenY;

    public BaseFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        controller = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dataToRestore = savedInstanceState.getBundle(DATA_TO_RESTORE_STATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBottomNavigationVisibility();
    }

    @Override
    public void onDestroyView() {
        // The fragment may stay on the back stack without a view; the next view reads this.
        dataToRestore = new Bundle();
        saveDataToRestore(dataToRestore);
        disableSwipeDetection();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getView() != null) {
            dataToRestore = new Bundle();
            saveDataToRestore(dataToRestore);
        }
        if (dataToRestore != null) {
            outState.putBundle(DATA_TO_RESTORE_STATE, dataToRestore);
        }
    }

    public void saveDataToRestore(Bundle bundle) {
    }

    protected void loadData() {
    }

    protected void dataLoaded() {
    }

    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(true);
    }

    /**
     * Gets every touch of the activity. Returning true would swallow the touch, so it never does.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isSwipeDetectionEnabled && swipeDetector != null) {
            swipeDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * ignoreTopBottomScreenY is null or {top, bottom} in screen pixels: gestures starting in that
     * band are not swipes.
     */
    protected void enableSwipeDetection(int[] ignoreTopBottomScreenY) {
        this.ignoreTopBottomScreenY = ignoreTopBottomScreenY;
        if (swipeDetector == null) {
            swipeDetector = new GestureDetector(controller, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return onFlingDetected(e1, e2);
                }
            });
        }
        isSwipeDetectionEnabled = true;
    }

    protected void disableSwipeDetection() {
        isSwipeDetectionEnabled = false;
    }

    private boolean onFlingDetected(MotionEvent e1, MotionEvent e2) {
        if (e1 == null || e2 == null) {
            return false;
        }

        int[] ignore = ignoreTopBottomScreenY;
        if (ignore != null && e1.getRawY() >= ignore[0] && e1.getRawY() <= ignore[1]) {
            return false;
        }

        float dx = e2.getRawX() - e1.getRawX();
        float dy = e2.getRawY() - e1.getRawY();
        float minDistance = SWIPE_MIN_DISTANCE_DP * controller.getResources().getDisplayMetrics().density;
        if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) < minDistance) {
            return false;
        }

        // Finger from right to left is a left swipe.
        if (dx < 0) {
            onLeftSwipe();
        } else {
            onRightSwipe();
        }
        return true;
    }

    public void onLeftSwipe() {
    }

    public void onRightSwipe() {
    }
}
