package com.selridor.joss.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Hands requests to the one RequestQueue that the whole app shares; it is made on first use.
 */
public class AppController {

    /**
     * Static, so every AppController instance adds to the same queue.
     */
    private static RequestQueue requestQueue;

    private Context context;

    public AppController(Context context) {
        // The queue outlives any screen, so it is built from the application context rather than
        // an activity.
        this.context = context.getApplicationContext();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Locked so that two first calls on different threads cannot each build a queue.
        synchronized (AppController.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
        }
        requestQueue.add(request);
    }
}
