// Stand-in for the app-update library's dialog button listener: UPDATE, CANCEL or DETAIL was pressed.
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    int UPDATE = 0;
    int CANCEL = 1;
    int DETAIL = 2;

    void onButtonClick(int id);
}
