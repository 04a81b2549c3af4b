// Stand-in for the Twitter Kit's user model.
package com.twitter.sdk.android.core.models;

public class User {
}
