/*
 * Stand-in for the Amplify v1 Cognito auth plugin (com.amplifyframework:aws-auth-cognito), whose
 * user pool and identity pool can't be had here. It keeps the real plugin's names and its place in
 * Amplify (Amplify.addPlugin, then Amplify.configure with the "awsCognitoAuthPlugin" section of
 * res/raw/amplifyconfiguration.json) and talks to a user pool and an identity pool over their AWS
 * JSON protocol (X-Amz-Target AWSCognitoIdentityProviderService.* and AWSCognitoIdentityService.*)
 * at the hosts of the configured region, which the app's cloud setting (cloud.CloudHost) points at
 * a server on this machine. Sign-in uses the user-password flow; the signed-in user's tokens, the
 * identity id and the credentials are kept for the life of the process. As the real plugin does,
 * it answers on a worker thread. Calls that the app doesn't make are refused with an AuthException.
 */
package com.amplifyframework.auth.cognito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amplifyframework.auth.AuthCodeDeliveryDetails;
import com.amplifyframework.auth.AuthDevice;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthPlugin;
import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUser;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthConfirmResetPasswordOptions;
import com.amplifyframework.auth.options.AuthConfirmSignInOptions;
import com.amplifyframework.auth.options.AuthConfirmSignUpOptions;
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions;
import com.amplifyframework.auth.options.AuthResendUserAttributeConfirmationCodeOptions;
import com.amplifyframework.auth.options.AuthResetPasswordOptions;
import com.amplifyframework.auth.options.AuthSignInOptions;
import com.amplifyframework.auth.options.AuthSignOutOptions;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.options.AuthUpdateUserAttributeOptions;
import com.amplifyframework.auth.options.AuthUpdateUserAttributesOptions;
import com.amplifyframework.auth.options.AuthWebUISignInOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.AuthUpdateAttributeResult;
import com.amplifyframework.auth.result.step.AuthNextResetPasswordStep;
import com.amplifyframework.auth.result.step.AuthNextSignInStep;
import com.amplifyframework.auth.result.step.AuthNextSignUpStep;
import com.amplifyframework.auth.result.step.AuthResetPasswordStep;
import com.amplifyframework.auth.result.step.AuthSignInStep;
import com.amplifyframework.auth.result.step.AuthSignUpStep;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloud.CloudHost;

public final class AWSCognitoAuthPlugin extends AuthPlugin<Void> {
    private static final String PLUGIN_KEY = "awsCognitoAuthPlugin";
    private static final String USER_POOL_SERVICE = "AWSCognitoIdentityProviderService.";
    private static final String IDENTITY_SERVICE = "AWSCognitoIdentityService.";

    /** One call, run on a worker thread; what it throws goes to the caller's error consumer. */
    private interface Call {
        void run() throws AuthException;
    }

    private final ExecutorService worker = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "cognito-auth-plugin");
        thread.setDaemon(true);
        return thread;
    });

    private String userPoolId;
    private String appClientId;
    private String userPoolRegion;
    private String identityPoolId;
    private String identityPoolRegion;

    // The signed-in user; all null when nobody is signed in.
    private String username;
    private String userSub;
    private AWSCognitoUserPoolTokens tokens;
    private String identityId;
    private AWSCredentials credentials;

    /** The user of the last resetPassword: the v1 confirmResetPassword doesn't name one. */
    private String resetUsername;

    public AWSCognitoAuthPlugin() {
    }

    @Override
    public String getPluginKey() {
        return PLUGIN_KEY;
    }

    @Override
    public void configure(JSONObject pluginConfiguration, Context context) throws AuthException {
        try {
            JSONObject userPool = pluginConfiguration.getJSONObject("CognitoUserPool").getJSONObject("Default");
            userPoolId = userPool.getString("PoolId");
            appClientId = userPool.getString("AppClientId");
            userPoolRegion = userPool.getString("Region");
            JSONObject identityPool = pluginConfiguration.optJSONObject("CredentialsProvider");
            if (identityPool != null) {
                JSONObject cognitoIdentity = identityPool.getJSONObject("CognitoIdentity").getJSONObject("Default");
                identityPoolId = cognitoIdentity.getString("PoolId");
                identityPoolRegion = cognitoIdentity.getString("Region");
            }
        } catch (JSONException | NullPointerException e) {
            throw new AuthException("Failed to configure AWSCognitoAuthPlugin.", e,
                    "Make sure your amplifyconfiguration.json is valid.");
        }
    }

    @Override
    public Void getEscapeHatch() {
        // The escape hatch is null in this stub, unlike the real v1 plugin, whose escape hatch is
        // its AWSMobileClient.
        return null;
    }

    @Override
    public String getVersion() {
        return "1.35.1";
    }

    // ---- sign-up ----

    @Override
    public void signUp(String username, String password, AuthSignUpOptions options,
                       Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        run(onError, () -> {
            JSONObject request = clientRequest();
            put(request, "Username", username);
            put(request, "Password", password);
            JSONArray attributes = new JSONArray();
            for (AuthUserAttribute attribute : options.getUserAttributes()) {
                JSONObject item = new JSONObject();
                put(item, "Name", attribute.getKey().getKeyString());
                put(item, "Value", attribute.getValue());
                attributes.put(item);
            }
            put(request, "UserAttributes", attributes);
            JSONObject answer = userPool("SignUp", request);
            boolean confirmed = answer.optBoolean("UserConfirmed");
            AuthNextSignUpStep next = new AuthNextSignUpStep(
                    confirmed ? AuthSignUpStep.DONE : AuthSignUpStep.CONFIRM_SIGN_UP_STEP,
                    Collections.emptyMap(), delivery(answer.optJSONObject("CodeDeliveryDetails")));
            onSuccess.accept(new AuthSignUpResult(confirmed, next, new AuthUser(answer.optString("UserSub"), username)));
        });
    }

    @Override
    public void confirmSignUp(String username, String confirmationCode, AuthConfirmSignUpOptions options,
                              Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        confirmSignUp(username, confirmationCode, onSuccess, onError);
    }

    @Override
    public void confirmSignUp(String username, String confirmationCode,
                              Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        run(onError, () -> {
            JSONObject request = clientRequest();
            put(request, "Username", username);
            put(request, "ConfirmationCode", confirmationCode);
            userPool("ConfirmSignUp", request);
            onSuccess.accept(new AuthSignUpResult(true,
                    new AuthNextSignUpStep(AuthSignUpStep.DONE, Collections.emptyMap(), null),
                    new AuthUser("", username)));
        });
    }

    @Override
    public void resendSignUpCode(String username, AuthResendSignUpCodeOptions options,
                                 Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        resendSignUpCode(username, onSuccess, onError);
    }

    @Override
    public void resendSignUpCode(String username, Consumer<AuthSignUpResult> onSuccess,
                                 Consumer<AuthException> onError) {
        run(onError, () -> {
            JSONObject request = clientRequest();
            put(request, "Username", username);
            JSONObject answer = userPool("ResendConfirmationCode", request);
            onSuccess.accept(new AuthSignUpResult(false,
                    new AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP, Collections.emptyMap(),
                            delivery(answer.optJSONObject("CodeDeliveryDetails"))),
                    new AuthUser("", username)));
        });
    }

    // ---- sign-in and the session ----

    @Override
    public void signIn(String username, String password, AuthSignInOptions options,
                       Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        signIn(username, password, onSuccess, onError);
    }

    @Override
    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess,
                       Consumer<AuthException> onError) {
        run(onError, () -> {
            JSONObject request = clientRequest();
            // This stub only uses USER_PASSWORD_AUTH, whereas the real plugin signs in with the
            // SRP flow unless its configuration names another flow.
            put(request, "AuthFlow", "USER_PASSWORD_AUTH");
            JSONObject parameters = new JSONObject();
            put(parameters, "USERNAME", username);
            put(parameters, "PASSWORD", password);
            put(request, "AuthParameters", parameters);
            JSONObject result = userPool("InitiateAuth", request).optJSONObject("AuthenticationResult");
            // A challenge from the pool ends in an UnknownException here. The real plugin instead
            // returns a sign-in result whose next step asks for the challenge's answer, such as a
            // new password or an MFA code.
            if (result == null) {
                throw new AuthException.UnknownException(new IOException("The user pool asked for a challenge"));
            }
            AWSCognitoUserPoolTokens signedIn = new AWSCognitoUserPoolTokens(result.optString("AccessToken"),
                    result.optString("IdToken"), result.optString("RefreshToken"));
            JSONObject claims = claims(signedIn.getIdToken());
            String identity = null;
            AWSCredentials identityCredentials = null;
            if (identityPoolId != null) {
                identity = identityId(signedIn.getIdToken());
                identityCredentials = credentials(identity, signedIn.getIdToken());
            }
            synchronized (this) {
                this.username = claims.optString("cognito:username", username);
                this.userSub = claims.optString("sub");
                this.tokens = signedIn;
                this.identityId = identity;
                this.credentials = identityCredentials;
            }
            onSuccess.accept(new AuthSignInResult(true,
                    new AuthNextSignInStep(AuthSignInStep.DONE, Collections.emptyMap(), null)));
        });
    }

    @Override
    public void confirmSignIn(String confirmationCode, AuthConfirmSignInOptions options,
                              Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        unsupported("confirmSignIn", onError);
    }

    @Override
    public void confirmSignIn(String confirmationCode, Consumer<AuthSignInResult> onSuccess,
                              Consumer<AuthException> onError) {
        unsupported("confirmSignIn", onError);
    }

    @Override
    public void signInWithSocialWebUI(AuthProvider provider, Activity callingActivity,
                                      Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        unsupported("signInWithSocialWebUI", onError);
    }

    @Override
    public void signInWithSocialWebUI(AuthProvider provider, Activity callingActivity, AuthWebUISignInOptions options,
                                      Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        unsupported("signInWithSocialWebUI", onError);
    }

    @Override
    public void signInWithWebUI(Activity callingActivity, Consumer<AuthSignInResult> onSuccess,
                                Consumer<AuthException> onError) {
        unsupported("signInWithWebUI", onError);
    }

    @Override
    public void signInWithWebUI(Activity callingActivity, AuthWebUISignInOptions options,
                                Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        unsupported("signInWithWebUI", onError);
    }

    @Override
    public void handleWebUISignInResponse(Intent intent) {
        // No hosted sign-in page is opened through this plugin, so there is no answer to take.
    }

    @Override
    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        run(onError, () -> {
            AWSCognitoAuthSession session;
            synchronized (this) {
                if (tokens == null) {
                    AuthException signedOut = new AuthException.SignedOutException();
                    session = new AWSCognitoAuthSession(false, AuthSessionResult.failure(signedOut),
                            AuthSessionResult.failure(signedOut), AuthSessionResult.failure(signedOut),
                            AuthSessionResult.failure(signedOut));
                } else {
                    AuthException noIdentityPool = new AuthException.InvalidAccountTypeException();
                    // The stored tokens and credentials are handed back as they are, with no
                    // refresh once they expire, unlike the real plugin, which refreshes them.
                    session = new AWSCognitoAuthSession(true,
                            identityId != null ? AuthSessionResult.success(identityId) : AuthSessionResult.failure(noIdentityPool),
                            credentials != null ? AuthSessionResult.success(credentials) : AuthSessionResult.failure(noIdentityPool),
                            AuthSessionResult.success(userSub), AuthSessionResult.success(tokens));
                }
            }
            onSuccess.accept(session);
        });
    }

    @Override
    public void rememberDevice(Action onSuccess, Consumer<AuthException> onError) {
        unsupported("rememberDevice", onError);
    }

    @Override
    public void forgetDevice(Action onSuccess, Consumer<AuthException> onError) {
        unsupported("forgetDevice", onError);
    }

    @Override
    public void forgetDevice(AuthDevice device, Action onSuccess, Consumer<AuthException> onError) {
        unsupported("forgetDevice", onError);
    }

    @Override
    public void fetchDevices(Consumer<List<AuthDevice>> onSuccess, Consumer<AuthException> onError) {
        unsupported("fetchDevices", onError);
    }

    // ---- password reset ----

    @Override
    public void resetPassword(String username, AuthResetPasswordOptions options,
                              Consumer<AuthResetPasswordResult> onSuccess, Consumer<AuthException> onError) {
        resetPassword(username, onSuccess, onError);
    }

    @Override
    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess,
                              Consumer<AuthException> onError) {
        run(onError, () -> {
            JSONObject request = clientRequest();
            put(request, "Username", username);
            JSONObject answer = userPool("ForgotPassword", request);
            synchronized (this) {
                resetUsername = username;
            }
            onSuccess.accept(new AuthResetPasswordResult(false, new AuthNextResetPasswordStep(
                    AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE, Collections.emptyMap(),
                    delivery(answer.optJSONObject("CodeDeliveryDetails")))));
        });
    }

    @Override
    public void confirmResetPassword(String newPassword, String confirmationCode, AuthConfirmResetPasswordOptions options,
                                     Action onSuccess, Consumer<AuthException> onError) {
        confirmResetPassword(newPassword, confirmationCode, onSuccess, onError);
    }

    @Override
    public void confirmResetPassword(String newPassword, String confirmationCode, Action onSuccess,
                                     Consumer<AuthException> onError) {
        run(onError, () -> {
            String user;
            synchronized (this) {
                user = resetUsername;
            }
            if (user == null) {
                throw new AuthException("No password reset is under way.", "Call resetPassword first.");
            }
            JSONObject request = clientRequest();
            put(request, "Username", user);
            put(request, "ConfirmationCode", confirmationCode);
            put(request, "Password", newPassword);
            userPool("ConfirmForgotPassword", request);
            onSuccess.call();
        });
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword, Action onSuccess,
                               Consumer<AuthException> onError) {
        unsupported("updatePassword", onError);
    }

    // ---- user attributes ----

    @Override
    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess, Consumer<AuthException> onError) {
        run(onError, () -> {
            JSONObject request = new JSONObject();
            put(request, "AccessToken", signedInTokens().getAccessToken());
            JSONArray attributes = userPool("GetUser", request).optJSONArray("UserAttributes");
            List<AuthUserAttribute> list = new ArrayList<>();
            for (int index = 0; attributes != null && index < attributes.length(); index++) {
                JSONObject attribute = attributes.optJSONObject(index);
                list.add(new AuthUserAttribute(AuthUserAttributeKey.custom(attribute.optString("Name")),
                        attribute.optString("Value")));
            }
            onSuccess.accept(list);
        });
    }

    @Override
    public void updateUserAttribute(AuthUserAttribute attribute, AuthUpdateUserAttributeOptions options,
                                    Consumer<AuthUpdateAttributeResult> onSuccess, Consumer<AuthException> onError) {
        unsupported("updateUserAttribute", onError);
    }

    @Override
    public void updateUserAttribute(AuthUserAttribute attribute, Consumer<AuthUpdateAttributeResult> onSuccess,
                                    Consumer<AuthException> onError) {
        unsupported("updateUserAttribute", onError);
    }

    @Override
    public void updateUserAttributes(List<AuthUserAttribute> attributes, AuthUpdateUserAttributesOptions options,
                                     Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess,
                                     Consumer<AuthException> onError) {
        unsupported("updateUserAttributes", onError);
    }

    @Override
    public void updateUserAttributes(List<AuthUserAttribute> attributes,
                                     Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess,
                                     Consumer<AuthException> onError) {
        unsupported("updateUserAttributes", onError);
    }

    @Override
    public void resendUserAttributeConfirmationCode(AuthUserAttributeKey attributeKey,
                                                    AuthResendUserAttributeConfirmationCodeOptions options,
                                                    Consumer<AuthCodeDeliveryDetails> onSuccess,
                                                    Consumer<AuthException> onError) {
        unsupported("resendUserAttributeConfirmationCode", onError);
    }

    @Override
    public void resendUserAttributeConfirmationCode(AuthUserAttributeKey attributeKey,
                                                    Consumer<AuthCodeDeliveryDetails> onSuccess,
                                                    Consumer<AuthException> onError) {
        unsupported("resendUserAttributeConfirmationCode", onError);
    }

    @Override
    public void confirmUserAttribute(AuthUserAttributeKey attributeKey, String confirmationCode, Action onSuccess,
                                     Consumer<AuthException> onError) {
        unsupported("confirmUserAttribute", onError);
    }

    @Override
    public synchronized AuthUser getCurrentUser() {
        return tokens == null ? null : new AuthUser(userSub, username);
    }

    // ---- sign-out ----

    @Override
    public void signOut(Action onSuccess, Consumer<AuthException> onError) {
        signOut(AuthSignOutOptions.builder().build(), onSuccess, onError);
    }

    /** Forgets the signed-in user here; a global sign-out also ends the user's tokens at the pool. */
    @Override
    public void signOut(AuthSignOutOptions options, Action onSuccess, Consumer<AuthException> onError) {
        run(onError, () -> {
            AWSCognitoUserPoolTokens signedIn;
            synchronized (this) {
                signedIn = tokens;
                username = null;
                userSub = null;
                tokens = null;
                identityId = null;
                credentials = null;
            }
            if (options.isGlobalSignOut() && signedIn != null) {
                JSONObject request = new JSONObject();
                put(request, "AccessToken", signedIn.getAccessToken());
                userPool("GlobalSignOut", request);
            }
            onSuccess.call();
        });
    }

    @Override
    public void deleteUser(Action onSuccess, Consumer<AuthException> onError) {
        unsupported("deleteUser", onError);
    }

    // ---- the pools ----

    private void run(Consumer<AuthException> onError, Call call) {
        worker.execute(() -> {
            try {
                call.run();
            } catch (AuthException e) {
                onError.accept(e);
            }
        });
    }

    /**
     * Each operation routed here fails through onError on the worker thread, whereas the real
     * plugin carries these operations out.
     */
    private void unsupported(String operation, Consumer<AuthException> onError) {
        run(onError, () -> {
            throw new AuthException(operation + " is not offered by this user pool.",
                    "Use sign-up, sign-in, password reset, user attributes and sign-out.");
        });
    }

    private synchronized AWSCognitoUserPoolTokens signedInTokens() throws AuthException {
        if (tokens == null) {
            throw new AuthException.SignedOutException();
        }
        return tokens;
    }

    private JSONObject clientRequest() {
        JSONObject request = new JSONObject();
        put(request, "ClientId", appClientId);
        return request;
    }

    private JSONObject userPool(String operation, JSONObject request) throws AuthException {
        return post("https://cognito-idp." + userPoolRegion + ".amazonaws.com/", USER_POOL_SERVICE + operation, request);
    }

    /** The identity pool's id for the user that the user pool's ID token names. */
    private String identityId(String idToken) throws AuthException {
        JSONObject request = new JSONObject();
        put(request, "IdentityPoolId", identityPoolId);
        put(request, "Logins", logins(idToken));
        return post(identityEndpoint(), IDENTITY_SERVICE + "GetId", request).optString("IdentityId");
    }

    private AWSCredentials credentials(String identity, String idToken) throws AuthException {
        JSONObject request = new JSONObject();
        put(request, "IdentityId", identity);
        put(request, "Logins", logins(idToken));
        JSONObject credentials = post(identityEndpoint(), IDENTITY_SERVICE + "GetCredentialsForIdentity", request)
                .optJSONObject("Credentials");
        if (credentials == null) {
            throw new AuthException.SessionUnavailableServiceException();
        }
        return new BasicSessionCredentials(credentials.optString("AccessKeyId"), credentials.optString("SecretKey"),
                credentials.optString("SessionToken"));
    }

    private String identityEndpoint() {
        return "https://cognito-identity." + identityPoolRegion + ".amazonaws.com/";
    }

    private JSONObject logins(String idToken) {
        JSONObject logins = new JSONObject();
        put(logins, "cognito-idp." + userPoolRegion + ".amazonaws.com/" + userPoolId, idToken);
        return logins;
    }

    private static JSONObject post(String endpoint, String target, JSONObject request) throws AuthException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CloudHost.url(endpoint)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
            connection.setRequestProperty("X-Amz-Target", target);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            JSONObject answer = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            if (code >= 400) {
                throw exception(answer.optString("__type"), answer.optString("message", "HTTP " + code));
            }
            return answer;
        } catch (IOException | JSONException e) {
            throw new AuthException.SessionUnavailableServiceException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream stream) throws IOException {
        if (stream == null) {
            return "";
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    /** The Amplify exception for the pool's error type, with the pool's message as its cause. */
    private static AuthException exception(String type, String message) {
        Exception cause = new Exception(message);
        switch (type.substring(type.indexOf('#') + 1)) {
            case "NotAuthorizedException":
                return new AuthException.NotAuthorizedException(cause);
            case "UserNotFoundException":
                return new AuthException.UserNotFoundException(cause);
            case "UserNotConfirmedException":
                return new AuthException.UserNotConfirmedException(cause);
            case "UsernameExistsException":
                return new AuthException.UsernameExistsException(cause);
            case "InvalidPasswordException":
                return new AuthException.InvalidPasswordException(cause);
            case "CodeMismatchException":
                return new AuthException.CodeMismatchException(cause);
            case "ExpiredCodeException":
                return new AuthException.CodeExpiredException(cause);
            case "InvalidParameterException":
                return new AuthException.InvalidParameterException(cause);
            case "LimitExceededException":
                return new AuthException.LimitExceededException(cause);
            default:
                return new AuthException.UnknownException(cause);
        }
    }

    private static AuthCodeDeliveryDetails delivery(JSONObject details) {
        if (details == null) {
            return null;
        }
        return new AuthCodeDeliveryDetails(details.optString("Destination"),
                AuthCodeDeliveryDetails.DeliveryMedium.fromString(details.optString("DeliveryMedium")),
                details.optString("AttributeName", null));
    }

    /** The claims of a JSON Web Token (its middle part). */
    private static JSONObject claims(String jwt) throws AuthException {
        String[] parts = jwt.split("\\.");
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | JSONException e) {
            throw new AuthException.UnknownException(e);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
