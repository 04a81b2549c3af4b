// Stand-in for the Aliyun IoT API client's logging tracker; registering it changes nothing here.
package com.aliyun.iot.aep.sdk.apiclient.tracker;

public class LogTracker {
}
