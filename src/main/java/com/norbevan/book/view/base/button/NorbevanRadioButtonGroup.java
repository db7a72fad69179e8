package com.norbevan.book.view.base.button;

import androidx.core.util.Consumer;

/**
 * Keeps exactly one of its buttons checked. Indexes follow the order of the array given to the
 * constructor.
 */
public class NorbevanRadioButtonGroup {

    private final NorbevanRadioButton[] buttons;
    private int selectedIndex = -1;
    private Consumer<Integer> onSelectedIndexChangedListener;

    public NorbevanRadioButtonGroup(NorbevanRadioButton[] buttons) {
        this.buttons = buttons;

        for (int i = 0; i < buttons.length; ++i) {
            final int index = i;
            buttons[i].setOnClickListener(v -> {
                // Only a tap that changes the choice is reported; setSelectedIndex() never calls
                // the listener.
                boolean changed = index != selectedIndex;
                setSelectedIndex(index);
                if (changed && onSelectedIndexChangedListener != null) {
                    onSelectedIndexChangedListener.accept(index);
                }
            });
        }
    }

    /**
     * Checks the first button whose data equals the given object. Nothing changes when no button
     * carries it.
     */
    public void setSelected(Object data) {
        for (int i = 0; i < buttons.length; ++i) {
            if (data.equals(buttons[i].getData())) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < buttons.length; ++i) {
            buttons[i].setChecked(i == index);
        }
    }

    /**
     * -1 only before anything was selected.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSelectedIndexChangedListener(Consumer<Integer> onSelectedIndexChangedListener) {
        this.onSelectedIndexChangedListener = onSelectedIndexChangedListener;
    }
}
