/*
 * Carries the access token, creation time and token type from a login reply through plain setters,
 * with getAccessToken to read the token back.
 */
package com.fenralia.nets.response;

/**
 * Token payload of both login flows, filled field by field by ServiceParser.parseLogin.
 */
public class ResponseLogin {

    private String accessToken;
    private long createdAt;
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
