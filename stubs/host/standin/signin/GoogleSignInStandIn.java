/*
 * Stand-in for Google's account sign-in (the Play services sign-in page and Google's token
 * service), which can't run here: it plays the page's part for the account the user picks. The
 * account gets an ID token (a JSON Web Token whose "sub" is the account's id and whose audience is
 * the server client id that the app asked for) and is kept where GoogleSignIn reads the last
 * signed-in account, as the page does; the page's answer is returned for the test to hand back to
 * the activity that opened it (shadowOf(activity).receiveResult(...)); a user who leaves the page
 * without picking an account is Activity.RESULT_CANCELED with no data.
 */
package standin.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public final class GoogleSignInStandIn {

    /** An account's token lives an hour, as Google's ID tokens do. */
    private static final long TOKEN_SECONDS = 3600;

    private GoogleSignInStandIn() {
    }

    /**
     * The user picks the Google account with this email on the sign-in page: the account is
     * signed in for the app and the page answers RESULT_OK with it ("googleSignInAccount").
     */
    public static Intent signIn(Context context, String email) {
        String serverClientId = context.getString(context.getResources()
                .getIdentifier("server_client_id", "string", context.getPackageName()));
        long expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        GoogleSignInAccount account;
        try {
            JSONObject stored = new JSONObject();
            stored.put("id", subjectOf(email));
            stored.put("tokenId", idToken(email, serverClientId, expires));
            stored.put("email", email);
            stored.put("displayName", email.substring(0, Math.max(email.indexOf('@'), 0)));
            stored.put("expirationTime", expires);
            stored.put("obfuscatedIdentifier", UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString());
            stored.put("grantedScopes", new JSONArray().put("openid").put("email").put("profile"));
            account = GoogleSignInAccount.zab(stored.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
        // Kept as the sign-in page keeps it: stored, and in the signed-in state that
        // GoogleSignIn.getLastSignedInAccount reads (which outlives one test's application).
        zbn.zbc(context).zbe(options, account);
        Intent answer = new Intent();
        answer.putExtra("googleSignInAccount", account);
        answer.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return answer;
    }

    /** The user signs the account out of the app, as GoogleSignInClient.signOut does. */
    public static void signOut(Context context) {
        zbn.zbc(context).zbd();
    }

    /** The account id that Google gives the account with this email (the ID token's "sub"). */
    public static String subjectOf(String email) {
        return String.valueOf(Math.abs((long) UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits()));
    }

    private static String idToken(String email, String audience, long expires) throws JSONException {
        JSONObject claims = new JSONObject();
        claims.put("iss", "https://accounts.google.com");
        claims.put("aud", audience);
        claims.put("sub", subjectOf(email));
        claims.put("email", email);
        claims.put("email_verified", true);
        claims.put("iat", expires - TOKEN_SECONDS);
        claims.put("exp", expires);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
    }
}
