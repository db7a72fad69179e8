package com.norbevan.book.view.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a picture over the whole screen. A tap anywhere or Back closes it.
 */
public class FullscreenImageDialog extends Dialog {

    public FullscreenImageDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void show(ImageView source) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // A copy of the drawable, so that sizing it here does not change the bounds of the one
        // the source view still draws.
        Drawable drawable = source.getDrawable();
        if (drawable != null && drawable.getConstantState() != null) {
            drawable = drawable.getConstantState().newDrawable(getContext().getResources());
        }
        imageView.setImageDrawable(drawable);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(imageView);
        setCancelable(true);
        show();
    }
}
