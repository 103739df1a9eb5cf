/*
 * Lets a logged-in user change the password by posting the old password, the new one and its
 * confirmation to auth/password, with the stored token sent as a Bearer Authorization header. The
 * button click first copies the three fields into instance fields, and prosesChangePassword builds
 * the form parameters from those fields, so the two must run in that order. A non-cancelable
 * progress dialog stays up until a listener dismisses it. Success shows a toast and closes the
 * screen, and failure shows an alert while the screen stays open. The action bar's Up button
 * simply finishes the activity.
 */
package com.selridor.joss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class PasswordChangeActivity extends AppCompatActivity {
    EditText txt_password,txt_new_password,txt_confirmation_password;
    String passwordOld,passwordNew,passwordConfirmation;
    String email,host;
    Preference pref;
    ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        // Enabling the Up and home icons makes the Home item arrive in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getText(R.string.btn_ubah_password));

        txt_password = findViewById(R.id.txt_password);
        txt_new_password = findViewById(R.id.txt_new_password);
        txt_confirmation_password = findViewById(R.id.txt_confirmation_password);
        progress = new ProgressDialog(this);
        Button btn_ubah_password = findViewById(R.id.btn_ubah_password);
        // Unlike login, nothing is checked here: empty fields or a confirmation that differs from
        // the new password are sent as typed, and any rejection comes back through the error
        // listener.
        btn_ubah_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordOld = txt_password.getText().toString();
                passwordNew = txt_new_password.getText().toString();
                passwordConfirmation = txt_confirmation_password.getText().toString();

                prosesChangePassword();
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the Home item is handled here; any other item goes to the superclass, which decides
        // the return value.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();


                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    /**
     * Returning true without inflating anything shows an empty options menu; the Up item is
     * unaffected because it comes from the action bar settings.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    void prosesChangePassword() {

        pref = new Preference(getApplicationContext());
        host = pref.getHostName()+"auth/password";

        Map<String, String> params = new HashMap<>();
        // The server reads these three keys; the values are the ones captured at click time.
        params.put("password",passwordNew);
        params.put("password_confirmation",passwordConfirmation);
        params.put("old_password",passwordOld);

        Map<String, String> headers = new HashMap<>();
        // The token is the one LoginActivity saved in Preference after a successful login.
        headers.put("Authorization", "Bearer "+pref.getToken());

        // Uses the seven-argument constructor so the Authorization header goes with the POST.
        GsonRequest jsObjRequest = new GsonRequest(Request.Method.POST,host,User.class,params, passwordReqSuccessListener(),passwordReqErrorListener(),headers);

        AppController app = new AppController(getApplication());
        app.addToRequestQueue(jsObjRequest);
        progress.setTitle("");
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        progress.show();
    }
    private com.android.volley.Response.Listener<User> passwordReqSuccessListener(){

        return new com.android.volley.Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                // The parsed User is not read; reaching this callback is enough to report success
                // and close.
                progress.dismiss();
                Toast.makeText(getApplicationContext(),"Ubah Password Berhasil",Toast.LENGTH_LONG).show();
                finish();
            }
        };
    }
    private com.android.volley.Response.ErrorListener passwordReqErrorListener(){
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String eMessage = "Error login \r\n";
                // NoConnectionError is tested before the NetworkError branch because it is a
                // subclass of NetworkError in Volley.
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
                // The body is only decoded when the server sent a response with data.
                if ( error.networkResponse != null && error.networkResponse.data != null ){
                    try {
                        responseBody = new String( error.networkResponse.data, "UTF-8" );
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                eMessage += responseBody + "\r\n" + error.getMessage();

                progress.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(PasswordChangeActivity.this);
                builder.setTitle("Perhatian");
                // Whatever the kind of error, the alert shows the same fixed text.
                builder.setMessage("Ubah Password gagal, silakan cek kembali data anda.")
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
