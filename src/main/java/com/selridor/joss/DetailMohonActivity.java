package com.selridor.joss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selridor.joss.model.Izinku;
import com.selridor.joss.model.Mohon;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.DetailGenerator;
import com.selridor.joss.utils.FileUpload;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.Preference;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's detail, built by DetailGenerator. A file's button opens the file; a rejected file
 * can be uploaded again. With isUpdate, "Ubah" takes the request back to the map step.
 */
public class DetailMohonActivity extends AppCompatActivity {
    ConstraintLayout cl_detail;
    Button btn_ubah;
    int id;
    boolean isUpdate;
    String uploadFormId;
    ProgressDialog progress;
    Preference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_mohon);
        cl_detail = findViewById(R.id.cl_detail);
        btn_ubah = findViewById(R.id.btn_ubah);
        id = getIntent().getIntExtra("id", 0);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        progress = new ProgressDialog(this);
        downloadDetail();
    }

    Map<String, String> authorization() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + pref.getToken());
        return headers;
    }

    void downloadDetail() {
        pref = new Preference(getApplicationContext());
        GsonRequest<Mohon> request = new GsonRequest<>(Request.Method.GET, pref.getHostName() + "mohon/" + id, Mohon.class,
                new HashMap<String, String>(), new Response.Listener<Mohon>() {
            @Override
            public void onResponse(Mohon response) {
                progress.dismiss();
                showDetail(response);
            }
        }, errorListener(), authorization());
        new AppController(getApplication()).addToRequestQueue(request);
        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();
    }

    void showDetail(Mohon mohon) {
        DetailGenerator generator = new DetailGenerator(this, mohon.getDetailList(), cl_detail);
        // A file's button carries the file's address as its tag; the upload button carries the
        // field's form id.
        generator.buttonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString())));
            }
        };
        generator.UploadOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFormId = v.getTag().toString();
                FileUpload.pick(DetailMohonActivity.this);
            }
        };
        generator.generateConstraintLayout(cl_detail);

        if (isUpdate) {
            final Izinku izin = mohon.getIzinku();
            btn_ubah.setVisibility(View.VISIBLE);
            btn_ubah.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MapsEntry2Activity.class);
                    intent.putExtra("kodeIzin", izin.getCode());
                    intent.putExtra("id", Integer.toString(id));
                    intent.putExtra("idIzin", Integer.toString(izin.getId()));
                    intent.putExtra("disclaimer", izin.getDisclaimer());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FileUpload.PICK_FILE && resultCode == RESULT_OK && data != null) {
            FileUpload.upload(this, Integer.toString(id), uploadFormId, data.getData(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    downloadDetail();
                }
            }, errorListener());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                new AlertDialog.Builder(DetailMohonActivity.this)
                        .setTitle("Perhatian")
                        .setMessage("Gagal memuat data, silakan coba lagi.")
                        .setPositiveButton("OK", null)
                        .create().show();
            }
        };
    }
}
