package com.selridor.joss;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selridor.joss.model.Izinku;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists each permit that can be requested, its name and, as its description, its requirements.
 */
public class PersyaratanPerizinanActivity extends AppCompatActivity {
    ListView lv_persyaratan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persyaratan_perizinan);
        lv_persyaratan = findViewById(R.id.lv_persyaratan);

        Preference pref = new Preference(getApplicationContext());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + pref.getToken());
        GsonRequest<Izinku> request = new GsonRequest<>(Request.Method.GET, pref.getHostName() + "izin", Izinku.class,
                new HashMap<String, String>(), new Response.Listener<Izinku>() {
            @Override
            public void onResponse(Izinku response) {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Izinku izin : response.getIzinkuList()) {
                    Map<String, String> row = new HashMap<>();
                    row.put("name", izin.getName());
                    row.put("description", izin.getDescription());
                    rows.add(row);
                }
                lv_persyaratan.setAdapter(new SimpleAdapter(PersyaratanPerizinanActivity.this, rows,
                        android.R.layout.simple_list_item_2, new String[]{"name", "description"},
                        new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, headers);
        new AppController(getApplication()).addToRequestQueue(request);
    }
}
