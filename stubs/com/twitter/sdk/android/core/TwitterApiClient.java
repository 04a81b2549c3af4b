// Stand-in for the Twitter Kit's API client: the Twitter API is not available here, so no service is handed out.
package com.twitter.sdk.android.core;

public class TwitterApiClient {
    protected final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    /** Always null: no Twitter API service is available. */
    protected <T> T getService(Class<T> type) {
        return null;
    }
}
