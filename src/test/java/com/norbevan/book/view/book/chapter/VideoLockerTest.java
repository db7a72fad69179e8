/*
 * A Robolectric test plays a paragraph video for a user without pro by standing in for the network
 * and the YouTube page. It reports a network to the registered callbacks, then drives the player
 * through its JavaScript bridge and WebChromeClient. It then checks the progress view, the locker
 * overlay and its dialog, the activity's full-screen container, the screen orientation and Back
 * handling. A second test checks that a recreated activity gets a new player from
 * YouTubePlayerManager, bound to the new activity.
 */
package com.norbevan.book.view.book.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.YouTubePlayerManager;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWebView;

/**
 * A video in a paragraph (rules 3.1, id 1012) for a user without pro. Under Robolectric the
 * player's WebView runs no page, so the test does what Android and the page would do: it reports
 * the network as available, and calls the player's JavaScript bridge (API ready, ready, playing)
 * and its WebChromeClient (enter and leave full screen) as the YouTube page does.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLockerTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    @Test
    public void aVideoIsLockedForANonProUserOnceItStartsAndGoesFullScreenUntilBack() {
        driver.startToEducation();
        driver.tap("rulesButton");
        driver.tapText("Рух транспортних засобів із спеціальними сигналами");
        assertTrue(driver.waitUntil(() -> driver.isShown("videosContainer"), 5000));
        // The video item's children are read by index: the player at 0, the progress view at 1,
        // the locker at 2.
        ViewGroup video = (ViewGroup) ((ViewGroup) driver.find("videosContainer")).getChildAt(0);
        YouTubePlayerView player = (YouTubePlayerView) video.getChildAt(0);
        View progress = video.getChildAt(1);
        View locker = video.getChildAt(2);
        // Before the network and the player are ready, the progress view is shown and the locker
        // is hidden.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, locker.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) driver.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // toArray takes a copy, so the loop is not disturbed if a callback adds or removes
        // callbacks while it runs.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks().toArray(new ConnectivityManager.NetworkCallback[0])) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        driver.idle(100);
        // The player view wraps its WebView, so it is searched for down the view tree.
        WebView web = findWebView(player);
        ShadowWebView page = shadowOf(web);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) page.getJavascriptInterface("YouTubePlayerBridge");
        // API ready comes first and ready second, the order the page would report them. After that
        // the player loads the video.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        driver.idle(100);
        // The last loaded URL is also the failure message, so a wrong call can be read from the
        // report.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("loadVideo('Xq7pT2mLk9A'"));
        // Being ready is not enough: the locker appears only once playback starts.
        assertEquals(View.GONE, locker.getVisibility());

        // Once playing, the progress view hides and the locker covers the video. Tapping the
        // locker opens a dialog, which closeButton dismisses.
        bridge.sendStateChange("PLAYING");
        driver.idle(100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, locker.getVisibility());
        locker.performClick();
        driver.idle(300);
        assertTrue(driver.isShown("yesButton"));
        driver.tap("closeButton");

        WebChromeClient chrome = page.getWebChromeClient();
        View fullscreenView = new View(driver.getActivity());
        // This stands in for the page entering full screen: the given view must land in the
        // activity's full-screen container, the player is hidden, and the screen turns landscape.
        chrome.onShowCustomView(fullscreenView, () -> { });
        driver.idle(100);
        FrameLayout container = driver.getActivity().getFullscreenContainer();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(container, fullscreenView.getParent());
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, driver.getActivity().getRequestedOrientation());

        // Back in full screen does not navigate. It asks the page to toggle full screen, and the
        // test then calls onHideCustomView as the page would.
        driver.back();
        assertEquals("javascript:toggleFullscreen()", page.getLastLoadedUrl());
        chrome.onHideCustomView();
        driver.idle(100);
        // Leaving full screen empties and hides the container, shows the player again and returns
        // to portrait.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, driver.getActivity().getRequestedOrientation());
        // The chapter's destination is recorded so the next Back can be shown to reach a different
        // one, the contents.
        int chapterScreen = NavigationController.getInstance().getCurrentDestinationId();

        driver.back();
        assertEquals(R.id.bookContentBaseViewFragment, NavigationController.getInstance().getCurrentDestinationId());
        assertTrue(chapterScreen != R.id.bookContentBaseViewFragment);
    }

    @Test
    public void aRecreatedActivityGetsPlayersOfItsOwn() {
        driver.startToEducation();
        YouTubePlayerView old = YouTubePlayerManager.getPlayer(driver.getActivity());
        // The player is taken and handed back before recreation, so the manager would hold it if
        // it were kept across activities.
        YouTubePlayerManager.returnPlayer(old);
        driver.recreate();
        assertFalse(YouTubePlayerManager.isHasPlayer());
        YouTubePlayerView player = YouTubePlayerManager.getPlayer(driver.getActivity());
        assertNotSame(old, player);
        // The new player belongs to the recreated activity, not the old one.
        assertSame(driver.getActivity(), player.getContext());
    }

    /**
     * A depth-first search returns the first WebView found, the view itself included, or null if
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
