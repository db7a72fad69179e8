package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.data.UserDataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.view.base.BackTitleView;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.LoginResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with e-mail and password. A successful login binds the account to this device, stores
 * the user, refreshes the pro status and the favourites, then closes the screen.
 */
public class LoginViewFragment extends BaseFragment {

    private BackTitleView backTitleView;
    private TextView hintTextView;
    private EditText emailEditText;
    private EditText passwordEditText;
    private TextView errorTextView;
    private View loginButton;
    private View userAgreementTextView;
    private View privacyPolicyTextView;

    private boolean isReloginNeeded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_view, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        isReloginNeeded = LoginViewFragmentArgs.fromBundle(getArguments()).getIsReloginNeeded();

        getComponentsFromLayout();
        updateViewComponents();
        addListeners();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    private void getComponentsFromLayout() {
        backTitleView = view.findViewById(R.id.backTitleView);
        hintTextView = view.findViewById(R.id.hintTextView);
        emailEditText = view.findViewById(R.id.emailEditText);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        errorTextView = view.findViewById(R.id.errorTextView);
        loginButton = view.findViewById(R.id.loginButton);
        userAgreementTextView = view.findViewById(R.id.userAgreementTextView);
        privacyPolicyTextView = view.findViewById(R.id.privacyPolicyTextView);
    }

    private void updateViewComponents() {
        // Sent here after a session ended elsewhere (e.g. the account was used on another
        // device): the title asks to log in again.
        backTitleView.setTitle(getString(isReloginNeeded ? R.string.login_screen_relogin_title : R.string.login_screen_title));
        hintTextView.setText(isReloginNeeded ? R.string.login_screen_relogin_hint : R.string.login_screen_hint);
    }

    private void addListeners() {
        loginButton.setOnClickListener(v -> login());
        userAgreementTextView.setOnClickListener(v -> controller.openUserAgreementUrl());
        privacyPolicyTextView.setOnClickListener(v -> controller.openPrivacyPolicyUrl());
    }

    private void login() {
        final String email = emailEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_screen_empty_fields));
            return;
        }
        errorTextView.setVisibility(View.GONE);

        final User user = DataControllerHelper.getUser();
        // The device id is made and saved once, before the request, as the activation link does.
        if (user.getDeviceId() == null) {
            user.setDeviceId(new UserController().generateDeviceId());
            DataControllerHelper.saveUser(user);
        }

        // The stored user takes the typed e-mail and password only once the server accepts them.
        User loginData = new User();
        loginData.setEmail(email);
        loginData.setPassword(password);
        loginData.setDeviceId(user.getDeviceId());

        controller.setLoaderVisibility(true);
        WebManager.getInstance().loginUser(loginData, true).enqueue(new Callback<LoginResponseWebData>() {
            @Override
            public void onResponse(Call<LoginResponseWebData> call, Response<LoginResponseWebData> response) {
                LoginResponseWebData body = response.body();
                if (body == null) {
                    controller.setLoaderVisibility(false);
                    showError(controller.getString(R.string.check_internet_connection));
                    return;
                }
                if (body.getError() != null) {
                    controller.setLoaderVisibility(false);
                    showServerError(body.getError());
                    return;
                }

                user.setEmail(email);
                user.setPassword(password);
                UserDataProvider.update(user, body);
                DataControllerHelper.saveUser(user);

                ProAccountController.getInstance().updateProAccountStatusFromSite();

                // Favourite changes made as a guest go to the account, whose list is then taken; the
                // screen closes once it is in (the local data is delivered when the server cannot
                // be reached).
                DataController.getInstance().getDataSynchronized(DataProviderEnum.FAVORITES, new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object data) {
                        controller.setLoaderVisibility(false);
                        // Only closes this screen, not whatever the user went back to meanwhile.
                        if (NavigationController.getInstance().getCurrentDestinationId() == R.id.loginViewFragment) {
                            NavigationController.getInstance().popBackStack();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginResponseWebData> call, Throwable t) {
                controller.setLoaderVisibility(false);
                showError(controller.getString(R.string.check_internet_connection));
            }
        });
    }

    /**
     * Known server answers get a localized text; any other error is shown as the server wrote it.
     */
    private void showServerError(String error) {
        if (error.equalsIgnoreCase("wrong email or password")) {
            showError(controller.getString(R.string.login_screen_wrong_credentials));
        } else if (error.equalsIgnoreCase("account is not activated")) {
            showError(controller.getString(R.string.login_screen_not_activated));
        } else {
            showError(error);
        }
    }

    private void showError(String error) {
        errorTextView.setText(error);
        errorTextView.setVisibility(View.VISIBLE);
    }
}
