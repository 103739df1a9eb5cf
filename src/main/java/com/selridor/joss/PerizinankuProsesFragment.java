/*
 * Downloads Mohon records from the mohon endpoint with the stored Bearer token and lists those
 * whose status name is not "selesai". onCreateView sets up the RecyclerView and starts the
 * download at once, so a new request goes out each time the view is created. The JSON is parsed as
 * a single Mohon whose getMohonList holds the entries. The filtered entries go into a new
 * PerizinanProsesAdapter labelled "antrian". A non-cancelable progress dialog covers the request,
 * and failures are shown in a long toast.
 */
package com.selridor.joss;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.selridor.joss.adapter.PerizinanProsesAdapter;
import com.selridor.joss.model.Mohon;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.Preference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerizinankuProsesFragment extends Fragment {

    Preference pref;
    String host,token;
    List<Mohon> mohonList;
    Context context;
    private RecyclerView rv_proses;
    ProgressDialog progress;
    ArrayList<Mohon> data = new ArrayList<>();
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_perizinanku_proses, container, false);
        // Kept from the inflated view so the error listener has a Context for its toast after
        // onCreateView has returned.
        context = v.getContext();
        rv_proses = v.findViewById(R.id.rv_perizinan_proses);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        rv_proses.setLayoutManager(mLayoutManager);
        rv_proses.setHasFixedSize(true);
        rv_proses.setHasFixedSize(true);

        // Created before downloadDataProses, which shows it straight away.
        progress = new ProgressDialog(getContext());

        downloadDataProses();
        return v;
    }
    void downloadDataProses() {


        // Called from onCreateView while the fragment is attached, so getActivity() has a value
        // here.
        pref = new Preference(getActivity().getApplicationContext());
        host = pref.getHostName() + "mohon";

        // Left empty because the GET sends no form fields.
        Map<String, String> params = new HashMap<>();

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + pref.getToken());

        // Mohon.class is the type of the whole response, a wrapper object, not of one list entry.
        GsonRequest jsObjRequest = new GsonRequest(Request.Method.GET, host, Mohon.class, params, downloadDataProsesSuccess(), downloadDataProsesError(), headers);

        AppController app = new AppController(getActivity().getApplicationContext());
        app.addToRequestQueue(jsObjRequest);
        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();

    }
    private com.android.volley.Response.Listener<Mohon> downloadDataProsesSuccess() {
        return new com.android.volley.Response.Listener<Mohon>() {
            @Override
            public void onResponse(Mohon response) {
                // Keeps every entry whose status name differs from "selesai"; the comparison is
                // exact and case-sensitive. For example, statuses "baru", "selesai" and "baru"
                // keep the first and third entries.
                List<Mohon> data = new ArrayList<>();
                for(Mohon mohon:response.getMohonList()){
                    if(!mohon.getStatus().getName().equals("selesai")){
                        data.add(mohon);
                    }
                }

                // A new adapter replaces any earlier one, so a repeated download shows only the
                // latest result.
                PerizinanProsesAdapter adapter = new PerizinanProsesAdapter(getActivity(), data,"antrian");
                rv_proses.setAdapter(adapter);

                // Dismissed only after the list is attached, so the dialog hides the empty list
                // until then.
                progress.dismiss();
            }
        };
    }

    private com.android.volley.Response.ErrorListener downloadDataProsesError() {
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String eMessage = "Error download data Sub Kategori:\r\n";
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // first to get its own text.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    eMessage += "Tidak ada koneksi internet.";
                } else if (error instanceof AuthFailureError) {
                    eMessage += "Login tidak berhasil\r\nSilakan periksa username dan password.\r\n";
                } else if (error instanceof ServerError) {
                    eMessage += "Error server.\r\n";
                } else if (error instanceof NetworkError) {
                    eMessage += "Error jaringan.\r\n";
                } else if (error instanceof ParseError) {
                    eMessage += "Error parse url.\r\n";
                }

                String responseBody = "";
                // The body is decoded only when the server sent a response with data.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        responseBody = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                eMessage += responseBody + "\r\n" + error.getMessage();
                // The toast shows the error kind, the server body and Volley's message together;
                // the list keeps whatever adapter it already had.
                Toast.makeText(context, eMessage, Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        };
    }

}
