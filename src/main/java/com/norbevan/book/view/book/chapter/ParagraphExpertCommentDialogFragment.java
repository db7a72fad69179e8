/*
 * Shows a PddParagraph's expert comment in a dialog with no title, a transparent window background
 * and a custom animation, closed by its own close image.
 */
package com.norbevan.book.view.book.chapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norbevan.book.R;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.pdd.PddParagraph;

/**
 * Dialog showing a PddParagraph's expert comment. init must be called before the activity is
 * created, because updateComponents reads both fields then. They are kept only in fields, not in
 * arguments or saved state, so a dialog that Android recreates (after a rotation, say) closes.
 */
public class ParagraphExpertCommentDialogFragment extends DialogFragment {

    //data
    private PddParagraph paragraph;
    private String sQuery;

    //xml components
    private BaseParagraphExpertCommentView expertCommentView;
    private View closeImageView;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expert_comment_2_layout, container, false);
        getComponentsFromLayout(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The early return keeps updateComponents and addListeners from running with a null
        // paragraph.
        if (paragraph == null) {
            dismiss();
            return;
        }
        updateComponents();
        addListeners();
    }

    public void init(PddParagraph paragraph, String searchQuery) {
        this.paragraph = paragraph;
        this.sQuery = searchQuery;
    }

    private void getComponentsFromLayout(View view) {
        expertCommentView = view.findViewById(R.id.expertCommentView);
        closeImageView = view.findViewById(R.id.closeImageView);
    }

    private void updateComponents() {
        // BY_PARAGRAPH is passed as the view type; sQuery is whatever init received and may be
        // null.
        expertCommentView.init(paragraph, sQuery, BookViewTypeEnum.BY_PARAGRAPH);
    }

    private void addListeners() {
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
