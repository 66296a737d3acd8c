// Stand-in for Android-PickerView (not served): an option that shows its own text in a wheel.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
