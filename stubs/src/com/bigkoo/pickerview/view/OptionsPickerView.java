// Stand-in for Android-PickerView (not served): up to three option wheels, linked (setPicker: each level's list
// depends on the levels before it) or independent (setNPicker); returnData hands the positions to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] selected = new int[3];

    private boolean linked;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private List<T> nOptions2Items;
    private List<T> nOptions3Items;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, boolean isDialog,
                             OnOptionsSelectListener selectListener, OnOptionsSelectChangeListener changeListener) {
        super(context, layoutRes, customListener, isDialog);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            wheels[i] = addWheel();
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setVisibility(View.GONE);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    int[] next = selected.clone();
                    next[level] = newVal;
                    // in linked lists the levels after a turned wheel start again at their first item
                    for (int j = level + 1; linked && j < next.length; j++) {
                        next[j] = 0;
                    }
                    select(next[0], next[1], next[2]);
                }
            });
        }
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /**
     * Linked lists: options2Items.get(o1) is the second wheel's list, options3Items.get(o1).get(o2) the third's.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linked = true;
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        refresh();
    }

    /**
     * Independent lists; a null list leaves its wheel out.
     */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        this.options1Items = options1Items;
        nOptions2Items = options2Items;
        nOptions3Items = options3Items;
        refresh();
    }

    public void setSelectOptions(int option1) {
        select(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        select(option1, option2, 0);
    }

    /**
     * Turns the wheels to these positions (each kept within its list); as with a turn by hand, a change of the
     * selection is told to the selection-change listener.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        select(option1, option2, option3);
    }

    /**
     * Hands the positions of the wheels (0 for a wheel left out) to the select listener.
     */
    public void returnData() {
        if (selectListener != null) {
            // The last argument, the view that was clicked, is always null in this stub, while the
            // library passes the view whose click confirmed the choice.
            selectListener.onOptionsSelect(selected[0], selected[1], selected[2], null);
        }
    }

    private void select(int option1, int option2, int option3) {
        int[] before = selected.clone();
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refresh();
        if (changeListener != null && (before[0] != selected[0] || before[1] != selected[1]
                || before[2] != selected[2])) {
            changeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
        }
    }

    /**
     * Gives each wheel its list for the current selection and keeps each position within its list.
     */
    private void refresh() {
        for (int level = 0; level < wheels.length; level++) {
            List<?> items = itemsOf(level);
            int count = items == null ? 0 : items.size();
            selected[level] = count == 0 ? 0 : Math.max(0, Math.min(selected[level], count - 1));
            NumberPicker wheel = wheels[level];
            if (count == 0) {
                wheel.setVisibility(View.GONE);
                continue;
            }
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                Object item = items.get(i);
                texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                        : String.valueOf(item);
            }
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(count - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(selected[level]);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    private List<?> itemsOf(int level) {
        if (level == 0) {
            return options1Items;
        }
        if (!linked) {
            return level == 1 ? nOptions2Items : nOptions3Items;
        }
        if (level == 1) {
            return options2Items == null || selected[0] >= options2Items.size() ? null
                    : options2Items.get(selected[0]);
        }
        if (options3Items == null || selected[0] >= options3Items.size()) {
            return null;
        }
        List<List<T>> byOption2 = options3Items.get(selected[0]);
        return byOption2 == null || selected[1] >= byOption2.size() ? null : byOption2.get(selected[1]);
    }
}
