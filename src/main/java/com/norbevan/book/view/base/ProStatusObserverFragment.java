/*
 * Screens that extend this class receive onProStatusChanged calls from ProAccountController from
 * onCreate until onDestroy. Subclasses override the empty hook to react.
 */
package com.norbevan.book.view.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.norbevan.book.controller.ProAccountController;

/**
 * A screen that hears about pro status changes for as long as the fragment exists.
 */
public abstract class ProStatusObserverFragment extends BaseFragment {

    /**
     * One final instance per fragment, because removal needs the same object that was added.
     */
    private final Consumer<Boolean> proStatusListener = isPro -> onProStatusChanged(isPro);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProAccountController.getInstance().addProStatusListener(proStatusListener);
    }

    @Override
    public void onDestroy() {
        ProAccountController.getInstance().removeProStatusListener(proStatusListener);
        super.onDestroy();
    }

    protected void onProStatusChanged(boolean isPro) {
    }
}
