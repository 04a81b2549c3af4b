/*
 * Connects Twitter sign-in to the OpenAccount OAuth login flow. init builds the Twitter auth
 * config from ConfigManager, registers TwitterCore with Fabric, and creates one shared Twitter
 * callback. oauth and bind store the activity and caller callback, then start authorization with
 * that shared callback. The host activity's result must be passed to authorizeCallback so the
 * Twitter client can finish and call the shared callback. That callback turns the session into a
 * LoginByOauthRequest and runs a LoginByOauthTask. The auth client is created lazily and shared by
 * all these calls.
 */
package com.alibaba.sdk.android.oauth.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.oauth.AppCredential;
import com.alibaba.sdk.android.oauth.LoginByOauthRequest;
import com.alibaba.sdk.android.oauth.LoginByOauthTask;
import com.alibaba.sdk.android.oauth.OauthServiceProvider;
import com.alibaba.sdk.android.oauth.callback.OABindCallback;
import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.Environment;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.callback.LogoutCallback;
import com.alibaba.sdk.android.openaccount.config.EnvironmentChangeListener;
import com.alibaba.sdk.android.openaccount.util.ResourceUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.http.GET;
import retrofit.http.Query;

public class TwitterOauthServiceProviderImpl implements OauthServiceProvider, EnvironmentChangeListener {
    /**
     * Caller callback set by oauth. The Twitter callback reports to it and does nothing while it
     * is null.
     */
    private LoginCallback mLoginCallback;

    private OauthServiceProvider mAuthServiceProvider;
    private Callback<TwitterSession> mCallback;
    private TwitterAuthConfig authConfig;

    volatile TwitterAuthClient mAuthClient;

    private OABindCallback mbindCallback;

    volatile MyTwitterApiClient mApiClient;

    private Activity mActivity;

    /**
     * Must run before oauth or bind, because it builds mCallback, which they pass to authorize.
     */
    public void init(Context context) {

        //进行一些配置和初始化
        authConfig = new TwitterAuthConfig(ConfigManager.getInstance().getTwitterId(), ConfigManager.getInstance().getTwitterSecret());
        Fabric.with(OpenAccountSDK.getAndroidContext(), new Kit[]{new TwitterCore(authConfig)});

        // Kept so the anonymous callback can hand this provider to LoginByOauthTask.
        mAuthServiceProvider = this;
        mCallback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                if (mLoginCallback != null) {
                    if (result.data != null) {
                        TwitterAuthToken authToken = result.data.getAuthToken();
                        LoginByOauthRequest request = new LoginByOauthRequest();
                        request.accessToken = authToken.token;
                        // The numeric Twitter user id becomes the openId as a decimal string, so
                        // 12345 becomes "12345".
                        request.openId = String.valueOf(result.data.getUserId());
                        String name = result.data.getUserName();
                        // The user name is sent as user data in the form {"nick": name}. If put
                        // fails, the error is only printed and an empty object "{}" is sent.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("nick", name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        request.userData = jsonObject.toString();
                        request.oauthPlateform = 33;
                        Map<String, Object> extraParams = new HashMap<String, Object>();
                        // The task gets an empty extra-parameter map, along with this provider and
                        // the activity stored by the latest oauth or bind call.
                        LoginByOauthTask loginByOauthTask = new LoginByOauthTask(mActivity, mLoginCallback, extraParams, request, mAuthServiceProvider);
                        //Twitter登录后用其令牌执行登录任务
                        loginByOauthTask.execute();
                    } else {
                        // Code -1 marks a success result without session data, which keeps it
                        // apart from the -2 used for Twitter failures below.
                        mLoginCallback.onFailure(-1, "AccessToken is null!");
                    }
                }
            }

            @Override
            public void failure(TwitterException e) {
                if (mLoginCallback != null) {
                    Log.e("", "TwitterFail: " + e.getMessage());
                    // The user-facing message comes from a localized string resource, while the
                    // exception text only goes to the log.
                    String msg = ResourceUtils.getString("com_alibaba_sdk_android_openaccount_twitter_fail");
                    mLoginCallback.onFailure(-2, msg);
                }
            }
        };

    }

    @Override
    public void onEnvironmentChange(Environment oldEnv, Environment newEnv) {

    }

    @Override
    public void oauth(Activity activity, int oauthPlatform, AppCredential appCredential, LoginCallback callback) {
        mActivity = activity;
        mLoginCallback = callback;
        getTwitterAuthClient().authorize(activity, mCallback);
    }

    @Override
    public void bind(Activity activity, int oauthPlatform, AppCredential appCredential, OABindCallback callback) {
        // Starts the same authorization as oauth and passes the same mCallback, which reports to
        // mLoginCallback.
        mActivity = activity;
        mbindCallback = callback;
        getTwitterAuthClient().authorize(activity, mCallback);
    }

    @Override
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can route every activity
        // result here.
        if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void logout(Context context, LogoutCallback callback) {

    }

    @Override
    public void cleanUp() {

    }

    TwitterAuthClient getTwitterAuthClient() {
        if (mAuthClient == null) {
            // Double-checked locking: the volatile field and the class-level lock make concurrent
            // first calls create a single client, and later calls skip the lock.
            synchronized (TwitterOauthServiceProviderImpl.class) {
                if (mAuthClient == null) {
                    mAuthClient = new TwitterAuthClient();
                }
            }
        }
        return mAuthClient;
    }

    /**
     * Session-bound API client that exposes the account service through
     * TwitterApiClient.getService.
     */
    static class MyTwitterApiClient extends TwitterApiClient {
        MyTwitterApiClient(TwitterSession session) {
            super(session);
        }

        public AccountService getEmailAccountService() {
            return getService(AccountService.class);
        }

        interface AccountService {
            /**
             * Retrofit sends each Boolean as a named query parameter on this endpoint and delivers
             * the parsed User to cb asynchronously.
             */
            @GET("/1.1/account/verify_credentials.json")
            void verifyCredentials(@Query("include_entities") Boolean includeEntities, @Query("skip_status") Boolean skipStatus, @Query("include_email") Boolean includeEmail, Callback<User> cb);
        }
    }
}
