/*
 * Holds the login screen's one navigation argument, the boolean isReloginNeeded, in a raw map and
 * converts it to and from a Bundle or a SavedStateHandle. fromBundle and fromSavedStateHandle
 * always store a value, false when the key is absent. The Builder stores it only once
 * setIsReloginNeeded is called. Every getter, toBundle and toSavedStateHandle read an absent key
 * as false. equals also compares whether the key is present, so an instance built without the
 * setter and one read from an empty Bundle are not equal, yet both hash to 31.
 */
package com.norbevan.book.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Typed navigation arguments for LoginViewFragment: isReloginNeeded, false by default.
 */
public class LoginViewFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; the only key used is isReloginNeeded, stored as a boxed
   * Boolean.
   */
  private final HashMap arguments = new HashMap();

  private LoginViewFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private LoginViewFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries into this instance's own map, so later setter calls on the
    // Builder do not change an instance already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LoginViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LoginViewFragmentArgs __result = new LoginViewFragmentArgs();
    // Lets the Bundle unparcel its values with the app's class loader before any key is read.
    bundle.setClassLoader(LoginViewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("isReloginNeeded")) {
      boolean isReloginNeeded;
      isReloginNeeded = bundle.getBoolean("isReloginNeeded");
      __result.arguments.put("isReloginNeeded", isReloginNeeded);
    } else {
      // An absent key stores false, so after fromBundle the key is always present.
      __result.arguments.put("isReloginNeeded", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LoginViewFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    LoginViewFragmentArgs __result = new LoginViewFragmentArgs();
    if (savedStateHandle.contains("isReloginNeeded")) {
      Boolean isReloginNeeded;
      isReloginNeeded = savedStateHandle.get("isReloginNeeded");
      // A SavedStateHandle can hold null under the key, which the primitive boolean cannot take;
      // Bundle.getBoolean has no such case.
      if (isReloginNeeded == null) {
        throw new IllegalArgumentException("Argument \"isReloginNeeded\" of type boolean does not support null values");
      }
      __result.arguments.put("isReloginNeeded", isReloginNeeded.booleanValue());
    } else {
      __result.arguments.put("isReloginNeeded", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getIsReloginNeeded() {
    // Short-circuits to false when the key is absent, so the unboxing cast only runs on a stored
    // value.
    return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("isReloginNeeded")) {
      boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
      __result.putBoolean("isReloginNeeded", isReloginNeeded);
    } else {
      // An absent key is written as false, so the Bundle always carries the key.
      __result.putBoolean("isReloginNeeded", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("isReloginNeeded")) {
      boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
      __result.set("isReloginNeeded", isReloginNeeded);
    } else {
      __result.set("isReloginNeeded", false);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    LoginViewFragmentArgs that = (LoginViewFragmentArgs) object;
    // Presence is compared first: an absent key and an explicit false read as the same value but
    // do not compare equal.
    if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
      return false;
    }
    if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // Only the value enters the hash, 31 for false and 32 for true, which keeps equal instances
    // hashing alike.
    result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toString() {
    return "LoginViewFragmentArgs{"
        + "isReloginNeeded=" + getIsReloginNeeded()
        + "}";
  }

  /**
   * Mutable builder: the copy constructor starts from another instance's map, while the
   * no-argument one starts empty, so the key stays absent until the setter runs.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull LoginViewFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public LoginViewFragmentArgs build() {
      LoginViewFragmentArgs result = new LoginViewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setIsReloginNeeded(boolean isReloginNeeded) {
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
    }
  }
}
