package com.jaldetor.cloudsealandroid.eventmessage;

/**
 * Carries a chosen name; the no-arg constructor leaves it null.
 */
public class ChoosePersonEvent {
    public String name;

    public ChoosePersonEvent(){}
}
