/*
 * Base for the app's dialog fragments. It registers each instance with NavigationController in
 * onCreate and styles the window in onCreateDialog. On dismissal it unregisters the instance and
 * calls the optional dismiss listener, both in a later main-looper message rather than inside
 * onDismiss itself.
 */
package com.norbevan.book.view.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norbevan.book.R;
import com.norbevan.book.controller.NavigationController;

/**
 * Base of the app's dialog fragments: no title, transparent window, the dialog animation, and
 * registered with NavigationController so that closeAllOpenedDialogs reaches it.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Optional callback, run after the fragment has been removed from NavigationController; null
     * means no callback.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public BaseDialogFragment() {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that closing all dialogs reaches this one; a recreated fragment runs
        // onCreate and registers again.
        NavigationController.getInstance().addDialog(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, and onCreateDialog
        // runs before that happens.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted: DialogController and NavigationController dismiss dialogs while looping over
        // the lists that these calls change.
        new Handler(Looper.getMainLooper()).post(() -> {
            NavigationController.getInstance().removeDialog(this);
            // The field is read when the posted task runs, so a listener set after dismissal but
            // before the task runs is still called.
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
        });
    }
}
