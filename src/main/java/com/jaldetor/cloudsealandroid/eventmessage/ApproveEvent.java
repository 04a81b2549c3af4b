package com.jaldetor.cloudsealandroid.eventmessage;

/**
 * Posted by MyReceiver for a push whose extra has type "1"; message is left unset.
 */
public class ApproveEvent {

    public String message;

    public ApproveEvent() {
    }

}
