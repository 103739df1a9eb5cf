/*
 * Collects an email and password, checks that neither is empty, and posts them as form parameters
 * to the server's auth/login endpoint through a GsonRequest queued on AppController. The response
 * is parsed into a User. On success, its access token and the typed credentials are written to
 * Preference, and the screen hands over to MainActivity and finishes. On failure, a modal alert
 * shows text built from the Volley error subclass, the raw response body and the error message. A
 * non-cancelable progress dialog covers the time between queuing the request and either callback,
 * and both callbacks dismiss it.
 */
package com.selridor.joss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.selridor.joss.model.User;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.Preference;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity  {
    private static final String TAG = "LoginActivity";
    private static final int RC_SIGN_IN = 9001;
    private EditText txt_email,txt_password;
    private Button btn_login;
    private TextView indonesia, english,txt_register;
    /**
     * Created once in onCreate and reused for every attempt: prosesLogin shows it, and whichever
     * listener fires dismisses it.
     */
    ProgressDialog progress;
    /**
     * Assigned in prosesLogin; the success listener reads it, which works because that listener is
     * only created inside prosesLogin.
     */
    Preference pref;
    String host;
    String email,password;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        txt_email = findViewById(R.id.usename_login);
        txt_password = findViewById(R.id.password_login);
        txt_register = findViewById(R.id.daftar);
        // Opens registration on top of this screen without finishing it, so Back returns here.
        txt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(intent);

            }
        });
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is only sent when validate passes, so an empty field never reaches the
                // server.
                if (validate()) {
                    prosesLogin();
                }

            }
        });
        // Built before any click can arrive, so prosesLogin can always show it.
        progress = new ProgressDialog(this);
    }

    /**
     * Both fields are checked instead of stopping at the first empty one, so both error markers
     * can appear together. Setting the error to null clears a marker left by an earlier attempt.
     * For example, email "a@b" with an empty password returns false and marks only the password.
     * Input of only spaces is not empty and passes.
     */
    public boolean validate() {
        boolean valid = true;

        String email = txt_email.getText().toString();
        String password = txt_password.getText().toString();

        if (email.isEmpty()) {
            txt_email.setError("Email tidak boleh kosong");
            valid = false;
        } else {
            txt_email.setError(null);
        }

        if (password.isEmpty()) {
            txt_password.setError("Password tidak boleh kosong");
            valid = false;
        } else {
           txt_password.setError(null);
        }

        return valid;
    }

    /**
     * Reads the fields again at send time rather than reusing the values seen by validate. No
     * separator is added between the stored host name and auth/login.
     */
    void prosesLogin() {
        pref = new Preference(getApplicationContext());
        host = pref.getHostName()+"auth/login";
        email = txt_email.getText().toString();
        password = txt_password.getText().toString();

        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);

        // Uses the constructor without a headers map, since no token exists before login; the
        // params map is sent as the POST form fields.
        GsonRequest jsObjRequest = new GsonRequest(Request.Method.POST,host,User.class,params, loginReqSuccessListener(),loginReqErrorListener());

        AppController app = new AppController(getApplication());
        // The request is queued before the dialog is shown; Volley delivers the callbacks later on
        // the main thread, so the dialog is already visible when one of them dismisses it.
        app.addToRequestQueue(jsObjRequest);
        progress.setTitle("Loading Login");
        progress.setMessage("Loading Login...");
        // Back cannot dismiss the dialog, so only the two listeners end the wait.
        progress.setCancelable(false);
        progress.show();
    }

    private com.android.volley.Response.Listener<User> loginReqSuccessListener(){

        return new com.android.volley.Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                // The token comes from the parsed response. The user name and password are read
                // from the fields when the response arrives, not from the copies taken when
                // sending.
                pref.setToken(response.getAccess_token());
                pref.setUserName(txt_email.getText().toString());
                pref.setPassword(txt_password.getText().toString());

                progress.dismiss();
                Intent mainIntent  = new Intent(getApplicationContext(),MainActivity.class);

                startActivity(mainIntent);
                Toast.makeText(getApplicationContext(),"Login Berhasil",Toast.LENGTH_LONG).show();
                // Removing the login screen from the back stack keeps Back in MainActivity from
                // returning here.
                finish();
            }
        };
    }

    private com.android.volley.Response.ErrorListener loginReqErrorListener(){
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String eMessage = "Error login \r\n";
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before the NetworkError branch to get its own text. An error type not listed
                // here adds no line.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    eMessage += "Tidak ada koneksi internet.";
                } else if (error instanceof AuthFailureError) {
                    eMessage += "Login tidak berhasil\r\nSilakan periksa username, password dan Imei.\r\n";
                } else if (error instanceof ServerError) {
                    eMessage += "Error server.\r\n";
                } else if (error instanceof NetworkError) {
                    eMessage += "Error jaringan.\r\n";
                } else if (error instanceof ParseError) {
                    eMessage += "Error parse url.\r\n";
                }

                String responseBody = "";
                // The body is decoded only when the server actually answered; a timeout or no
                // connection leaves it empty.
                if ( error.networkResponse != null && error.networkResponse.data != null ){
                    try {
                        responseBody = new String( error.networkResponse.data, "UTF-8" );
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // When getMessage() returns null, string concatenation appends the text "null".
                eMessage += responseBody + "\r\n" + error.getMessage();

                progress.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("Perhatian");
                builder.setMessage(eMessage)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        };
    }

}
