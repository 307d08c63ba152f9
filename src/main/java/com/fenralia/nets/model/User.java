/*
 * Parses the profile JSON from the backend into an id and six string fields, which are read only
 * through getters. AccountTest builds one from the profile endpoint and stores its Gson JSON, and
 * later reads the name and Facebook user id back through HelperPreference.getUser.
 */
package com.fenralia.nets.model;

import org.json.JSONObject;

/**
 * The logged-in user's profile. Stored in preferences through Gson, so plain fields only.
 */
public class User {

    /**
     * Stays -1 on a fresh instance, so -1 means no profile has been loaded yet.
     */
    private int id = -1;
    private String name;
    private String username;
    private String email;
    private String facebookUserId;
    private String dateOfBirth;
    private String mobile;

    public User() {
    }

    /**
     * Returns false only for null input. Missing strings become "" and a missing id -1 (no user).
     */
    public boolean setData(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id", -1);
            name = jsonObject.optString("name", "");
            username = jsonObject.optString("username", "");
            email = jsonObject.optString("email", "");
            facebookUserId = jsonObject.optString("facebook_user_id", "");
            dateOfBirth = jsonObject.optString("date_of_birth", "");
            mobile = jsonObject.optString("mobile", "");
            return true;
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getMobile() {
        return mobile;
    }
}
