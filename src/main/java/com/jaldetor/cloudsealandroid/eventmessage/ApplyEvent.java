package com.jaldetor.cloudsealandroid.eventmessage;

/**
 * Posted by MyReceiver for a push whose extra has type "2"; message is left unset.
 */
public class ApplyEvent {

    public String message;

    public ApplyEvent() {
    }
}
