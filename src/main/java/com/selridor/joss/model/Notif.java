package com.selridor.joss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model used as one notification and, through "data", as a wrapper for a list of them.
 */
public class Notif {

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    /**
     * Kept as the server's text. Nothing here parses it.
     */
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Filled only on the wrapper. A wrapper's title, message and createdAt stay null unless its
     * JSON has them too.
     */
    @SerializedName("data")
    private List<Notif> notifList;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Notif> getNotifList() {
        return notifList;
    }
}
