/*
 * A full-size overlay that switches between a progress panel, a second alpha progress panel, a
 * retry panel and fully hidden. Every constructor inflates the layout into this frame, looks up
 * the child views, starts hidden and wires the retry button, so the state methods can be called
 * right after construction. loadingFailed stores a task that the retry button reruns on the UI
 * thread of the current activity.
 */
package com.norbevan.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbevan.book.App;
import com.norbevan.book.R;

public class LoadingView extends FrameLayout {

    private View progressContainer;
    private View refreshContainer;
    private View refreshButton;
    private View alphaProgressContainer;

    /**
     * Set by loadingFailed and never cleared here, so each later retry tap runs the last task
     * given.
     */
    private Runnable task;

    public LoadingView(@NonNull Context context) {
        super(context);
        setup();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public void setup() {
        // Inflates with this frame as the root, so the children exist before
        // getComponentsFromLayout looks them up.
        inflate(getContext(), R.layout.loading_view, this);

        getComponentsFromLayout();
        setupComponents();
        addListeners();
    }

    private void setupComponents() {
        // The starting state is fully hidden, with every panel gone.
        loadingCompleted();
    }

    private void addListeners() {
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the overlay before running the task. The task can then call showLoading or
                // loadingFailed to set a new state.
                setupComponents();
                if (task != null) {
                    App.getCurrentActivity().runOnUiThread(task);
                }
            }
        });
    }

    private void getComponentsFromLayout() {
        progressContainer = findViewById(R.id.progressContainer);
        refreshContainer = findViewById(R.id.refreshContainer);
        refreshButton = findViewById(R.id.refreshButton);
        alphaProgressContainer = findViewById(R.id.alphaProgressContainer);
    }

    /**
     * Leaves alphaProgressContainer as it is and only switches the normal progress and retry
     * panels.
     */
    public void showLoading() {
        this.setVisibility(VISIBLE);
        progressContainer.setVisibility(VISIBLE);
        refreshContainer.setVisibility(GONE);
    }

    public void showAlphaLoading() {
        this.setVisibility(VISIBLE);
        alphaProgressContainer.setVisibility(VISIBLE);
        refreshContainer.setVisibility(GONE);
    }

    public void hideAlphaLoading() {
        // Hiding this frame also hides any other panel inside it that is still marked visible.
        this.setVisibility(GONE);
        alphaProgressContainer.setVisibility(GONE);
    }

    /**
     * Shows only the retry panel and keeps the task for the retry button; a null task makes the
     * tap only hide the overlay.
     */
    public void loadingFailed(Runnable task) {
        this.setVisibility(VISIBLE);
        progressContainer.setVisibility(GONE);
        alphaProgressContainer.setVisibility(GONE);
        refreshContainer.setVisibility(VISIBLE);
        this.task = task;
    }

    public void loadingCompleted() {
        this.setVisibility(GONE);
        progressContainer.setVisibility(GONE);
        alphaProgressContainer.setVisibility(GONE);
        refreshContainer.setVisibility(GONE);
    }
}
