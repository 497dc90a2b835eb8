/*
 * Stand-in for Facebook's login page (the FacebookActivity that LoginManager opens, and Facebook's
 * servers behind it), which can't run here: given the intent the app started, it answers as the
 * page does when the user logs in (a new access token for the permissions asked, for the app id
 * of the request) or leaves. The test hands the answer back to the activity that opened the page
 * (shadowOf(activity).receiveResult(...)), and the app's CallbackManager takes it from there.
 */
package standin.signin;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;

import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import standin.cloud.CloudStandIn;

public final class FacebookLoginStandIn {

    /** The extras LoginManager puts in the page's intent and reads from its answer. */
    private static final String REQUEST_KEY = "com.facebook.LoginFragment:Request";
    private static final String EXTRA_REQUEST = "request";
    private static final String RESULT_KEY = "com.facebook.LoginFragment:Result";

    /** Facebook's user access tokens last about 60 days. */
    private static final long TOKEN_MILLIS = 60L * 24 * 3600 * 1000;

    private FacebookLoginStandIn() {
    }

    /** The user with this Facebook id logs in and grants what the app asked for: RESULT_OK. */
    public static Intent logIn(Intent started, String userId) {
        return logIn(started, "EAA" + UUID.randomUUID().toString().replace("-", ""), userId);
    }

    /**
     * The same, with the token issued by Facebook's servers as the cloud stand-in plays them, so
     * that their Graph API answers for the user (its id and email) afterwards.
     */
    public static Intent logIn(Intent started, CloudStandIn facebook, String userId, String email) {
        return logIn(started, facebook.issueFacebookToken(userId, email), userId);
    }

    private static Intent logIn(Intent started, String tokenString, String userId) {
        LoginClient.Request request = request(started);
        Date now = new Date();
        AccessToken token = new AccessToken(tokenString,
                request.getApplicationId(), userId, request.getPermissions(), Collections.emptyList(),
                Collections.emptyList(), AccessTokenSource.CHROME_CUSTOM_TAB,
                new Date(now.getTime() + TOKEN_MILLIS), now, new Date(now.getTime() + 2 * TOKEN_MILLIS));
        return answer(LoginClient.Result.createTokenResult(request, token));
    }

    /** The user closes the page without logging in; hand it back with RESULT_CANCELED. */
    public static Intent cancel(Intent started) {
        return answer(LoginClient.Result.createCancelResult(request(started), "User canceled log in."));
    }

    private static LoginClient.Request request(Intent started) {
        Bundle extras = started.getBundleExtra(REQUEST_KEY);
        if (extras == null) {
            throw new IllegalArgumentException("Not Facebook's login page: " + started);
        }
        extras.setClassLoader(LoginClient.Request.class.getClassLoader());
        return extras.getParcelable(EXTRA_REQUEST);
    }

    private static Intent answer(LoginClient.Result result) {
        Intent answer = new Intent();
        answer.putExtra(RESULT_KEY, result);
        return answer;
    }
}
