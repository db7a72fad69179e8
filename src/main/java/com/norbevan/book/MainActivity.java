/*
 * Hosts the app's screens in one activity. onCreate applies the stored theme, starts Firebase,
 * billing and the pro-account check, stores every USER change in the local database, applies the
 * stored locale and binds the bottom navigation to the shared navigation controller. An intent
 * carrying a "data" extra, at launch or later, switches the language, looks up a rules paragraph
 * and keeps it in paragraphToShow until useParagraphToShow opens it. Lifecycle callbacks pass
 * pause, resume and destroy on to the session, free-period and billing controllers and keep App's
 * current-activity reference up to date. A back press goes first to the current fragment, then to
 * a fullscreen video, then to the navigation back stack.
 */
package com.norbevan.book;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.norbevan.book.controller.AnalyticsController;
import com.norbevan.book.controller.AppPromoController;
import com.norbevan.book.controller.BillingController;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.FreePeriodController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.UserController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.data.UserDataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.model.listener.OnPropertyChangeListener;
import com.norbevan.book.storage.local.database.DatabaseHelper;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.SplashViewFragmentDirections;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.LoginResponseWebData;

import java.lang.reflect.Method;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Both are set once in onCreate from the default display's size in pixels, and are static so
     * other classes can read them without this activity.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    private Locale systemLocale;
    private BottomNavigationView bottomNavigationView;
    private View loaderContainer;
    private boolean isFromActivationEmail;
    private FrameLayout fullscreenContainer;
    private YouTubePlayer fullscreenYouTubePlayer;
    private boolean isBackAllowed;
    private static MainActivity instance;
    private FloatingActionButton backToTestButton;
    /**
     * Set by tryGetDataFromTest and cleared by the delayed task in useParagraphToShow after
     * navigating; its null state decides whether backToTestButton is shown.
     */
    private PddParagraph paragraphToShow;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // The controllers are told about the pause before the framework's own onPause runs.
        UserSessionController.getInstance().appPaused();
        FreePeriodController.getInstance().appPaused();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The activity registers itself again on every resume and reapplies the stored locale to
        // its own resources each time it comes back.
        App.setCurrentActivity(this);
        updateResources();

        BillingController.getInstance().appResumed();
        UserSessionController.getInstance().appResumed();
        FreePeriodController.getInstance().appResumed();
    }

    @Override
    public void onDestroy() {
        // Billing is told first, then App's reference is cleared so getCurrentActivity stops
        // returning this instance.
        BillingController.getInstance().appDestroyed();

        App.setCurrentActivity(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at the very start so any code further down that asks App for the current activity
        // gets this one.
        App.setCurrentActivity(this);

        // Read before applyLocale replaces the default locale, so getSystemLocale still returns
        // the device's setting.
        systemLocale = getResources().getConfiguration().locale;

        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isBackAllowed = true;
        instance = this;
        initScreenSize();

        // The theme is set before the layout is inflated so the views pick up its attributes.
        ThemeEnum theme = DataControllerHelper.getThemeConsideringSystemMode();
        setTheme(theme == ThemeEnum.LIGHT ? R.style.LightTheme : R.style.DarkTheme);

        setContentView(R.layout.activity_main);

        FirebaseApp.initializeApp(this);
        backToTestButton = findViewById(R.id.backToTestButton);
        // The button hides itself and then leaves the app.
        backToTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToTestButton.setVisibility(View.GONE);
                Tools.exitFromApp();
            }
        });
        // Runs after backToTestButton is found, because it sets that button's visibility.
        tryGetDataFromTest(getIntent());

        databaseHelper = new DatabaseHelper(this);

        DataController.getInstance().clear();
        // databaseHelper is created just above, so it exists before any USER change can reach this
        // listener.
        DataController.getInstance().addListener(DataProviderEnum.USER, new OnPropertyChangeListener() {
            @Override
            public void onChanged(Object user) {
                databaseHelper.setUserData((User) user);
            }

            @Override
            public Class getSourceClass() {
                return MainActivity.class;
            }
        });

        loaderContainer = findViewById(R.id.loaderContainer);
        fullscreenContainer = findViewById(R.id.fullscreenContainer);

        // Called only so that the billing controller gets created.
        BillingController.getInstance(); // Init billing
        ProAccountController.getInstance().updateProAccountStatusFromSite();

        // The stored locale is applied before setupBottomNavigation so the menu titles inflated
        // there come in the chosen language.
        applyLocale();

        setupBottomNavigation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For an intent that arrives while the activity is running, the paragraph is opened at
        // once; onCreate does not call useParagraphToShow itself.
        tryGetDataFromTest(intent);
        useParagraphToShow();
    }

    /**
     * Returns true when a paragraph is pending and a jump to it has been scheduled, otherwise
     * false.
     */
    public boolean useParagraphToShow() {
        if (paragraphToShow == null) {
            return false;
        }

        // The jump waits 125 ms on the button's message queue. The null check guards against the
        // paragraph having been cleared in the meantime, and clearing it afterwards keeps a second
        // scheduled run from opening it again.
        backToTestButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paragraphToShow != null) {
                    new ParagraphController().goToParagraph(paragraphToShow);
                    paragraphToShow = null;
                }
            }
        }, 125);

        return true;
    }

    /**
     * Reads the extras "data" (search text), "locale", "term" and "type". The data and the term
     * are trimmed and lowercased, so "  2.3 " becomes "2.3". Removing "data" keeps the same intent
     * from starting the search a second time. With no "data" extra, paragraphToShow keeps its old
     * value and only the button's visibility is refreshed.
     */
    public void tryGetDataFromTest(Intent intent) {
        if (intent.hasExtra("data")) {
            String data = intent.getStringExtra("data");
            data = data.trim().toLowerCase();

            String locale = intent.getStringExtra("locale");
            String term = intent.getStringExtra("term");

            if (term != null) {
                term = term.trim().toLowerCase();
            }

            String category = intent.getStringExtra("type");
            intent.removeExtra("data");

            BookDataController bookDataController = new BookDataController();

            // The language from the intent is stored and the book data is cleared before the
            // locale is applied.
            LanguageEnum language = LanguageEnum.fromName(locale);
            DataController.getInstance().updateDataOnLocal(DataProviderEnum.LOCALE, language);
            bookDataController.clearData();

            applyLocale();

            // The search uses a controller created after the clear and the locale change, not the
            // one made before them.
            bookDataController = new BookDataController();
            paragraphToShow = (PddParagraph) bookDataController.searchPddParagraph(data, term, category).getParagraph();
        }

        backToTestButton.setVisibility(paragraphToShow == null ? View.GONE : View.VISIBLE);
    }

    public void dataLoaded() {
        applyLocale();
    }

    /**
     * Maps the stored language to an installed Locale, makes it the JVM default and updates the
     * base context's resources so later string lookups use it.
     */
    public void applyLocale() {
        var storedLocale = DataControllerHelper.getLocale();
        var newLocale = getLocale(storedLocale);

        Locale.setDefault(newLocale);
        Configuration configuration = new Configuration();
        configuration.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(configuration,
                getBaseContext().getResources().getDisplayMetrics());
    }

    private void setupBottomNavigation() {
        bottomNavigationView = findViewById(R.id.navigation);
        // The layout inflated the menu before the stored locale was applied: its titles are read again.
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.bottom_navigation_menu);
        NavigationUI.setupWithNavController(bottomNavigationView, NavigationController.getInstance().getAndroidNavController());

        updateLibraryBadge();
    }

    /**
     * Shows how many new promoted apps there are on the library tab. For example, 3 shows "3" on
     * the additional_2 colour with dark text, and 0 hides the badge.
     */
    public void updateLibraryBadge() {
        int newAppsCount = new AppPromoController().getNewAppsCount();
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.library);

        if (newAppsCount == 0) {
            badge.setVisible(false);
        } else {
            badge.setBackgroundColor(getColor(R.color.additional_2));
            badge.setNumber(newAppsCount);
            badge.setVisible(true);
            badge.setBadgeTextColor(ContextCompat.getColor(this, R.color.dark));
        }
    }

    /**
     * Linear search for an exact match between Locale.toString and the enum's toString, so a
     * language-only value does not match a locale that has a country part; returns null when
     * nothing matches.
     */
    public Locale getLocale(LanguageEnum language) {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.toString().equals(language.toString())) {
                return locale;
            }
        }

        return null;
    }

    /**
     * Read once at creation and not updated afterwards.
     */
    private void initScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        SCREEN_WIDTH = screenSize.x;
        SCREEN_HEIGHT = screenSize.y;
    }

    @Override
    public void onBackPressed() {
        // After setBackAllowed(false), back does nothing at all, not even hiding the loader.
        if (!isBackAllowed) {
            return;
        }

        boolean isCallBackHandled = false;

        // Every allowed back press hides the loader before the press is routed on.
        setLoaderVisibility(false);

        // Check custom on back pressed
        BaseFragment currentFragment = NavigationController.getInstance().getCurrentFragment();
        if (currentFragment != null) {
            try {
                // Calls a public no-argument onBackPressed on the fragment, if it has one; true
                // means the fragment used the press. Any exception, such as no such method or an
                // error inside it, counts as not handled.
                Method method = currentFragment.getClass().getMethod("onBackPressed");
                isCallBackHandled = (boolean) method.invoke(currentFragment);
            } catch (Exception ignored) {
            }
        }

        if (!isCallBackHandled) {
            // Check video player
            if (fullscreenYouTubePlayer != null) {
                // The player leaves fullscreen and the reference is dropped, so the next back
                // press goes on to navigation.
                fullscreenYouTubePlayer.toggleFullscreen();
                fullscreenYouTubePlayer = null;
                isCallBackHandled = true;
            }
        }

        if (!isCallBackHandled) {
            // Check default back mechanism
            NavigationController.getInstance().popBackStack();
        }
    }

    /**
     * Changes the configuration of this activity's own Resources in place, whereas applyLocale
     * changes the base context and the default Locale.
     */
    public void updateResources() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = getLocale(DataControllerHelper.getLocale());
        resources.updateConfiguration(configuration, dm);
    }

    public void setLoaderVisibility(final boolean isShown) {
        setLoaderVisibility(isShown, true);
    }

    /**
     * The loader's background comes from a theme attribute: blackWhiteHalfAlpha when true (the
     * one-argument form always passes true), otherwise subsidiary_5.
     */
    public void setLoaderVisibility(final boolean isShown, boolean isWhiteBlackBackground) {
        loaderContainer.setVisibility(isShown ? View.VISIBLE : View.GONE);
        loaderContainer.setBackgroundColor(Tools.getColorFromAttr(this, isWhiteBlackBackground ? R.attr.blackWhiteHalfAlpha : R.attr.subsidiary_5));
    }

    /**
     * Only an authorized user triggers a background re-login. With no error in the body, the user
     * is refreshed from the response. On "device id mismatch" (any letter case), the user is
     * logged out and sent to the login screen. Any other error leaves the data as it is. A missing
     * body or a network failure does nothing.
     */
    public void checkSession() {
        var user = DataControllerHelper.getUser();

        if (user.isAuthorized()) {
            Call<LoginResponseWebData> webCall = WebManager.getInstance().loginUser(user, false);
            webCall.enqueue(new Callback<>() {
                @Override
                public void onResponse(Call<LoginResponseWebData> call, Response<LoginResponseWebData> response) {
                    LoginResponseWebData loginData = response.body();

                    if (loginData != null) {
                        boolean isLogoutNeeded = false;

                        String error = loginData.getError();
                        if (error == null) {
                            UserDataProvider.update(user, loginData);
                        } else if (error.equalsIgnoreCase("device id mismatch")) {
                            new UserController().logout();
                            isLogoutNeeded = true;
                        }

                        // Saved in every case with a body. After a logout this is the same User
                        // object that clearAllData has made a guest, so the logout stays done.
                        DataControllerHelper.saveUser(user);

                        // The pro status is fetched again after the user has been saved.
                        ProAccountController.getInstance().updateProAccountStatusFromSite();

                        if (isLogoutNeeded) {
                            NavigationController.getInstance().navigateToLoginScreen(true);
                        }
                    }
                }

                @Override
                public void onFailure(Call<LoginResponseWebData> call, Throwable t) {
                }
            });
        }
    }

    public void setBottomNavigationVisibility(final boolean isShowed) {
        bottomNavigationView.setVisibility(isShowed ? View.VISIBLE : View.GONE);
    }

    public void openUrlInBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void openUserAgreementUrl() {
        // The page path uses the stored language's string form.
        String locale = DataControllerHelper.getLocale().toString();
        String url = "https://drivebook.example/" + locale + "/test-book/article/subscriber_agreement";
        openUrlInBrowser(url);
    }

    public void openPrivacyPolicyUrl() {
        String locale = DataControllerHelper.getLocale().toString();
        String url = "https://drivebook.example/" + locale + "/test-book/article/privacy_policy";
        openUrlInBrowser(url);
    }

    public void setBackAllowed(boolean backAllowed) {
        isBackAllowed = backAllowed;
    }

    public boolean isFromActivationEmail() {
        return isFromActivationEmail;
    }

    public Locale getSystemLocale() {
        return systemLocale;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The navigation controller sees every touch first; when it returns true, the event never
        // reaches the views.
        if (NavigationController.getInstance().onTouchEvent(event)) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    public PddParagraph getParagraphToShow() {
        return paragraphToShow;
    }

    public void splashWorkCompleted(boolean isFromActivationEmail, boolean isReloginNeeded) {
        // The Crashlytics user id is the user's id written as text.
        FirebaseCrashlytics.getInstance().setUserId("" + DataControllerHelper.getUser().getId());
        ProAccountController.getInstance().updateProAccountStatusFromSite();

        // Logging out before navigating means the next screen starts signed out; both flags are
        // also passed as navigation arguments.
        if (isReloginNeeded) {
            new UserController().logout();
        }

        SplashViewFragmentDirections.ActionSplashViewFragmentToEducation action = SplashViewFragmentDirections.actionSplashViewFragmentToEducation();
        action.setIsFromActivationEmail(isFromActivationEmail);
        action.setIsReloginNeeded(isReloginNeeded);

        AnalyticsController.getInstance().sendStartupAnalytics();
        // The navigation is posted 250 ms later through a Handler on the calling thread's looper.
        new Handler().postDelayed(() -> NavigationController.getInstance().navigate(action), 250);
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public FrameLayout getFullscreenContainer() {
        return fullscreenContainer;
    }

    /**
     * onBackPressed uses this player to leave fullscreen and then clears it.
     */
    public void setFullscreenYouTubePlayer(YouTubePlayer fullscreenYouTubePlayer) {
        this.fullscreenYouTubePlayer = fullscreenYouTubePlayer;
    }
}
