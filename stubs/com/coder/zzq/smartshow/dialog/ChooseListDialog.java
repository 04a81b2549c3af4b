// Stand-in for the SmartShow library's ChooseListDialog: the app only declares fields of this type and never builds one.
package com.coder.zzq.smartshow.dialog;

public class ChooseListDialog {
}
