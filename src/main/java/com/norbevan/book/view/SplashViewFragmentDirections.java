/*
 * Describes the navigation action from the splash screen to the education destination, with two
 * optional boolean arguments. The static factory returns a fresh action, and the chained setters
 * store isReloginNeeded and isFromActivationEmail in a map. getArguments turns them into a Bundle
 * that always holds both keys, with false for any flag never set. equals, hashCode and toString
 * read the same map through the getters, so an unset flag behaves like false everywhere except in
 * the presence check of equals.
 */
package com.norbevan.book.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;

import java.util.HashMap;

public class SplashViewFragmentDirections {
  /**
   * Holds only static members, so it is not meant to be instantiated.
   */
  private SplashViewFragmentDirections() {
  }

  @NonNull
  public static ActionSplashViewFragmentToEducation actionSplashViewFragmentToEducation() {
    return new ActionSplashViewFragmentToEducation();
  }

  public static class ActionSplashViewFragmentToEducation implements NavDirections {
    /**
     * Holds only the flags that have been set; an absent key means the flag was never given.
     */
    private final HashMap arguments = new HashMap();

    private ActionSplashViewFragmentToEducation() {
    }

    @NonNull
    public ActionSplashViewFragmentToEducation setIsReloginNeeded(boolean isReloginNeeded) {
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @NonNull
    public ActionSplashViewFragmentToEducation setIsFromActivationEmail(boolean isFromActivationEmail) {
      this.arguments.put("isFromActivationEmail", isFromActivationEmail);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // Both keys are written every time, so the destination can read either one without a
      // presence check.
      Bundle __result = new Bundle();
      if (arguments.containsKey("isReloginNeeded")) {
        boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
        __result.putBoolean("isReloginNeeded", isReloginNeeded);
      } else {
        __result.putBoolean("isReloginNeeded", false);
      }
      if (arguments.containsKey("isFromActivationEmail")) {
        boolean isFromActivationEmail = (boolean) arguments.get("isFromActivationEmail");
        __result.putBoolean("isFromActivationEmail", isFromActivationEmail);
      } else {
        __result.putBoolean("isFromActivationEmail", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The navigation action id the destination is reached by.
      return R.id.action_splashViewFragment_to_education;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      // Unboxes the stored value. Without a prior setIsReloginNeeded() it is false, as in
      // getArguments.
      return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromActivationEmail() {
      // Same rule: false until setIsFromActivationEmail() is called.
      return arguments.containsKey("isFromActivationEmail") && (boolean) arguments.get("isFromActivationEmail");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSplashViewFragmentToEducation that = (ActionSplashViewFragmentToEducation) object;
      // Presence is compared before value. The value getters are then called, and an unset flag
      // reads as false.
      if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
        return false;
      }
      if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
        return false;
      }
      if (arguments.containsKey("isFromActivationEmail") != that.arguments.containsKey("isFromActivationEmail")) {
        return false;
      }
      if (getIsFromActivationEmail() != that.getIsFromActivationEmail()) {
        return false;
      }
      // The action id is always the same for this class, so this check cannot separate two
      // instances of it.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With both flags false (or unset) the result is 29791 plus the action id.
      result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
      // For example, with only isReloginNeeded true: 31 + 1 = 32, 32 × 31 = 992, and 992 × 31 =
      // 30752, plus the action id.
      result = 31 * result + (getIsFromActivationEmail() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Unset flags are printed as false, the same as in getArguments.
      return "ActionSplashViewFragmentToEducation(actionId=" + getActionId() + "){"
          + "isReloginNeeded=" + getIsReloginNeeded()
          + ", isFromActivationEmail=" + getIsFromActivationEmail()
          + "}";
    }
  }
}
