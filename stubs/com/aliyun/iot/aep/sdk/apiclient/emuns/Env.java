// Stand-in for the Aliyun IoT API client's server environments.
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Env { RELEASE }
