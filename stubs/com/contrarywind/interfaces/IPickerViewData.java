// Stand-in for the wheel view library's IPickerViewData: an option that gives its own display text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
