package com.selridor.joss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selridor.joss.model.Mohon;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.Preference;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks a request by its number: the permit, its status and the note. A number handed in as
 * "mohon_id" (from the barcode scan) is looked up at once.
 */
public class LacakBerkasActivity extends AppCompatActivity {
    EditText txt_mohon_id;
    TextView lbl_izin, lbl_status, lbl_note;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lacak_berkas);
        txt_mohon_id = findViewById(R.id.txt_mohon_id);
        lbl_izin = findViewById(R.id.lbl_izin);
        lbl_status = findViewById(R.id.lbl_status);
        lbl_note = findViewById(R.id.lbl_note);
        progress = new ProgressDialog(this);
        Button btn_lacak = findViewById(R.id.btn_lacak);
        btn_lacak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lacak();
            }
        });

        String mohonId = getIntent().getStringExtra("mohon_id");
        if (mohonId != null) {
            txt_mohon_id.setText(mohonId);
            lacak();
        }
    }

    void lacak() {
        String mohonId = txt_mohon_id.getText().toString().trim();
        if (mohonId.isEmpty()) {
            txt_mohon_id.setError("Nomor permohonan tidak boleh kosong");
            return;
        }
        txt_mohon_id.setError(null);

        Preference pref = new Preference(getApplicationContext());
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + pref.getToken());
        GsonRequest<Mohon> request = new GsonRequest<>(Request.Method.GET, pref.getHostName() + "lacak?mohon_id=" + Uri.encode(mohonId),
                Mohon.class, new HashMap<String, String>(), new Response.Listener<Mohon>() {
            @Override
            public void onResponse(Mohon response) {
                progress.dismiss();
                lbl_izin.setText(response.getIzinku().getName());
                lbl_status.setText(response.getStatus().getName());
                lbl_note.setText(response.getNote());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                lbl_izin.setText("");
                lbl_status.setText("");
                lbl_note.setText("");
                new AlertDialog.Builder(LacakBerkasActivity.this)
                        .setTitle("Perhatian")
                        .setMessage("Permohonan tidak ditemukan.")
                        .setPositiveButton("OK", null)
                        .create().show();
            }
        }, headers);
        new AppController(getApplication()).addToRequestQueue(request);
        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();
    }
}
