/*
 * Shows update descriptions grouped by year. The first loadData fetches the list through
 * DataController, groups it into a year-to-list map and caches the map in a field. Later calls
 * reuse that map without fetching again. dataLoaded rebuilds the container with years newest
 * first, a heading per year and cards sorted by newest date. When the map is empty it shows the
 * info label instead. The collapse-all and expand-all buttons act on the card list built during
 * the last rebuild.
 */
package com.norbevan.book.view.dataupdates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.DataUpdateDescription;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DataUpdatesDescriptionViewFragment extends BaseFragment {

    private LinearLayout updatesContainer;
    private View infoLabel;
    private View collapseAllButton;
    private View expandAllButton;

    /**
     * Null until the first fetch succeeds. After that it holds the cached grouping keyed by year,
     * and its being non-null is what skips the fetch.
     */
    private HashMap<Integer, List<DataUpdateDescription>> data;

    /**
     * The cards now in the container. It is replaced on each rebuild, so expand-all and
     * collapse-all only reach current cards.
     */
    private List<DataUpdateView> dataUpdateViewList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.data_update_layout, null);

        getViewComponentsFromLayout(view);

        return view;
    }

    private void getViewComponentsFromLayout(View view) {
        updatesContainer = view.findViewById(R.id.updatesContainer);
        infoLabel = view.findViewById(R.id.infoLabel);
        collapseAllButton = view.findViewById(R.id.collapseAllButton);
        expandAllButton = view.findViewById(R.id.expandAllButton);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Loading starts here, once the view exists. It runs again each time the view state is
        // restored, but then the cached map avoids a second fetch.
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();

        if (data == null) {
            // The loader is shown only on the fetch path and is hidden after dataLoaded has built
            // the views.
            controller.setLoaderVisibility(true);

            DataController.getInstance().getDataSynchronized(DataProviderEnum.PDD_RESOLUTIONS, new OnCompletedListener() {
                @Override
                public void onSuccess(Object object) {
                    data = new HashMap<>();

                    List<DataUpdateDescription> updateDescriptions = (List<DataUpdateDescription>) object;
                    for (DataUpdateDescription description : updateDescriptions) {
                        int year = description.getYear();

                        // Get-or-create grouping. For example, descriptions with years 2020, 2021
                        // and 2020 give {2020: [first, third], 2021: [second]}.
                        List<DataUpdateDescription> descriptionList = data.get(year);
                        if (descriptionList == null) {
                            descriptionList = new ArrayList<>();
                        }

                        descriptionList.add(description);
                        // Needed for a newly created list. For an existing list it stores the same
                        // reference again.
                        data.put(year, descriptionList);
                    }

                    dataLoaded();
                    controller.setLoaderVisibility(false);
                }
            });
        } else {
            dataLoaded();
        }
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();

        updateViewComponents();

        // This runs after every load. setOnClickListener replaces the previous listener, so
        // repeated loads do not stack handlers.
        addListeners();
    }

    private void addListeners() {
        collapseAllButton.setOnClickListener(v -> {
            for (DataUpdateView dataUpdateView : dataUpdateViewList) {
                dataUpdateView.setIsOpen(false);
            }
        });

        expandAllButton.setOnClickListener(v -> {
            for (DataUpdateView dataUpdateView : dataUpdateViewList) {
                dataUpdateView.setIsOpen(true);
            }
        });
    }

    private void updateViewComponents() {
        // With no data the container is hidden rather than cleared, and the info label takes its
        // place.
        if (data.isEmpty()) {
            updatesContainer.setVisibility(View.GONE);
            infoLabel.setVisibility(View.VISIBLE);
        } else {
            updatesContainer.setVisibility(View.VISIBLE);
            infoLabel.setVisibility(View.GONE);

            updateUpdatesContainer();
        }
    }

    private void updateUpdatesContainer() {
        // Clearing first keeps a repeated rebuild from duplicating the headings and cards.
        updatesContainer.removeAllViews();

        // The keys are copied into a list so they can be sorted. Reverse order puts the newest
        // year first, for example [2019, 2021, 2020] becomes [2021, 2020, 2019].
        List<Integer> years = Arrays.asList(data.keySet().toArray(new Integer[0]));
        Collections.sort(years, (Collections.reverseOrder()));

        dataUpdateViewList = new ArrayList<>();

        for (int year : years) {
            TextView yearTextView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.data_update_year_view, null);
            yearTextView.setText(year + "");

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10dp bottom gap, converted to pixels, separates each heading from the next item.
            params.setMargins(0, 0, 0, Tools.fromDPToPX(10));

            updatesContainer.addView(yearTextView, params);

            List<DataUpdateDescription> dataUpdateDescriptions = data.get(year);
            // Sorts the cached list in place, newest first, because it compares second to first.
            // For example, dates A < B give the order B, A.
            Collections.sort(dataUpdateDescriptions, ((first, second) -> {
                return second.getDate().compareTo(first.getDate());
            }));

            for (DataUpdateDescription description : dataUpdateDescriptions) {
                DataUpdateView dataUpdateView = new DataUpdateView(getContext(), description);
                // The listener receives a PddParagraph and shows it in a dialog with no second
                // argument.
                dataUpdateView.setOnLinkClickListener((object) -> {
                    PddParagraph paragraph = (PddParagraph) object;
                    DialogController.getInstance().showParagraphDialog(paragraph, null);
                });

                dataUpdateViewList.add(dataUpdateView);

                // Cards fill the width, while year headings only wrap their text.
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, Tools.fromDPToPX(10));

                updatesContainer.addView(dataUpdateView, params);
            }
        }
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // Keeps the bottom navigation hidden while this screen is shown.
        controller.setBottomNavigationVisibility(false);
    }
}
