// Stand-in for the OpenAccount SDK's server environments.
package com.alibaba.sdk.android.openaccount;

public enum Environment { ONLINE }
