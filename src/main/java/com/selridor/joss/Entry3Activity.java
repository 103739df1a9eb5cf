package com.selridor.joss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selridor.joss.model.Step1;
import com.selridor.joss.model.ViewTag;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.FileUpload;
import com.selridor.joss.utils.FormGenerator;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.JsonRequest;
import com.selridor.joss.utils.Preference;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Step 3 of a permit entry: the permit's form, built by FormGenerator with the values stored so
 * far; Simpan checks it with the generator's Validator and saves the visible fields by name.
 */
public class Entry3Activity extends AppCompatActivity {
    String id, kodeIzin, idIzin, disclaimer;
    ConstraintLayout cl_form;
    FormGenerator formGenerator;
    ImageButton uploadButton;
    ProgressDialog progress;
    Preference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry3);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            kodeIzin = extras.getString("kodeIzin");
            idIzin = extras.getString("idIzin");
            disclaimer = extras.getString("disclaimer");
        }
        ((TextView) findViewById(R.id.txt_disclaimer)).setText(disclaimer);
        cl_form = findViewById(R.id.cl_form);
        Button btn_simpan = findViewById(R.id.btn_simpan);
        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpan();
            }
        });
        progress = new ProgressDialog(this);
        pref = new Preference(getApplicationContext());
        downloadForm();
    }

    String stepUrl() {
        return pref.getHostName() + "mohon?step=3&izin_id=" + idIzin + "&id=" + id;
    }

    Map<String, String> authorization() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + pref.getToken());
        return headers;
    }

    void downloadForm() {
        GsonRequest<Step1> request = new GsonRequest<>(Request.Method.GET, stepUrl(), Step1.class,
                new HashMap<String, String>(), new Response.Listener<Step1>() {
            @Override
            public void onResponse(Step1 response) {
                formGenerator = new FormGenerator(Entry3Activity.this, response.getFormList(), cl_form,
                        response.getFormValue(), response.getFormOption(), response.getSimultan() != null);
                formGenerator.buttonOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadButton = (ImageButton) v;
                        FileUpload.pick(Entry3Activity.this);
                    }
                };
                formGenerator.generateConstraintLayout(cl_form);
                progress.dismiss();
            }
        }, errorListener(), authorization());
        new AppController(getApplication()).addToRequestQueue(request);
        showProgress();
    }

    void showProgress() {
        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FileUpload.PICK_FILE && resultCode == RESULT_OK && data != null) {
            final ImageButton button = uploadButton;
            final ViewTag viewTag = (ViewTag) button.getTag();
            showProgress();
            FileUpload.upload(this, id, Integer.toString(viewTag.getId()), data.getData(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progress.dismiss();
                    viewTag.setFilled(true);
                    button.setBackgroundResource(R.drawable.button_success);
                }
            }, errorListener());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    void simpan() {
        if (formGenerator == null || !formGenerator.getValidator().checkValidation()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        putValues(cl_form, params);
        JsonRequest request = new JsonRequest(Request.Method.POST, stepUrl(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Data berhasil disimpan", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }, errorListener(), authorization());
        new AppController(getApplication()).addToRequestQueue(request);
        showProgress();
    }

    /**
     * Puts the value of each visible field under its ViewTag name; hidden fields are left out.
     */
    void putValues(ViewGroup group, Map<String, String> params) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            String name = view.getTag() instanceof ViewTag ? ((ViewTag) view.getTag()).getName() : null;
            if (view instanceof Spinner) {
                Object selected = ((Spinner) view).getSelectedItem();
                if (name != null && selected != null) {
                    params.put(name, selected.toString());
                }
            } else if (view instanceof EditText) {
                if (name != null) {
                    params.put(name, ((EditText) view).getText().toString());
                }
            } else if (view instanceof ViewGroup) {
                putValues((ViewGroup) view, params);
            }
        }
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                new AlertDialog.Builder(Entry3Activity.this)
                        .setTitle("Perhatian")
                        .setMessage("Gagal memproses data, silakan coba lagi.")
                        .setPositiveButton("OK", null)
                        .create().show();
            }
        };
    }
}
