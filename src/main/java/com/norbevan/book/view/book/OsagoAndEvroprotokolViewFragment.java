/*
 * Shows a single image with the bottom navigation hidden, and opens that image in a
 * FullscreenImageDialog when it is tapped. The image view is looked up in onCreateView and its
 * listener is attached in onViewCreated, so the field is already set when the listener is
 * registered.
 */
package com.norbevan.book.view.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbevan.book.R;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.base.FullscreenImageDialog;

public class OsagoAndEvroprotokolViewFragment extends BaseFragment {
	
	private ImageView imageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.osago_evroprotokol_layout, null);
		
		imageView = view.findViewById(R.id.imageView);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		addListeners();
	}
	
	private void addListeners() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog, built on the fragment's controller, is created on every tap.
				new FullscreenImageDialog(controller).show(imageView);
			}
		});
	}

	@Override
	protected void updateBottomNavigationVisibility() {
		controller.setBottomNavigationVisibility(false);
	}
}
