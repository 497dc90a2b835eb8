package auth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.CloudStandIn;

import static org.junit.Assert.assertEquals;

/**
 * A social sign-in's token goes to the auth API, and the Cognito sub it answers is stored with the
 * token and provider in the signed-in state that the cloud calls read their header from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CognitoSubFetcherTest {

    private CloudStandIn cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @After
    public void stopCloud() {
        cloud.close();
        AuthStore.setUserSub(null);
        AuthStore.setToken(null);
        AuthStore.setProvider(null);
    }

    @Test
    public void googleTokenStoresTheSubThatTheAuthApiGives() throws Exception {
        // header {"alg":"none"}, claims {"sub":"1234"}
        String idToken = "eyJhbGciOiJub25lIn0.eyJzdWIiOiIxMjM0In0.c2ln";

        CognitoSubFetcher.INSTANCE.fetchCognitoSub(idToken, "google");
        for (int wait = 0; wait < 100 && AuthStore.getUserSub() == null; wait++) {
            Thread.sleep(50);
        }

        assertEquals(idToken, cloud.received().get(0).headers.getFirst("Authorization"));
        assertEquals(CloudStandIn.subFor("google", idToken), UserSession.INSTANCE.getSub());
        assertEquals(AuthStore.AuthProvider.Google, AuthTokens.INSTANCE.getIdentityProvider());
        assertEquals(idToken, AuthTokens.INSTANCE.getAccessTokenString());
    }
}
