// Replacement for com.contrarywind.interfaces.IPickerViewData: an option that gives its own wheel text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
