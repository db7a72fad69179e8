/*
 * Shows the settings screen and routes each control's choice to its destination. The language and
 * theme buttons open their own screens through NavigationController, and font size and video
 * choices are written locally through DataController. Logout and account deletion go through a
 * confirmation dialog and then UserController. onViewCreated runs in a fixed order: lookups,
 * title, filling the controls from DataControllerHelper, and listeners last. updateViewComponents
 * is the one place that copies stored state into the view, and it runs again after a logout or a
 * successful deletion so the account section follows the user's new state.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.FontSizeEnum;
import com.norbevan.book.model.VideoShowTypeEnum;
import com.norbevan.book.view.base.BackTitleView;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.button.NorbevanRadioButton;
import com.norbevan.book.view.base.button.NorbevanRadioButtonGroup;

/**
 * Settings: language and theme screens, font size, video on/off, logout and account deletion for
 * a logged-in user, and the legal links.
 */
public class SettingsViewFragment extends BaseFragment {

    /**
     * View references filled once by getComponentsFromLayout after inflation; every other method
     * assumes they are set.
     */
    private BackTitleView backTitleView;
    private View languageButton;
    private View themeButton;
    private NorbevanRadioButtonGroup fontSizeButtonsGroup;
    private NorbevanRadioButtonGroup videoButtonsGroup;
    private View accountContainer;
    private View logoutButton;
    private View deleteAccountButton;
    private View userAgreementTextView;
    private View privacyPolicyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited view field, which getComponentsFromLayout reads.
        view = inflater.inflate(R.layout.settings_view, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lookups must come before setup and update, and listeners are attached only after the
        // groups already show the stored values.
        getComponentsFromLayout();
        setupViewComponents();
        updateViewComponents();
        addListeners();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // Overrides the base default, which shows the bottom navigation each time a screen
        // resumes; this screen hides it.
        controller.setBottomNavigationVisibility(false);
    }

    private void getComponentsFromLayout() {
        backTitleView = view.findViewById(R.id.backTitleView);
        languageButton = view.findViewById(R.id.languageButton);
        themeButton = view.findViewById(R.id.themeButton);
        accountContainer = view.findViewById(R.id.accountContainer);
        logoutButton = view.findViewById(R.id.logoutButton);
        deleteAccountButton = view.findViewById(R.id.deleteAccountButton);
        userAgreementTextView = view.findViewById(R.id.userAgreementTextView);
        privacyPolicyTextView = view.findViewById(R.id.privacyPolicyTextView);

        // The button order must match the enum declaration order: index and ordinal are
        // converted into each other.
        fontSizeButtonsGroup = new NorbevanRadioButtonGroup(new NorbevanRadioButton[]{
                view.findViewById(R.id.smallFontButton),
                view.findViewById(R.id.normalFontButton),
                view.findViewById(R.id.largeFontButton),
                view.findViewById(R.id.hugeFontButton)
        });
        // Follows the same rule as the font sizes: button i stands for
        // VideoShowTypeEnum.values()[i].
        videoButtonsGroup = new NorbevanRadioButtonGroup(new NorbevanRadioButton[]{
                view.findViewById(R.id.videoOnButton),
                view.findViewById(R.id.videoOffButton)
        });
    }

    private void setupViewComponents() {
        backTitleView.setTitle(getString(R.string.settings_screen_title));
    }

    /**
     * Also runs after a logout or an account deletion.
     */
    private void updateViewComponents() {
        // The stored enum's ordinal picks the button, e.g. the second FontSizeEnum constant has
        // ordinal 1 and selects normalFontButton.
        fontSizeButtonsGroup.setSelectedIndex(DataControllerHelper.getFontSize().ordinal());
        videoButtonsGroup.setSelectedIndex(DataControllerHelper.getVideoShowType().ordinal());

        // Logout and account deletion are offered to a logged-in user only.
        accountContainer.setVisibility(DataControllerHelper.getUser().isAuthorized() ? View.VISIBLE : View.GONE);
    }

    private void addListeners() {
        // Language and theme are not set on this screen; each button only navigates to its own
        // screen.
        languageButton.setOnClickListener(v -> NavigationController.getInstance().navigate(
                SettingsViewFragmentDirections.actionSettingsViewFragmentToLanguageViewFragment()));
        themeButton.setOnClickListener(v -> NavigationController.getInstance().navigate(
                SettingsViewFragmentDirections.actionSettingsViewFragmentToThemeViewFragment()));

        // Font size and video take effect when chosen; the screens read them when they show a
        // paragraph.
        fontSizeButtonsGroup.setOnSelectedIndexChangedListener(index ->
                DataController.getInstance().updateDataOnLocal(DataProviderEnum.FONT_SIZE, FontSizeEnum.values()[index]));
        // values()[index] maps a button back to its enum constant, so a group's index must stay
        // below the enum's constant count.
        videoButtonsGroup.setOnSelectedIndexChangedListener(index ->
                DataController.getInstance().updateDataOnLocal(DataProviderEnum.VIDEO_SHOW_TYPE, VideoShowTypeEnum.values()[index]));

        logoutButton.setOnClickListener(v -> logout());
        deleteAccountButton.setOnClickListener(v -> deleteAccount());

        // Both legal links are opened by the activity.
        userAgreementTextView.setOnClickListener(v -> controller.openUserAgreementUrl());
        privacyPolicyTextView.setOnClickListener(v -> controller.openPrivacyPolicyUrl());
    }

    private void logout() {
        // Logout happens inside the dialog callback; the callback's result argument is not read.
        DialogController.getInstance().showLogoutDialog(controller, R.string.settings_screen_logout_question, result -> {
            new UserController().logout();
            updateViewComponents();
        });
    }

    private void deleteAccount() {
        DialogController.getInstance().showDeleteAccountDialog(controller, result -> {
            // The loader stays up while the delete request runs and is hidden first in the
            // callback, on success or failure.
            controller.setLoaderVisibility(true);
            // A deleted account is also logged out, so the refreshed screen hides the account
            // buttons.
            new UserController().delete(isDeleted -> {
                controller.setLoaderVisibility(false);
                if (isDeleted) {
                    DialogController.getInstance().showMessage(controller, R.string.settings_screen_account_deleted);
                    updateViewComponents();
                } else {
                    DialogController.getInstance().showMessage(controller, R.string.settings_screen_account_not_deleted);
                }
            });
        });
    }
}
