/*
 * Builds one row per app on view creation: name and description from the arrays below, and a click
 * handler bound to the package AppPromoController gives for the same index. Each row's new label
 * is kept in newLabels at that index. On every resume and after each tap, the labels are shown or
 * hidden from AppPromoController.isNewApp. A tap opens the app or its store page, marks it clicked
 * and refreshes the bottom bar badge.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.controller.AppPromoController;
import com.norbevan.book.controller.GooglePlayController;

import java.util.ArrayList;
import java.util.List;

/**
 * Library tab: the sister apps, each marked "new" until it is installed or tapped. A tap opens
 * the app or its store page.
 */
public class LibraryViewFragment extends BottomNavigationBaseFragment {

    // Same order as AppPromoController's package list (getAppPackage(0..4)).
    private static final int[] APP_NAMES = {
            R.string.library_screen_exam_app_name,
            R.string.library_screen_driving_app_name,
            R.string.library_screen_car_structure_app_name,
            R.string.library_screen_medical_aid_app_name,
            R.string.library_screen_lawyer_app_name
    };
    /**
     * Must have the same length as APP_NAMES, since the row loop reads both with the same index.
     */
    private static final int[] APP_DESCRIPTIONS = {
            R.string.library_screen_exam_app_description,
            R.string.library_screen_driving_app_description,
            R.string.library_screen_car_structure_app_description,
            R.string.library_screen_medical_aid_app_description,
            R.string.library_screen_lawyer_app_description
    };

    private LinearLayout appsContainer;
    /**
     * Index i holds the label of package i; setupViewComponents fills it and updateViewComponents
     * reads it.
     */
    private final List<View> newLabels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.library_view, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before onResume in the fragment lifecycle, so the labels exist when onResume first
        // updates them.
        getComponentsFromLayout();
        setupViewComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An app may have been installed while the screen was away.
        updateViewComponents();
    }

    private void getComponentsFromLayout() {
        appsContainer = view.findViewById(R.id.appsContainer);
    }

    private void setupViewComponents() {
        // The list outlives a recreated view, so labels of the old view are dropped before the new
        // rows are added.
        newLabels.clear();
        LayoutInflater inflater = LayoutInflater.from(controller);
        for (int i = 0; i < APP_NAMES.length; ++i) {
            // Captured by the row's lambda, so each row opens its own package.
            final String appPackage = AppPromoController.getInstance().getAppPackage(i);

            // The container supplies layout params, but the row is attached only by addView below.
            View item = inflater.inflate(R.layout.library_app_item, appsContainer, false);
            ((TextView) item.findViewById(R.id.nameTextView)).setText(APP_NAMES[i]);
            ((TextView) item.findViewById(R.id.descriptionTextView)).setText(APP_DESCRIPTIONS[i]);
            item.setOnClickListener(v -> appClicked(appPackage));

            newLabels.add(item.findViewById(R.id.newLabelTextView));
            appsContainer.addView(item);
        }
    }

    private void updateViewComponents() {
        // Example: for i = 2 it reads package 2 and sets label 2, the row built with the same
        // index.
        for (int i = 0; i < newLabels.size(); ++i) {
            String appPackage = AppPromoController.getInstance().getAppPackage(i);
            newLabels.get(i).setVisibility(AppPromoController.getInstance().isNewApp(appPackage) ? View.VISIBLE : View.GONE);
        }
    }

    private void appClicked(String appPackage) {
        new GooglePlayController().runAppOrOpenPlayMarket(controller, appPackage);
        // A tapped app is no longer new, here and in the bottom bar's badge.
        AppPromoController.getInstance().appClicked(appPackage);
        controller.updateLibraryBadge();
        updateViewComponents();
    }
}
