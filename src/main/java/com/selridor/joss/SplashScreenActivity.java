/*
 * Shows the splash layout, stores the API base address in Preference and then chooses a path by
 * whether a saved token exists. With an empty token it waits SPLASH_TIME_OUT milliseconds and
 * opens LoginActivity. Otherwise prosesLogin posts the saved email and password to the login
 * endpoint as a GsonRequest queued through AppController. A successful response stores the
 * returned access token and opens MainActivity, and the error listener opens MainActivity too;
 * every path calls finish so the splash screen is not kept.
 */
package com.selridor.joss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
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

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the login screen opens; 2000 gives two seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;
    Preference pref;
    String host, email, password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        pref = new Preference(getApplicationContext());
        // Written before any read, so getHostName in prosesLogin returns this base and the login
        // URL becomes this base followed by "auth/login".
        pref.setHostName("https://service.example/api/");
        // getToken must not return null, because equals is called on its result; an empty string
        // means no stored session.
        if(pref.getToken().equals("")){
            // The Handler is created on the main thread, so run executes on the UI thread once the
            // delay ends.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);

                    // close this activity
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }else {
            prosesLogin();
        }
    }
    /**
     * Reads the host, email and password from Preference, puts the last two in a params map under
     * "email" and "password", and sends a POST whose body GsonRequest parses into User.
     */
    void prosesLogin(){

        pref = new Preference(getApplicationContext());
        host = pref.getHostName()+"auth/login";
        email = pref.getUserName();
        password = pref.getPassword();

        Map<String, String> params = new HashMap<>();
        params.put("email",email);
        params.put("password",password);

        // User.class tells GsonRequest which type to build from the response for the success
        // listener.
        GsonRequest<User> jsObjRequest = new GsonRequest<User>(Request.Method.POST, host, User.class, params, loginReqSuccessListener(), loginReqErrorListener());

        AppController controller = new AppController(getApplication());
        controller.addToRequestQueue(jsObjRequest);

    }
    private Response.Listener<User> loginReqSuccessListener() {
        return new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {

                // Saving the token means a later run of onCreate finds getToken non-empty and logs
                // in again without the login screen.
                pref.setToken(response.getAccess_token());
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        };
    }

    private Response.ErrorListener loginReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorDescription ="Error login \r\n";

                // The checks run in order, so NoConnectionError, which extends NetworkError in
                // Volley, matches this first branch and never reaches the NetworkError branch.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    errorDescription=errorDescription+"Tidak ada koneksi internet.";
                } else if (error instanceof AuthFailureError) {
                    errorDescription = errorDescription + "Login tidak berhasil\r\nSilakan periksa username, password.\r\n";
                } else if (error instanceof ServerError) {
                    errorDescription = errorDescription+"Error server.\r\n";
                } else if (error instanceof NetworkError) {
                    errorDescription = errorDescription+"Error jaringan.\r\n";
                } else if (error instanceof ParseError) {
                    errorDescription = errorDescription+"Error parse url.\r\n";
                }

                String message = "";
                // networkResponse is null when no HTTP response arrived, for example on a timeout;
                // the raw body is read only when there is one.
                if (error.networkResponse != null && error.networkResponse.data != null){
                    try{

                        message = new String(error.networkResponse.data,
                                "UTF-8");

                    }catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                }

                errorDescription = errorDescription + message + "\r\n"+ error.getMessage();
                // After an error the app still moves on to MainActivity rather than returning to
                // login.
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }
        };
    }
}
