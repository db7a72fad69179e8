/*
 * Gives the other controllers one shared entry point to the Navigation component of the activity's
 * nav_host_fragment. Callers should fetch it through getInstance each time, because that call
 * swaps in the controller of whichever activity is current. Besides plain navigation, it builds
 * two fixed flows that reset the back stack to the splash screen. It also tracks open dialog
 * fragments so they can all be dismissed before the login flow. Touch events go to the first child
 * fragment of the nav host.
 */
package com.norbevan.book.controller;

import android.view.MotionEvent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.norbevan.book.App;
import com.norbevan.book.R;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.EducationViewFragmentDirections;
import com.norbevan.book.view.SplashViewFragmentDirections;
import com.norbevan.book.view.base.BaseFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton around the NavController of the nav host. It is captured on first use, and taken again
 * from the nav host of a new activity (one recreated after a rotation, say).
 */
public class NavigationController {

    private static NavigationController instance;

    private AppCompatActivity activity;
    private NavController androidNavController;
    private Set<DialogFragment> openedDialogs = new HashSet<DialogFragment>();

    public static NavigationController getInstance() {
        AppCompatActivity currentActivity = App.getCurrentAppCompatActivity();
        if (instance == null) {
            instance = new NavigationController();
        } else if (currentActivity != null && currentActivity != instance.activity) {
            // The destroyed activity's nav host is left for the new one's; the listed dialogs stay.
            instance.activity = currentActivity;
            instance.androidNavController = ((NavHostFragment) currentActivity.getSupportFragmentManager()
                    .findFragmentById(R.id.nav_host_fragment)).getNavController();
        }
        return instance;
    }

    /**
     * Needs a current activity whose layout already holds nav_host_fragment; only the first
     * getInstance call reaches this constructor.
     */
    private NavigationController() {
        activity = App.getCurrentAppCompatActivity();
        NavHostFragment navHostFragment = (NavHostFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        androidNavController = navHostFragment.getNavController();
    }

    /**
     * Any failure here, such as an action that does not start at the current destination, is
     * printed and the whole app is restarted instead of crashing.
     */
    public void navigate(@NonNull NavDirections directions) {
        try {
            androidNavController.navigate(directions);
        } catch (Exception e) {
            e.printStackTrace();
            Tools.restartApp();
        }
    }

    /**
     * Unlike the directions overload, this one lets exceptions reach the caller.
     */
    public void navigate(@IdRes int resId) {
        androidNavController.navigate(resId);
    }

    public void clearBackStack() {
        // Navigation 2.3 saves no back stacks (clearBackStack(String) came with 2.4), so there is
        // no saved state of "nav_graph" to clear.
    }

    public void popBackStack(@IdRes int destinationId) {
        popBackStack(destinationId, false);
    }

    public void popBackStack(@IdRes int destinationId, boolean inclusive) {
        androidNavController.popBackStack(destinationId, inclusive);
    }

    public boolean isInBackStack(@IdRes int destinationId) {
        try {
            // getBackStackEntry throws IllegalArgumentException when the destination is not on the
            // back stack, and that is turned into false.
            androidNavController.getBackStackEntry(destinationId);
        } catch (IllegalArgumentException e) {
            return false;
        }

        return true;
    }

    public void popBackStack() {
        androidNavController.popBackStack();
    }

    /**
     * Looks the nav host up again from the current activity instead of using the stored
     * controller, and takes its first child fragment, or null when it has none.
     */
    public BaseFragment getCurrentFragment() {
        NavHostFragment navHostFragment = (NavHostFragment)
                App.getCurrentAppCompatActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        List<Fragment> list = navHostFragment.getChildFragmentManager().getFragments();

        return list.size() > 0 ? (BaseFragment) list.get(0) : null;
    }

    public void restartPage() {
        // The id is read before popping because afterwards the current destination is the previous
        // screen: with screens A then B, this pops B and pushes a fresh B.
        int currentId = getCurrentDestinationId();
        androidNavController.popBackStack();
        androidNavController.navigate(currentId);
    }

    public void navigateToLoginScreen(boolean isReloginNeeded) {
        closeAllOpenedDialogs();
        // Pops back to the splash destination but keeps it (not inclusive), then pushes education
        // and login on top, so going back from login lands on education; both actions carry the
        // relogin flag.
        popBackStack(R.id.splashViewFragment);
        SplashViewFragmentDirections.ActionSplashViewFragmentToEducation action = SplashViewFragmentDirections.actionSplashViewFragmentToEducation();
        action.setIsReloginNeeded(isReloginNeeded);
        navigate(action);
        EducationViewFragmentDirections.ActionEducationViewFragmentToLoginViewFragment action2 = EducationViewFragmentDirections.actionEducationViewFragmentToLoginViewFragment();
        action2.setIsReloginNeeded(isReloginNeeded);
        navigate(action2);
    }

    public void closeAllOpenedDialogs() {
        // Entries are not removed here; they leave the set only through removeDialog.
        for (DialogFragment dialogFragment : openedDialogs) {
            dialogFragment.dismiss();
        }
    }

    public void navigateToEducationScreen() {
        popBackStack(R.id.splashViewFragment);
        navigate(SplashViewFragmentDirections.actionSplashViewFragmentToEducation());
    }

    public NavController getAndroidNavController() {
        return androidNavController;
    }

    public int getCurrentDestinationId() {
        return androidNavController.getCurrentDestination().getId();
    }

    public void navigateUp() {
        androidNavController.navigateUp();
    }

    /**
     * Returns the fragment's own answer, or false when the nav host has no child fragment.
     */
    public boolean onTouchEvent(MotionEvent event) {
        BaseFragment baseFragment = getCurrentFragment();
        if (baseFragment != null) {
            return baseFragment.onTouchEvent(event);
        } else {
            return false;
        }
    }

    public void addDialog(DialogFragment fragment) {
        // The set is a HashSet, so adding the same dialog twice keeps one entry.
        openedDialogs.add(fragment);
    }

    public void removeDialog(DialogFragment fragment) {
        openedDialogs.remove(fragment);
    }
}
