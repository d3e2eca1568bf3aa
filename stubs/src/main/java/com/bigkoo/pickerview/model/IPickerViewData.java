// Replacement for pickerview's item interface: the text a picker shows for an item.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
