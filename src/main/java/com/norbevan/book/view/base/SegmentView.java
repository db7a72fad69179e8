/*
 * Two-segment toggle whose whole state is selectedIndex; updateComponents repaints both segments
 * from it. A tap goes through segmentClicked, which ignores a tap on the segment already selected,
 * then stores the index, repaints and calls the listener. setSelectedIndex only stores and
 * repaints. Segment titles come from the segmentFirstTitle and segmentSecondTitle XML attributes.
 */
package com.norbevan.book.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norbevan.book.R;
import com.norbevan.book.tools.Tools;

/**
 * Two-segment toggle. Index 0 is the first segment. The listener hears only a user's tap that
 * changes the selection; setSelectedIndex never calls it.
 */
public class SegmentView extends FrameLayout {

    private TextView firstTextView;
    private TextView secondTextView;

    /**
     * Taps set only 0 or 1, and it starts at 0, so the first segment is selected after
     * construction. setSelectedIndex stores any int, and a value other than 0 or 1 leaves both
     * segments unselected.
     */
    private int selectedIndex;
    private OnStateChangedListener onStateChangedListener;

    public interface OnStateChangedListener {
        void onStateChanged(int selectedIndex);
    }

    public SegmentView(Context context) {
        this(context, null);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.segment_view, this);
        getComponentsFromLayout();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SegmentView,
                defStyleAttr, 0);
        firstTextView.setText(typedArray.getString(R.styleable.SegmentView_segmentFirstTitle));
        secondTextView.setText(typedArray.getString(R.styleable.SegmentView_segmentSecondTitle));
        typedArray.recycle();

        // Paints the initial state before any listener exists.
        updateComponents();
        addListeners();
    }

    private void getComponentsFromLayout() {
        firstTextView = findViewById(R.id.segmentFirstTextView);
        secondTextView = findViewById(R.id.segmentSecondTextView);
    }

    private void addListeners() {
        firstTextView.setOnClickListener(view -> segmentClicked(0));
        secondTextView.setOnClickListener(view -> segmentClicked(1));
    }

    private void segmentClicked(int index) {
        // Tapping the current segment neither repaints nor notifies.
        if (index == selectedIndex) {
            return;
        }

        selectedIndex = index;
        updateComponents();

        // The new index is already stored and painted when the listener runs, so getSelectedIndex
        // called inside the listener returns the new value.
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(selectedIndex);
        }
    }

    private void updateComponents() {
        updateSegment(firstTextView, selectedIndex == 0);
        updateSegment(secondTextView, selectedIndex == 1);
    }

    private void updateSegment(TextView segment, boolean isSelected) {
        // The segment's background (reading_segment_background) follows the selected state.
        segment.setSelected(isSelected);
        // Selected text is white; unselected text uses the theme's mainText color.
        segment.setTextColor(isSelected ? ContextCompat.getColor(getContext(), R.color.white)
                : Tools.getColorFromAttr(getContext(), R.attr.mainText));
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        updateComponents();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }
}
