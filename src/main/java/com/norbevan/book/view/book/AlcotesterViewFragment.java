/*
 * Estimates a blood alcohol figure from body mass and up to four drinks, and shows the number in a
 * result dialog. Each drink is entered as a strength percentage and a volume. onViewCreated looks
 * up the fields and wires the calculate button. calculate validates the mass, takes gender and
 * stomach coefficients from the two segment views, and sums pure alcohol over the four
 * percent/volume pairs. It then multiplies by the stomach coefficient and divides by mass times
 * the gender coefficient.
 */
package com.norbevan.book.view.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.norbevan.book.R;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.SegmentView;

public class AlcotesterViewFragment extends BaseFragment {
	
	/**
	 * Masses below 20 stop the calculation with a warning instead of producing a result.
	 */
	private static final float MIN_MASS = 20;
	
	private EditText massEditText;
	
	private EditText percent0EditText;
	private EditText volume0EditText;
	private EditText percent1EditText;
	private EditText volume1EditText;
	private EditText percent2EditText;
	private EditText volume2EditText;
	private EditText percent3EditText;
	private EditText volume3EditText;
	
	private View calculateButton;
	
	private SegmentView genderSegmentView;
	private SegmentView emptyStomachSegmentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.alcotester_layout, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		getComponentsFromLayout();
		addListeners();
	}
	
	private void getComponentsFromLayout() {
    	// The lookups use getView(), which is available only once onCreateView has returned its
    	// view, hence this runs from onViewCreated.
    	massEditText = getView().findViewById(R.id.massEditText);
    	percent0EditText = getView().findViewById(R.id.percent0EditText);
    	volume0EditText = getView().findViewById(R.id.volume0EditText);
    	percent1EditText = getView().findViewById(R.id.percent1EditText);
    	volume1EditText = getView().findViewById(R.id.volume1EditText);
    	percent2EditText = getView().findViewById(R.id.percent2EditText);
    	volume2EditText = getView().findViewById(R.id.volume2EditText);
    	percent3EditText = getView().findViewById(R.id.percent3EditText);
    	volume3EditText = getView().findViewById(R.id.volume3EditText);
    	calculateButton = getView().findViewById(R.id.calculateButton);
    	
    	genderSegmentView = getView().findViewById(R.id.genderSegmentView);
    	emptyStomachSegmentView = getView().findViewById(R.id.emptyStomachSegmentView);
    	// The stomach selector starts at index 1, which calculate maps to the 0.7 coefficient.
    	emptyStomachSegmentView.setSelectedIndex(1);
    }
	
	@Override
	protected void updateBottomNavigationVisibility() {
		controller.setBottomNavigationVisibility(false);
	}
	
	private void addListeners() {
		calculateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calculate();
			}
		});
	}
	
	private void calculate() {
		// Check mass
		String massStr = massEditText.getText().toString();
		// An empty mass field, or a lone decimal point, stops the calculation with a prompt
		// instead of a parse.
		if (massStr.isEmpty() || massStr.equals(".")) {
			Toast.makeText(controller, R.string.choose_your_mass, Toast.LENGTH_LONG).show();
			return;
		}
		float mass = Float.parseFloat(massStr);
		if (mass < MIN_MASS) {
			Toast.makeText(controller, R.string.min_mass_warning, Toast.LENGTH_LONG).show();
			return;
		}
		
		// Get important coefficients
		float kSex = genderSegmentView.getSelectedIndex() == 0 ? 0.7f : 0.6f;
		// Gender index 0 gives 0.7 and any other index 0.6; stomach index 0 gives 0.9 and any
		// other index 0.7.
		float kStomach = emptyStomachSegmentView.getSelectedIndex() == 0 ? 0.9f : 0.7f;
		
		// Calculate alcohol volume
		EditText[] editTextArray = new EditText[] {
				percent0EditText,
				volume0EditText,
				
				percent1EditText,
				volume1EditText,
				
				percent2EditText,
				volume2EditText,
				
				percent3EditText,
				volume3EditText
		};
		
		float alcoholVolume = 0; // в миллилитрах (cm3)
		// Percent fields sit at even indices and their volume fields at the next odd index, so the
		// loop steps by 2 and reads i and i + 1; reordering the array would break the pairing.
		for (int i = 0; i < editTextArray.length; i += 2) {
			String percentStr = editTextArray[i].getText().toString();
			String volumeStr = editTextArray[i + 1].getText().toString();
			
			// Blank fields, and a lone decimal point, are written back as "0", so the form shows the
			// values actually used.
			if (percentStr.trim().isEmpty() || percentStr.trim().equals(".")) {
				editTextArray[i].setText("0");
				percentStr = "0";
			}
			
			if (volumeStr.trim().isEmpty() || volumeStr.trim().equals(".")) {
				editTextArray[i + 1].setText("0");
				volumeStr = "0";
			}
			
			float percent = Float.parseFloat(percentStr);
			float volume = Float.parseFloat(volumeStr);
			// Pure alcohol for one drink: 40 percent of 100 ml gives 0.4 * 100 = 40 ml.
			float amount = (percent / 100f) * volume;
			alcoholVolume += amount;
		}
		
		// Show result in dialog
		float res = alcoholVolume * kStomach / (mass * kSex);
		// Example: 40 ml of alcohol, stomach index 1 (0.7), mass 80 and gender index 0 (0.7) give
		// 40 * 0.7 / (80 * 0.7) = 0.5, which is passed to the dialog unrounded.
		DialogController.getInstance().showAlcotesterResultDialog(res);
	}
}
