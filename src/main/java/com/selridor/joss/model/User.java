package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the auth answers; a login carries the token for later Bearer headers.
 */
public class User {

    /**
     * Null for any answer that has no "access_token" key.
     */
    @SerializedName("access_token")
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
