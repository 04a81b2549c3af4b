// Stand-in for the XPopup library's CenterListPopupView: a centred popup; the app only declares a field of this type.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class CenterListPopupView extends BasePopupView {
    public CenterListPopupView(@NonNull Context context) {
        super(context);
    }
}
