// Stand-in for Android-PickerView (not served): told the positions each time the selection of the wheels changes.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
