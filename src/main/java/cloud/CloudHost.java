package cloud;

import com.amazonaws.AmazonWebServiceClient;

import java.net.URI;

/**
 * The one setting that says where the cloud hosts are. The hosts written in the code are the
 * defaults. When the system property "cloud.base" holds a base address (for example
 * "http://127.0.0.1:8080"), that server stands for every one of them: runs and tests point the app
 * at a server on this machine that way. It is read on every call, so a server started later is
 * still found.
 */
public final class CloudHost {

    public static final String PROPERTY = "cloud.base";

    private CloudHost() {
    }

    /** The base address set, without a trailing slash, or null when the code's hosts are used. */
    private static String base() {
        String base = System.getProperty(PROPERTY, "");
        if (base.isEmpty()) {
            return null;
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * The given URL with its scheme and host swapped for the setting's, path and query kept:
     * "https://verification.example/UserPoolVerification" becomes
     * "http://127.0.0.1:8080/UserPoolVerification".
     */
    public static String url(String url) {
        String base = base();
        if (base == null) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = hostStart;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        return base + url.substring(pathStart);
    }

    /** For callers that build URLs from a host name: the setting's scheme, or the given one. */
    public static String scheme(String scheme) {
        String base = base();
        return base == null ? scheme : URI.create(base).getScheme();
    }

    /**
     * For callers that build URLs from a host name: the setting's host and port, or the host.
     * It is an encoded authority (Uri.Builder.encodedAuthority keeps its colon).
     */
    public static String authority(String authority) {
        String base = base();
        return base == null ? authority : URI.create(base).getRawAuthority();
    }

    /** An AWS client sent to the setting's server; without a setting it keeps its region's endpoint. */
    public static <T extends AmazonWebServiceClient> T endpoint(T client) {
        String base = base();
        if (base != null) {
            client.setEndpoint(base);
        }
        return client;
    }
}
