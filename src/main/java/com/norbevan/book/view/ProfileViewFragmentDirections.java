/*
 * Builds the NavDirections for the three actions leaving the profile screen: to login, to settings
 * and to my comments. The settings and comments actions carry no arguments and are plain
 * ActionOnlyNavDirections. The login action has its own class so the caller can set
 * isReloginNeeded. Its Bundle carries that key as false unless it was set, and
 * LoginViewFragmentArgs reads the same key at the destination.
 */
package com.norbevan.book.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;

import java.util.HashMap;

/**
 * Navigation actions that leave this screen, in the shape of the checked-in Directions classes.
 */
public class ProfileViewFragmentDirections {
  private ProfileViewFragmentDirections() {
  }

  @NonNull
  public static ActionProfileToLoginViewFragment actionProfileToLoginViewFragment() {
    // Returns a new object on each call, so setting the flag on one action does not affect
    // another.
    return new ActionProfileToLoginViewFragment();
  }

  @NonNull
  public static NavDirections actionProfileToSettingsViewFragment() {
    return new ActionOnlyNavDirections(R.id.action_profile_to_settingsViewFragment);
  }

  @NonNull
  public static NavDirections actionProfileToMyCommentsViewFragment() {
    return new ActionOnlyNavDirections(R.id.action_profile_to_myCommentsViewFragment);
  }

  public static class ActionProfileToLoginViewFragment implements NavDirections {
    /**
     * Holds isReloginNeeded only after the setter runs; getArguments supplies the default
     * otherwise.
     */
    private final HashMap arguments = new HashMap();

    private ActionProfileToLoginViewFragment() {
    }

    @NonNull
    public ActionProfileToLoginViewFragment setIsReloginNeeded(boolean isReloginNeeded) {
      // Returns this for chaining, e.g.
      // actionProfileToLoginViewFragment().setIsReloginNeeded(true).
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("isReloginNeeded")) {
        boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
        __result.putBoolean("isReloginNeeded", isReloginNeeded);
      } else {
        // An unset flag is sent as false, so the destination always finds the key.
        __result.putBoolean("isReloginNeeded", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_profile_to_loginViewFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionProfileToLoginViewFragment that = (ActionProfileToLoginViewFragment) object;
      // An absent key and an explicit false give the same getter value but are not equal.
      if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
        return false;
      }
      if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
      // The action id is mixed in after the flag: 31 * (31 + flag) + actionId, with flag 1 for
      // true and 0 for false.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionProfileToLoginViewFragment(actionId=" + getActionId() + "){"
          + "isReloginNeeded=" + getIsReloginNeeded()
          + "}";
    }
  }
}
