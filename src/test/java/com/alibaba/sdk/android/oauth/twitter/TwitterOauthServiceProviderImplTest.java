/*
 * Runs TwitterOauthServiceProviderImpl under Robolectric with ServerApp as the application and
 * checks which failure code it reports through the LoginCallback when no app key is configured.
 */
package com.alibaba.sdk.android.oauth.twitter;

import com.alibaba.sdk.android.oauth.AppCredential;
import com.alibaba.sdk.android.openaccount.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.jaldetor.cloudsealandroid.ServerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class TwitterOauthServiceProviderImplTest {

    /** TwitterOauthServiceProviderImpl: no Twitter app key is configured, so Twitter refuses the sign-in and the provider reports -2. */
    @Test
    public void withoutAnAppKeyTwitterSignInIsRefused() {
        TwitterOauthServiceProviderImpl twitter = new TwitterOauthServiceProviderImpl();
        twitter.init(RuntimeEnvironment.getApplication());
        // Each callback appends to this list, with 0 for success and the code for failure, so the
        // list also shows how many callbacks ran.
        List<Integer> codes = new ArrayList<>();
        // The provider gets a null first argument and an empty AppCredential, and it must report
        // the failure through the callback rather than throw.
        twitter.oauth(null, 33, new AppCredential(), new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                codes.add(0);
            }

            @Override
            public void onFailure(int code, String message) {
                codes.add(code);
            }
        });
        // Comparing with singletonList(-2) fails if the callback never ran, ran twice or
        // succeeded.
        assertEquals(Collections.singletonList(-2), codes);
    }
}
