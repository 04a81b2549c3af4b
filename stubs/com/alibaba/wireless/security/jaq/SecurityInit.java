// Stand-in for the security guard SDK's initializer: the guard is not available here, so initializing always fails.
package com.alibaba.wireless.security.jaq;

import android.content.Context;

public class SecurityInit {
    public static int Initialize(Context context) throws Exception {
        throw new Exception("security guard not available");
    }
}
