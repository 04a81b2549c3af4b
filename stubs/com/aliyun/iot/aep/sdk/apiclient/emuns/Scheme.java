// Stand-in for the Aliyun IoT API client's request schemes.
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme { HTTP, HTTPS }
