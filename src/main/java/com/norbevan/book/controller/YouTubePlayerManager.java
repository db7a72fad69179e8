package com.norbevan.book.controller;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.norbevan.book.App;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared static pool of player views. It holds at most MAX_POOL_SIZE idle players.
 */
public class YouTubePlayerManager {
    private static final int MAX_POOL_SIZE = 10;
    private static final List<YouTubePlayerView> videoPlayerPool = new ArrayList<>();

    public static YouTubePlayerView getPlayer(AppCompatActivity activity) {
        // Players made for another (older) activity are dropped, not reused: they belong to its
        // lifecycle and context, and its destruction releases them.
        videoPlayerPool.removeIf(player -> player.getContext() != activity);
        // Get a player from the pool or create a new one
        YouTubePlayerView youTubePlayerView;
        if (videoPlayerPool.isEmpty()) {
            youTubePlayerView = new YouTubePlayerView(activity);
        } else {
            // Reuses the oldest returned player first and detaches it from its old parent so it
            // can be added to a new one.
            youTubePlayerView = videoPlayerPool.remove(0);
            // Remove from any existing parent before reusing
            if (youTubePlayerView.getParent() != null) {
                ((ViewGroup)youTubePlayerView.getParent()).removeView(youTubePlayerView);
            }
        }
        // Now add as lifecycle observer
        activity.getLifecycle().addObserver(youTubePlayerView);

        // Every handed-out player is an observer of the caller's lifecycle; a reused one is already
        // registered, and registering it again changes nothing.
        return youTubePlayerView;
    }

    public static boolean isHasPlayer() {
        // Only a player of the current activity is reused by getPlayer.
        return videoPlayerPool.stream().anyMatch(player -> player.getContext() == App.getCurrentAppCompatActivity());
    }

    public static void returnPlayer(YouTubePlayerView youTubePlayerView) {
        // Once 10 players are pooled, further returned views are released instead of kept.
        if (videoPlayerPool.size() < MAX_POOL_SIZE) {
            videoPlayerPool.add(youTubePlayerView);
        } else {
            youTubePlayerView.release();
        }
    }
}
