/*
 * Reports a bind result: the new iotId on success, or failure by exception or error codes.
 */
package com.jaldetor.cloudsealandroid.smartsocket.bind;

public interface OnBindDeviceCompletedListener {

    void onSuccess(String iotId);

    void onFailed(Exception e);

    void onFailed(int errorCode, String errorCodeString, String errorMessage);


}
