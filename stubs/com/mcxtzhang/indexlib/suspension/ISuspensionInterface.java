// Stand-in for the index library's ISuspensionInterface: an item that may carry a sticky group title.
package com.mcxtzhang.indexlib.suspension;

public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
