/*
 * The phone's HTTP connections for the Facebook SDK's Graph API requests (see
 * ShadowFacebookServerProtocol). The SDK asks every connection for chunked streaming; the phone's
 * HttpURLConnection sends a request without a body (a GET) as it is, while the JVM's refuses to
 * read the answer of such a request before a body was written. The connection is opened here as
 * the SDK opens it, without the streaming mode, so that the SDK's requests go out and are answered
 * here as on a phone. Registered in robolectric.properties.
 */
package standin.signin;

import com.facebook.FacebookSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

@Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
public class ShadowFacebookGraphConnection {

    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK." + FacebookSdk.getSdkVersion());
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
