package com.selridor.joss;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selridor.joss.adapter.NotifAdapter;
import com.selridor.joss.model.Notif;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.JsonRequest;
import com.selridor.joss.utils.Preference;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's notifications; NotifAdapter reports each shown one to updateNotif, which marks it
 * read.
 */
public class NotifActivity extends AppCompatActivity {
    RecyclerView rv_notif;
    Preference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif);
        rv_notif = findViewById(R.id.rv_notif);
        rv_notif.setLayoutManager(new LinearLayoutManager(this));
        pref = new Preference(getApplicationContext());

        GsonRequest<Notif> request = new GsonRequest<>(Request.Method.GET, pref.getHostName() + "notif", Notif.class,
                new HashMap<String, String>(), new Response.Listener<Notif>() {
            @Override
            public void onResponse(Notif response) {
                rv_notif.setAdapter(new NotifAdapter(NotifActivity.this, response.getNotifList()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, authorization());
        new AppController(getApplication()).addToRequestQueue(request);
    }

    Map<String, String> authorization() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + pref.getToken());
        return headers;
    }

    /**
     * Marks the notification with this title read.
     */
    public void updateNotif(String title) {
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        JsonRequest request = new JsonRequest(Request.Method.POST, pref.getHostName() + "notif/read", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, authorization());
        new AppController(getApplication()).addToRequestQueue(request);
    }
}
