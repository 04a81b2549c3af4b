/*
 * Holds the custom permission name the app uses for JPush messages.
 */
package com.jaldetor.cloudsealandroid;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.macblock.cloudsealandroid.permission.JPUSH_MESSAGE";
  }
}
