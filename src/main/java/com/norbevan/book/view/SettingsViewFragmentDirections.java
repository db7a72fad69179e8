/*
 * Factories for the two argument-free actions leaving the settings screen. Each returns an
 * ActionOnlyNavDirections for the language or theme screen, which SettingsViewFragment passes to
 * NavigationController.
 */
package com.norbevan.book.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;

/**
 * Navigation actions that leave this screen, in the shape of the checked-in Directions classes.
 */
public class SettingsViewFragmentDirections {
  private SettingsViewFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSettingsViewFragmentToLanguageViewFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_languageViewFragment);
  }

  @NonNull
  public static NavDirections actionSettingsViewFragmentToThemeViewFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingsViewFragment_to_themeViewFragment);
  }
}
