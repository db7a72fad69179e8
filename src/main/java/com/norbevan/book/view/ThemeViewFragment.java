/*
 * Lets the user pick a light, dark or system theme and save it, restarting the app when the choice
 * changes. onCreateView inflates the layout and groups the three radio buttons, and onViewCreated
 * then selects the button for the stored theme and wires the save button. Button positions map to
 * themes both ways, through ThemeEnum.ordinal() when the screen is shown and ThemeEnum.values()
 * when it is saved. The button order must therefore follow the enum's order.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.button.NorbevanRadioButton;
import com.norbevan.book.view.base.button.NorbevanRadioButtonGroup;

public class ThemeViewFragment extends BaseFragment {
	
	private NorbevanRadioButtonGroup buttonsGroup;

	private View saveButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.theme_view, null);
		
		// The array order fixes the index-to-theme mapping: index 0 is ThemeEnum.values()[0],
		// index 1 is values()[1], and so on.
		NorbevanRadioButton[] buttons = new NorbevanRadioButton[]{
				view.findViewById(R.id.lightButton),
				view.findViewById(R.id.darkButton),
				view.findViewById(R.id.systemButton)
		};
		buttonsGroup = new NorbevanRadioButtonGroup(buttons);
		
		saveButton = view.findViewById(R.id.saveButton);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		updateViewComponents();
		addListeners();
	}
	
	@Override
	protected void updateBottomNavigationVisibility() {
		controller.setBottomNavigationVisibility(false);
	}
	
	private void updateViewComponents() {
		buttonsGroup.setSelectedIndex(DataControllerHelper.getTheme().ordinal());
	}

	protected void addListeners() {
		saveButton.setOnClickListener(v -> save());
	}
	
	private void save() {
		ThemeEnum theme = ThemeEnum.values()[buttonsGroup.getSelectedIndex()];
		// Saving the theme that is already stored returns at once, so nothing is written and no
		// restart happens.
		if (theme == DataControllerHelper.getTheme()) {
			return;
		}
		
		DataController.getInstance().updateDataOnLocal(DataProviderEnum.THEME, theme);
		// The restart is posted to the fragment's view to run 250 ms after the new theme is stored
		// locally, rather than running inside the click handler.
		getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				Tools.restartApp();
			}
		}, 250);
		
	}
}
