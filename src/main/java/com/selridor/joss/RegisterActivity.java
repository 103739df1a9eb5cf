package com.selridor.joss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selridor.joss.model.User;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.Preference;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened by LoginActivity's "daftar": posts a new account to auth/register, then goes back to the
 * login.
 */
public class RegisterActivity extends AppCompatActivity {
    private EditText txt_nama, txt_nik, txt_email, txt_password, txt_confirmation_password;
    ProgressDialog progress;
    Preference pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        txt_nama = findViewById(R.id.txt_nama);
        txt_nik = findViewById(R.id.txt_nik);
        txt_email = findViewById(R.id.txt_email);
        txt_password = findViewById(R.id.txt_password);
        txt_confirmation_password = findViewById(R.id.txt_confirmation_password);
        Button btn_register = findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    prosesRegister();
                }
            }
        });
        progress = new ProgressDialog(this);
    }

    public boolean validate() {
        boolean valid = true;
        for (EditText field : new EditText[]{txt_nama, txt_nik, txt_email, txt_password, txt_confirmation_password}) {
            if (field.getText().toString().isEmpty()) {
                field.setError(field.getHint() + " tidak boleh kosong");
                valid = false;
            } else {
                field.setError(null);
            }
        }
        return valid;
    }

    void prosesRegister() {
        pref = new Preference(getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("nama", txt_nama.getText().toString());
        params.put("nik", txt_nik.getText().toString());
        params.put("email", txt_email.getText().toString());
        params.put("password", txt_password.getText().toString());
        params.put("password_confirmation", txt_confirmation_password.getText().toString());

        GsonRequest<User> jsObjRequest = new GsonRequest<>(Request.Method.POST, pref.getHostName() + "auth/register", User.class, params,
                new com.android.volley.Response.Listener<User>() {
                    @Override
                    public void onResponse(User response) {
                        progress.dismiss();
                        Toast.makeText(getApplicationContext(), "Pendaftaran Berhasil", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        new AlertDialog.Builder(RegisterActivity.this)
                                .setTitle("Perhatian")
                                .setMessage("Pendaftaran gagal, silakan cek kembali data anda.")
                                .setPositiveButton("OK", null)
                                .create().show();
                    }
                });

        new AppController(getApplication()).addToRequestQueue(jsObjRequest);
        progress.setTitle("Loading");
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        progress.show();
    }
}
