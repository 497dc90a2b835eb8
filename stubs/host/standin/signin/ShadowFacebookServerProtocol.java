/*
 * Stand-in for Facebook's servers as the Facebook SDK finds them: its Graph API requests (the app
 * settings and gatekeepers that FacebookSdk.sdkInitialize fetches at the app's start, the user
 * AuthManager asks for) go to the cloud stand-in's address (the cloud.base setting that
 * CloudStandIn.start sets), which answers them as the Graph API does. With no cloud stand-in
 * running, Facebook's servers are out of reach, as on a phone without a network: the requests go
 * to a port on this machine where nothing listens, and fail. Registered in robolectric.properties.
 */
package standin.signin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cloud.CloudHost;

@Implements(className = "com.facebook.internal.ServerProtocol", isInAndroidSdk = false)
public class ShadowFacebookServerProtocol {

    /** The discard port: nothing listens on it here. */
    private static final String UNREACHABLE = "http://127.0.0.1:9";

    private static String base() {
        String base = System.getProperty(CloudHost.PROPERTY, "");
        return base.isEmpty() ? UNREACHABLE : CloudHost.url("https://graph.facebook.com");
    }

    @Implementation
    protected static String getGraphUrlBase() {
        return base();
    }

    @Implementation
    protected static String getFacebookGraphUrlBase() {
        return base();
    }

    @Implementation
    protected static String getGraphVideoUrlBase() {
        return base();
    }

    @Implementation
    protected static String getGraphUrlBaseForSubdomain(String subdomain) {
        return base();
    }
}
