/*
 * Holds the education screen's two boolean launch options, isReloginNeeded and
 * isFromActivationEmail, in a map keyed by their names. It converts them to and from a Bundle or a
 * SavedStateHandle. Reading from either source puts false for a missing key, so a parsed instance
 * always has both entries. Builder collects values in its own map and build copies that map into a
 * new instance. A key never set on the Builder reads as false from the getters and is written as
 * false by toBundle and toSavedStateHandle.
 */
package com.norbevan.book.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EducationViewFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to Boolean; an instance made by Builder.build may lack either key.
   */
  private final HashMap arguments = new HashMap();

  private EducationViewFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private EducationViewFragmentArgs(HashMap argumentsMap) {
    // The Builder's entries are copied, so later setter calls on that Builder do not change the
    // built instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static EducationViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    EducationViewFragmentArgs __result = new EducationViewFragmentArgs();
    // The class loader is set before any value is read, so the bundle unparcels with this class's
    // loader.
    bundle.setClassLoader(EducationViewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("isReloginNeeded")) {
      boolean isReloginNeeded;
      isReloginNeeded = bundle.getBoolean("isReloginNeeded");
      __result.arguments.put("isReloginNeeded", isReloginNeeded);
    } else {
      __result.arguments.put("isReloginNeeded", false);
    }
    if (bundle.containsKey("isFromActivationEmail")) {
      boolean isFromActivationEmail;
      isFromActivationEmail = bundle.getBoolean("isFromActivationEmail");
      __result.arguments.put("isFromActivationEmail", isFromActivationEmail);
    } else {
      __result.arguments.put("isFromActivationEmail", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static EducationViewFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    EducationViewFragmentArgs __result = new EducationViewFragmentArgs();
    if (savedStateHandle.contains("isReloginNeeded")) {
      Boolean isReloginNeeded;
      isReloginNeeded = savedStateHandle.get("isReloginNeeded");
      __result.arguments.put("isReloginNeeded", isReloginNeeded.booleanValue());
    } else {
      __result.arguments.put("isReloginNeeded", false);
    }
    if (savedStateHandle.contains("isFromActivationEmail")) {
      Boolean isFromActivationEmail;
      isFromActivationEmail = savedStateHandle.get("isFromActivationEmail");
      __result.arguments.put("isFromActivationEmail", isFromActivationEmail.booleanValue());
    } else {
      __result.arguments.put("isFromActivationEmail", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getIsReloginNeeded() {
    // An absent key reads as false; otherwise the stored Boolean is cast and unboxed.
    return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsFromActivationEmail() {
    return arguments.containsKey("isFromActivationEmail") && (boolean) arguments.get("isFromActivationEmail");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Both keys are always written, with false filling in for an absent one, so fromBundle on the
    // result reproduces the same getter values.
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
    if (arguments.containsKey("isFromActivationEmail")) {
      boolean isFromActivationEmail = (boolean) arguments.get("isFromActivationEmail");
      __result.set("isFromActivationEmail", isFromActivationEmail);
    } else {
      __result.set("isFromActivationEmail", false);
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
    EducationViewFragmentArgs that = (EducationViewFragmentArgs) object;
    // Key presence is compared as well as value, so an instance built with no keys is not equal to
    // one parsed from an empty Bundle, even though all four getter calls return false.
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
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    // Only the getter values feed the hash. For example, relogin true and email false gives
    // 31*(31*1+1)+0 = 992, and both false gives 961. Equal instances always share a hash because
    // equals also compares those values.
    int result = 1;
    result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
    result = 31 * result + (getIsFromActivationEmail() ? 1 : 0);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toString() {
    return "EducationViewFragmentArgs{"
        + "isReloginNeeded=" + getIsReloginNeeded()
        + ", isFromActivationEmail=" + getIsFromActivationEmail()
        + "}";
  }

  /**
   * Mutable counterpart for assembling arguments. The copy constructor starts from an existing
   * instance's entries, and each setter returns the Builder so calls can be chained.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull EducationViewFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public EducationViewFragmentArgs build() {
      EducationViewFragmentArgs result = new EducationViewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setIsReloginNeeded(boolean isReloginNeeded) {
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setIsFromActivationEmail(boolean isFromActivationEmail) {
      this.arguments.put("isFromActivationEmail", isFromActivationEmail);
      return this;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromActivationEmail() {
      return arguments.containsKey("isFromActivationEmail") && (boolean) arguments.get("isFromActivationEmail");
    }
  }
}
