/*
 * Runs the start-up sequence behind the splash screen: it handles an optional account-activation
 * link, loads app data with an animated progress bar, tries an automatic login and then hands off
 * to the controller. The flow is a chain of callbacks, handleIntent to loadData to autoLogin to
 * splashWorkCompleted to startApp, and every branch, including failed network calls, continues
 * along it. Two flags, isFromActivationEmail and isReloginNeeded, collect results along the way
 * and are passed to controller.splashWorkCompleted at the end. If the fragment appears on any
 * destination other than the splash screen, the app restarts instead.
 */
package com.norbevan.book.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.data.UserDataProvider;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.model.listener.OnProgressListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.LoginResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashViewFragment extends BaseFragment {

    private View logoImageView;
    private View tapToContinueTextView;
    private ProgressBar loadingProgressBar;

    /**
     * Set only when an activation request succeeds with no error in the body.
     */
    private boolean isFromActivationEmail;
    /**
     * Set only when the automatic login gets a body that carries an error.
     */
    private boolean isReloginNeeded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_2_layout, null);

        logoImageView = view.findViewById(R.id.logoImageView);
        tapToContinueTextView = view.findViewById(R.id.tapToContinueTextView);
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restart the app when the current destination is not the splash screen
        if (NavigationController.getInstance().getCurrentDestinationId() != R.id.splashViewFragment) {
            // Returning right after the restart keeps the loading chain from starting on the wrong
            // screen.
            Tools.restartApp();

            return;
        }

        handleIntent();
    }

    private void handleIntent() {
        // The locale is applied before anything else on this screen runs.
        controller.applyLocale();

        Intent intent = controller.getIntent();
        System.out.println("NORBEVAN: DEBUG: handleIntent: " + intent);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // The activation code is everything after "activate=" to the end of the URI; for
            // example, "x?activate=abc&y=1" yields "abc&y=1".
            String uri = intent.getData().toString();
            int activateIndex = uri.indexOf("activate=");
            if (activateIndex > -1) {
                String code = uri.substring(activateIndex + "activate=".length());
                final User user = DataControllerHelper.getUser();
                // The activation request needs a device id, so one is generated and saved first
                // when the user has none.
                if (user.getDeviceId() == null) {
                    user.setDeviceId(new UserController().generateDeviceId());
                    DataControllerHelper.saveUser(user);
                }

                controller.setLoaderVisibility(true, false);
                WebManager.getInstance().activateUser(code, user.getDeviceId()).enqueue(new Callback<LoginResponseWebData>() {
                    @Override
                    public void onResponse(Call<LoginResponseWebData> call, Response<LoginResponseWebData> response) {
                        controller.setLoaderVisibility(false);

                        LoginResponseWebData body = response.body();
                        // A missing body or an error in it leaves the user unchanged and the flag
                        // false, but the sequence still continues.
                        if (body != null && body.getError() == null) {
                            UserDataProvider.update(user, body);

                            DataControllerHelper.saveUser(user);

                            isFromActivationEmail = true;
                        }

                        // Every outcome of the activation request goes on to data loading.
                        handleIntentCanceled();
                    }

                    @Override
                    public void onFailure(Call<LoginResponseWebData> call, Throwable t) {
                        controller.setLoaderVisibility(false);
                        handleIntentCanceled();
                    }
                });
            } else {
                handleIntentCanceled();
            }
        } else {
            handleIntentCanceled();
        }
    }

    /**
     * Reached whenever no activation request is made or it has finished.
     */
    private void handleIntentCanceled() {
        loadData();
    }

    /**
     * When the controller has no paragraph to show, the screen waits for a tap on the logo under a
     * blinking "tap to continue" hint; otherwise it moves on at once.
     */
    private void splashWorkCompleted() {
        if (controller.getParagraphToShow() == null) {
            tapToContinueTextView.setVisibility(View.VISIBLE);
            final Animation alphaAnimation = AnimationUtils.loadAnimation(controller, R.anim.alpha);
            tapToContinueTextView.startAnimation(alphaAnimation);

            logoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops and resets the hint animation before leaving, so it does not keep
                    // running on the outgoing screen.
                    tapToContinueTextView.clearAnimation();
                    alphaAnimation.cancel();
                    alphaAnimation.reset();

                    startApp();
                }
            });
        } else {
            startApp();
        }
    }

    @Override
    protected void loadData() {
        // The first-launch flag is passed to the load call; progress values animate the bar from
        // its current value to the reported one over 200 ms.
        DataController.getInstance().load(UserSessionController.getInstance().isFirstLaunch(), new OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                ProgressBarAnimation anim = new ProgressBarAnimation(loadingProgressBar, loadingProgressBar.getProgress(), progress);
                anim.setDuration(200);
                loadingProgressBar.startAnimation(anim);
            }
        }, new OnCompletedListener() {
            @Override
            public void onSuccess(Object data) {
                // On success the bar is animated to 100 before the controller is told the data is
                // loaded and the automatic login starts.
                ProgressBarAnimation anim = new ProgressBarAnimation(loadingProgressBar, loadingProgressBar.getProgress(), 100);
                anim.setDuration(200);
                loadingProgressBar.startAnimation(anim);

                controller.dataLoaded();

                autoLogin();
            }
        });
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        controller.setBottomNavigationVisibility(false);
    }

    private void autoLogin() {
        final User user = DataControllerHelper.getUser();
        // Only authorized users get a login request; others go straight to the end of the splash
        // work.
        if (user.isAuthorized()) {
            WebManager.getInstance().loginUser(user, false).enqueue(new Callback<LoginResponseWebData>() {
                @Override
                public void onResponse(Call<LoginResponseWebData> call, Response<LoginResponseWebData> response) {
                    LoginResponseWebData body = response.body();
                    if (body != null) {
                        if (body.getError() == null) {
                            // A clean response refreshes the stored user. An error response keeps
                            // the user data as it was but marks it for a new login, and in both
                            // cases the user is saved.
                            UserDataProvider.update(user, body);
                        } else {
                            isReloginNeeded = true;
                        }
                        DataControllerHelper.saveUser(user);
                    }

                    splashWorkCompleted();
                }

                @Override
                public void onFailure(Call<LoginResponseWebData> call, Throwable t) {
                    // A network failure is only logged; the app still starts with both flags
                    // unchanged.
                    t.printStackTrace();

                    splashWorkCompleted();
                }
            });
        } else {
            splashWorkCompleted();
        }
    }

    private void startApp() {
        controller.splashWorkCompleted(isFromActivationEmail, isReloginNeeded);
    }

    /**
     * Animates a progress bar linearly from one value to another over the animation's duration.
     */
    public class ProgressBarAnimation extends Animation {
        private ProgressBar progressBar;
        private float from;
        private float to;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear interpolation: with from 40 and to 60, a time of 0.5 gives 50. The int cast
            // then truncates, so 50.9 is set as 50.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }
}
