/*
 * Stand-in for the Amplify v1 Cognito plugin's user-pool tokens (aws-auth-cognito), which takes
 * the real plugin's place (see AWSCognitoAuthPlugin here): the three JSON Web Tokens that the user
 * pool issued at sign-in.
 */
package com.amplifyframework.auth.cognito;

import java.util.Objects;

/**
 * Keeps the three token strings as given, with no parsing or checks; equality and hashing use all
 * three, and toString shows only whether each token is non-null.
 */
public final class AWSCognitoUserPoolTokens {
    private final String accessToken;
    private final String idToken;
    private final String refreshToken;

    public AWSCognitoUserPoolTokens(String accessToken, String idToken, String refreshToken) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AWSCognitoUserPoolTokens)) {
            return false;
        }
        AWSCognitoUserPoolTokens tokens = (AWSCognitoUserPoolTokens) other;
        return Objects.equals(accessToken, tokens.accessToken)
                && Objects.equals(idToken, tokens.idToken)
                && Objects.equals(refreshToken, tokens.refreshToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessToken, idToken, refreshToken);
    }

    @Override
    public String toString() {
        return "AWSCognitoUserPoolTokens{accessToken present=" + (accessToken != null)
                + ", idToken present=" + (idToken != null)
                + ", refreshToken present=" + (refreshToken != null) + "}";
    }
}
