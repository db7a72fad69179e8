/*
 * Shows one radio button per supported language, preselects the current locale and, on save,
 * stores a different choice and restarts the app. onCreateView inflates the layout and finds the
 * container and save button. onViewCreated then builds the buttons, selects the current locale and
 * wires the save click, in that order because selecting needs the group that setup creates. Saving
 * maps the selected index back through LanguageEnum.getSupportedLanguages(), so it relies on the
 * buttons being added in the same order as that array.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.button.NorbevanRadioButton;
import com.norbevan.book.view.base.button.NorbevanRadioButtonGroup;

import java.util.ArrayList;
import java.util.List;

public class LanguageViewFragment extends BaseFragment {

    /**
     * Receives the radio buttons built in setupViewComponents; the layout provides it empty.
     */
    private LinearLayout languagesContainer;
    private View saveButton;
    /**
     * Built from the buttons in the order of the supported-language array, so each index in the
     * group matches the same index in that array.
     */
    private NorbevanRadioButtonGroup buttonsGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.language_view, null);

        languagesContainer = view.findViewById(R.id.languagesContainer);
        saveButton = view.findViewById(R.id.saveButton);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewComponents();
        updateViewComponents();
        addListeners();
    }

    /**
     * Each button gets the controller as its context, the language's full name as its title and
     * the LanguageEnum itself as its data, and is full width and 50 dp tall; for example, three
     * supported languages give three rows and a group of three buttons.
     */
    private void setupViewComponents() {
        List<NorbevanRadioButton> buttons = new ArrayList<>();
        LanguageEnum[] supportedLanguages = LanguageEnum.getSupportedLanguages();
        LanguageEnum language;
        NorbevanRadioButton radioButton;
        for (int i = 0; i < supportedLanguages.length; ++i) {
            language = supportedLanguages[i];
            radioButton = new NorbevanRadioButton(controller);
            radioButton.setTitle(language.getFullName());
            radioButton.setData(language);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.fromDPToPX(50)));
            buttons.add(radioButton);
            languagesContainer.addView(radioButton);
        }

        // A zero-length array argument lets toArray allocate an array of the list's exact size.
        buttonsGroup = new NorbevanRadioButtonGroup(buttons.toArray(new NorbevanRadioButton[0]));
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // This screen keeps the bottom navigation hidden whenever its visibility is refreshed.
        controller.setBottomNavigationVisibility(false);
    }

    private void updateViewComponents() {
        // Marks the button whose data is the current locale; it runs after setupViewComponents
        // because the group must already exist.
        buttonsGroup.setSelected(DataControllerHelper.getLocale());
    }

    protected void addListeners() {
        saveButton.setOnClickListener((v -> save()));
    }

    /**
     * Maps the selected index back to a language through a fresh call to getSupportedLanguages;
     * for example, index 1 picks the second supported language, which is the second button added.
     */
    private void save() {
        LanguageEnum[] supportedLanguages = LanguageEnum.getSupportedLanguages();
        int languageIndex = buttonsGroup.getSelectedIndex();
        LanguageEnum language = supportedLanguages[languageIndex];

        // Choosing the locale already in use does nothing: no update is sent and the app does not
        // restart.
        if (language == DataControllerHelper.getLocale()) {
            return;
        }

        // The new locale is written through DataController, and the outcome decides whether the
        // app restarts.
        DataController.getInstance().updateDataSynchronized(DataProviderEnum.LOCALE, language, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                // On success the loader is left as it is, because the app restarts 250 ms later,
                // also when the screen has been left meanwhile.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tools.restartApp();
                    }
                }, 250);
            }

            @Override
            public void onFailed(String error) {
                // On failure the loader is hidden first. The app then restarts after 250 ms only
                // when checkSessionValid(error) returns true; otherwise the screen stays on the
                // old locale.
                controller.setLoaderVisibility(false);

                if (UserSessionController.getInstance().checkSessionValid(error)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Tools.restartApp();
                        }
                    }, 250);
                }
            }
        });
    }
}
