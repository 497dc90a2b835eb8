/*
 * Stand-in for the Amplify v1 Cognito plugin's session (aws-auth-cognito), which takes the real
 * plugin's place (see AWSCognitoAuthPlugin here): whether a user is signed in, and the identity
 * pool's id and credentials, the user's sub and the user pool's tokens, each a result that holds
 * a value or the reason it is missing.
 */
package com.amplifyframework.auth.cognito;

import com.amazonaws.auth.AWSCredentials;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.result.AuthSessionResult;

import java.util.Objects;

public final class AWSCognitoAuthSession extends AuthSession {
    private final AuthSessionResult<String> identityId;
    private final AuthSessionResult<AWSCredentials> awsCredentials;
    private final AuthSessionResult<String> userSub;
    private final AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokens;

    public AWSCognitoAuthSession(boolean isSignedIn,
                                 AuthSessionResult<String> identityId,
                                 AuthSessionResult<AWSCredentials> awsCredentials,
                                 AuthSessionResult<String> userSub,
                                 AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokens) {
        super(isSignedIn);
        this.identityId = identityId;
        this.awsCredentials = awsCredentials;
        this.userSub = userSub;
        this.userPoolTokens = userPoolTokens;
    }

    public AuthSessionResult<AWSCredentials> getAWSCredentials() {
        return awsCredentials;
    }

    public AuthSessionResult<String> getUserSub() {
        return userSub;
    }

    public AuthSessionResult<String> getIdentityId() {
        return identityId;
    }

    public AuthSessionResult<AWSCognitoUserPoolTokens> getUserPoolTokens() {
        return userPoolTokens;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AWSCognitoAuthSession)) {
            return false;
        }
        AWSCognitoAuthSession session = (AWSCognitoAuthSession) other;
        return isSignedIn() == session.isSignedIn()
                && Objects.equals(identityId, session.identityId)
                && Objects.equals(awsCredentials, session.awsCredentials)
                && Objects.equals(userSub, session.userSub)
                && Objects.equals(userPoolTokens, session.userPoolTokens);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isSignedIn(), identityId, awsCredentials, userSub, userPoolTokens);
    }

    @Override
    public String toString() {
        return "AWSCognitoAuthSession{isSignedIn=" + isSignedIn() + ", identityId=" + identityId
                + ", userSub=" + userSub + ", userPoolTokens=" + userPoolTokens + "}";
    }
}
