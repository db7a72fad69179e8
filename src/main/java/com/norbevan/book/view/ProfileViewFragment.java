/*
 * Renders the profile tab from the stored user and keeps it current. After inflation,
 * onViewCreated finds the views, fills them and attaches listeners, in that order because filling
 * and wiring both need the looked-up views. updateViewComponents is the single refresh path. It
 * runs on first display, after the pro-account dialog reports back and whenever DataController
 * signals a USER change. It switches between a guest layout and an authorized layout and sets the
 * pro-account and promo panels. Clicks either navigate through NavigationController or open
 * dialogs from DialogController.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norbevan.book.App;
import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.GooglePlayController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.RegionsController;
import com.norbevan.book.model.Constants;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnPropertyChangeListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.button.PanelButton;

public class ProfileViewFragment extends BottomNavigationBaseFragment {

    private TextView loginTextView;
    private ImageView avatarImageView;
    private View settingsButton;
    private TextView fioTextView;
    private PanelButton myCommentsButton;
    private View activateProAccountPanel;
    private View activateProAccountButton;
    private View proAccountAvatarBorderImageView;
    private View proAccountAvatarCrownContainer;
    /**
     * Shown only for users who are not authorized; authorizedUserContainer is its counterpart, and
     * exactly one of the two is visible after a refresh.
     */
    private View questUserContainer;
    private View authorizedUserContainer;
    private TextView regionTextView;
    private TextView drivingLicenseTextView;

    /**
     * Visible only while the app named by Constants.PDD_EXAM_APP is not installed.
     */
    private View examPromoContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.profile_view, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getComponentsFromLayout();
        updateViewComponents();
        addListeners();
    }

    private void getComponentsFromLayout() {
        loginTextView = view.findViewById(R.id.loginTextView);
        settingsButton = view.findViewById(R.id.settingsButton);
        fioTextView = view.findViewById(R.id.fioTextView);
        avatarImageView = view.findViewById(R.id.avatarImageView);
        myCommentsButton = view.findViewById(R.id.myCommentsButton);
        activateProAccountPanel = view.findViewById(R.id.activateProAccountPanel);
        activateProAccountButton = view.findViewById(R.id.activateProAccountButton);
        proAccountAvatarBorderImageView = view.findViewById(R.id.proAccountAvatarBorderImageView);
        proAccountAvatarCrownContainer = view.findViewById(R.id.proAccountAvatarCrownContainer);
        questUserContainer = view.findViewById(R.id.questUserContainer);
        authorizedUserContainer = view.findViewById(R.id.authorizedUserContainer);
        regionTextView = view.findViewById(R.id.regionTextView);
        drivingLicenseTextView = view.findViewById(R.id.drivingLicenseTextView);

        examPromoContainer = view.findViewById(R.id.examPromoContainer);
    }

    /**
     * Reads the user fresh on each call, so repeated calls reflect the latest stored state.
     */
    private void updateViewComponents() {
        User user = DataControllerHelper.getUser();
        if (user.isAuthorized()) {
            questUserContainer.setVisibility(View.GONE);
            authorizedUserContainer.setVisibility(View.VISIBLE);

            fioTextView.setText(user.getFio());
            String avatarSrc = user.getAvatarSrc();
            // An empty or null avatar source skips loading, and the image view keeps whatever it
            // showed before.
            if (avatarSrc != null && avatarSrc.length() > 0) {
                Picasso.get().load(avatarSrc).into(avatarImageView);
            }

            // Pro accounts show a border and crown around the avatar and shrink it to 70 dp, so it
            // fits inside the border; other accounts use 74 dp with no decoration. The sizes are
            // changed on the existing layout params, so they apply at the next layout pass.
            if (ProAccountController.getInstance().isProAccount()) {
                proAccountAvatarBorderImageView.setVisibility(View.VISIBLE);
                proAccountAvatarCrownContainer.setVisibility(View.VISIBLE);

                avatarImageView.getLayoutParams().width = Tools.fromDPToPX(70);
                avatarImageView.getLayoutParams().height = Tools.fromDPToPX(70);
            } else {
                proAccountAvatarBorderImageView.setVisibility(View.GONE);
                proAccountAvatarCrownContainer.setVisibility(View.GONE);

                avatarImageView.getLayoutParams().width = Tools.fromDPToPX(74);
                avatarImageView.getLayoutParams().height = Tools.fromDPToPX(74);
            }

            // My Comments is enabled only for authorized users; guests get it disabled below.
            myCommentsButton.setEnabled(true);

            // The region name comes from a lookup of the user's region id through
            // RegionsController.
            regionTextView.setText(new RegionsController().getRegion(user.getRegionId()).getName());
            // Shows the localized "have" or "no" string depending on the user's driving-licence
            // flag.
            drivingLicenseTextView.setText(user.isDriversLicense() ? App.getContext().getString(R.string.have) : App.getContext().getString(R.string.no));
        } else {
            questUserContainer.setVisibility(View.VISIBLE);
            authorizedUserContainer.setVisibility(View.GONE);

            myCommentsButton.setEnabled(false);
        }

        // The activation panel depends only on pro status, not on login, so guests without pro
        // also see it.
        activateProAccountPanel.setVisibility(ProAccountController.getInstance().isProAccount() ? View.GONE : View.VISIBLE);
        examPromoContainer.setVisibility(Tools.isAppInstalled(Constants.PDD_EXAM_APP) ? View.GONE : View.VISIBLE);
    }

    private void addListeners() {
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationController.getInstance().navigate(ProfileViewFragmentDirections.actionProfileToLoginViewFragment());
            }
        });

        myCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCommentsClicked();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationController.getInstance().navigate(ProfileViewFragmentDirections.actionProfileToSettingsViewFragment());
            }
        });

        // The dialog callback refreshes the view whatever the successful flag is, so the panels
        // always reflect the current pro status.
        activateProAccountButton.setOnClickListener(view -> DialogController.getInstance().showProAccountDialog((successful) -> {
            updateViewComponents();
        }));

        // Registered each time addListeners runs; every USER change reported by DataController
        // repaints this screen.
        DataController.getInstance().addListener(DataProviderEnum.USER, new OnPropertyChangeListener() {
            @Override
            public void onChanged(Object data) {
                updateViewComponents();
            }
        });

        // Passes the same app constant as the visibility check; runAppOrOpenPlayMarket decides
        // between launching it and opening the store.
        examPromoContainer.setOnClickListener(view -> new GooglePlayController().runAppOrOpenPlayMarket(getContext(), Constants.PDD_EXAM_APP));
    }

    /**
     * Checks login again at click time, because the button's enabled state could have been set
     * before the user changed.
     */
    private void myCommentsClicked() {
        User user = DataControllerHelper.getUser();
        if (user.isAuthorized()) {
            NavigationController.getInstance().navigate(ProfileViewFragmentDirections.actionProfileToMyCommentsViewFragment());
        } else {
            // Guests get a login prompt shown against the hosting controller instead of being
            // navigated.
            DialogController.getInstance().showNeedLoginMessage(controller);
        }
    }
}
