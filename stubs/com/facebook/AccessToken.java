// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in Facebook user.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;

    /**
     * Takes only the token string here, unlike the SDK's constructor, which also needs the
     * application and user ids.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    // Set by whoever plays the Facebook user (a test, a person's run); null means signed out.
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
