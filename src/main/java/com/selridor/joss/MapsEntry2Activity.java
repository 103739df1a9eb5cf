/*
 * This screen collects a location for one application step: the user picks a kecamatan and then a
 * kelurahan from server-loaded spinners, and taps the map to place one marker. Choosing a
 * kelurahan sends its name to GeocodeAddressIntentService, and addressResultReceiver moves the
 * camera there and then loads that area's zone polygons. A tap is hit-tested against those
 * polygons. A hit asks the server for the zone's rule, and a miss is set locally to the
 * discretionary code "D". In both cases the tap's coordinates are reverse-geocoded into the
 * address field. Next posts the ids, codes, address and marker position together, and on success
 * opens Entry3Activity. The fields kecamatan, kelurahan, kodeZonasi and kodeItbx, the marker list,
 * the polygon list and one shared ProgressDialog carry state between these asynchronous steps.
 */
package com.selridor.joss;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.selridor.joss.model.Kecamatan;
import com.selridor.joss.model.Kelurahan;
import com.selridor.joss.model.SubZonasi;
import com.selridor.joss.model.Zonasi;
import com.selridor.joss.model.ZonasiResult;
import com.selridor.joss.utils.AppController;
import com.selridor.joss.utils.Constants;
import com.selridor.joss.utils.GeocodeAddressIntentService;
import com.selridor.joss.utils.GsonRequest;
import com.selridor.joss.utils.InfoWindowCustom;
import com.selridor.joss.utils.JsonRequest;
import com.selridor.joss.utils.Preference;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map is both the display and the input. Map taps arrive through onMapClick, location-client
 * connection events arrive through the GoogleApiClient callbacks, and geocoding results come back
 * through the two inner ResultReceiver classes. Network replies come back through the Volley
 * listeners built by the factory methods below.
 */
public class MapsEntry2Activity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {
    /**
     * Log tag, used only when the reverse-geocoding service is started.
     */
    private static final String TAG = "MAIN_ACTIVITY";
    private static final int MAX_ALPHA = 255;
    private static final int MAX_HUE_DEGREES = 360;
    private static final int MAX_WIDTH_PX = 100;
    private static final int PATTERN_DASH_LENGTH_PX = 50;
    private static final int PATTERN_GAP_LENGTH_PX = 10;
    private static final Dot DOT = new Dot();
    private static final Dash DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    private static final Gap GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    private static final List<PatternItem> PATTERN_DOTTED = Arrays.asList(DOT, GAP);
    private static final List<PatternItem> PATTERN_DASHED = Arrays.asList(DASH, GAP);
    private static final List<PatternItem> PATTERN_MIXED = Arrays.asList(DOT, GAP, DOT, DASH, GAP);
    /**
     * Stays null until onMapReady runs. The polygon success listener checks it, and the click
     * listener is only registered once it is set.
     */
    private GoogleMap mMap;
    private Button btn_next, btn_back;
    private EditText txt_alamat;
    private TextView txt_keterangan;
    private Spinner spn_kecamatan, spn_kelurahan;
    /**
     * Read from the launching intent's extras in onCreate. They are sent to the server (kodeIzin
     * in the zone requests, idIzin and id in the save URL) and forwarded unchanged to
     * Entry3Activity. They stay null if the intent has no extras.
     */
    String kodeIzin,id,idIzin,disclaimer;
    /**
     * Request code for the single permission request made in checkPermissions;
     * onRequestPermissionsResult only acts on results carrying this code.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * All of these are checked and, if missing, requested together in one dialog when the activity
     * is created.
     */
    String[] permissions= new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE};
    /**
     * Connected in onStart and disconnected in onStop. On connection it feeds getCurrentLocation.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Filled with the last known device position by getCurrentLocation; both stay 0.0 until a
     * location is known.
     */
    private double longitude;
    private double latitude;
    private Polygon mMutablePolygon;
    /**
     * kecamatan and kelurahan hold the selected ids as decimal strings and stay null until a
     * kelurahan is chosen. kodeZonasi is the tag of the polygon containing the tap, or "" outside
     * all of them. kodeItbx is the rule code for the tap. host is rebuilt by every request method
     * just before use.
     */
    String kecamatan, kelurahan,kodeItbx,kodeZonasi,host;
    boolean fetchAddress;
    int fetchType = Constants.USE_ADDRESS_LOCATION;
    /**
     * One dialog shared by every request and geocoding call. Each one sets its text and shows it,
     * and the matching reply or failure dismisses it.
     */
    ProgressDialog progress;
    /**
     * Source of the server base address and bearer token. It is recreated at the start of each
     * request method.
     */
    Preference pref;
    /**
     * The server's kecamatan list with a placeholder inserted at index 0, so a spinner position is
     * also an index into this list.
     */
    List<Kecamatan> kecamatanList;
    /**
     * Copy of the chosen kecamatan's kelurahan list with its own placeholder at index 0; it is
     * replaced whenever another kecamatan is chosen.
     */
    List<Kelurahan> kelurahanList;
    /**
     * Holds at most one marker. onMapClick removes any earlier one before adding, and the
     * zone-rule error listener empties it. saveData and the rule listeners read element 0.
     */
    List<Marker> markerList = new ArrayList<Marker>();
    /**
     * Invisible polygons for the current kelurahan, each tagged with its zone code. They are
     * cleared before a new set is drawn and searched on every map tap.
     */
    List<Polygon> polyList = new ArrayList<Polygon>();
    /**
     * Receives reverse-geocoding results (coordinates to address) for map taps.
     */
    latlngResultReceiver mResultReceiver;
    /**
     * Receives forward-geocoding results (place name to coordinates) for kelurahan choices.
     */
    addressResultReceiver mResultAddressReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_entry2);
        // Asks for any missing permissions. The empty body means startup goes on whether or not
        // they are already granted.
        if (checkPermissions()) {
        }
        // Both receivers are built without a Handler, so their results are not posted to the main
        // thread. That is why each receiver wraps its UI work in runOnUiThread.
        mResultReceiver = new MapsEntry2Activity.latlngResultReceiver(null);
        mResultAddressReceiver = new MapsEntry2Activity.addressResultReceiver(null);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            kodeIzin = extras.getString("kodeIzin");
            id = extras.getString("id");
            idIzin = extras.getString("idIzin");
            disclaimer = getIntent().getStringExtra("disclaimer") ;
        }

        // The map loads asynchronously, and onMapReady receives it. Until then mMap is null and
        // taps are not delivered.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The client only gives a last location once connected; connection is started in onStart.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        txt_alamat = findViewById(R.id.alamat);
        txt_keterangan = findViewById(R.id.txt_keterangan);
        spn_kecamatan = findViewById(R.id.kecamatan);
        // spn_kelurahan is assigned further down in onCreate, but this listener only runs after
        // the kecamatan data has arrived and an entry is chosen, by which time the field is set.
        spn_kecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "- Pilih Kecamatan-" placeholder, so choosing it leaves the
                // kelurahan spinner as it was.
                if(position>0){
                    // Indexing kecamatanList by spinner position works because the list backs the
                    // spinner's adapter, placeholder included.
                    Kecamatan selectedKecamatan = kecamatanList.get(position);
                    kelurahanList = new ArrayList<Kelurahan>(selectedKecamatan.getKelurahanList());
                    Kelurahan kelurahanFirst = new Kelurahan();
                    kelurahanFirst.setName("- Pilih Kelurahan-");
                    // Reversing, appending and reversing again puts the placeholder at index 0, so
                    // spinner positions match list indexes and position 0 means nothing is chosen.
                    // This changes a copy, so the selected Kecamatan's own list gets no placeholder.
                    Collections.reverse(kelurahanList);
                    kelurahanList.add(kelurahanFirst);
                    Collections.reverse(kelurahanList);
                    // Replacing the adapter resets the kelurahan spinner to its placeholder, so an
                    // earlier kelurahan can't stay selected under a new kecamatan.
                    ArrayAdapter<Kelurahan> adapterKelurahan = new ArrayAdapter<Kelurahan>(
                            getApplicationContext(),R.layout.simple_spinner_dropdown_item,kelurahanList);
                    adapterKelurahan.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    spn_kelurahan.setPrompt("-Pilih Kelurahan-");
                    spn_kelurahan.setAdapter(adapterKelurahan);

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spn_kelurahan = findViewById(R.id.kelurahan);
        spn_kelurahan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the kelurahan placeholder and starts no lookup.
                if(position>0){
                    /**FROM DROPDOWN **/
                    kecamatan = Integer.toString(kecamatanList.get(spn_kecamatan.getSelectedItemPosition()).getId());
                    kelurahan = Integer.toString(kelurahanList.get(spn_kelurahan.getSelectedItemPosition()).getId());

                    Intent intent = new Intent(MapsEntry2Activity.this, GeocodeAddressIntentService.class);

                    intent.putExtra(Constants.RECEIVER, mResultAddressReceiver);

                    // USE_ADDRESS_NAME asks the service to look up a place name. The result goes to
                    // mResultAddressReceiver, which moves the camera and then loads the polygons.
                    intent.putExtra(Constants.FETCH_TYPE_EXTRA, Constants.USE_ADDRESS_NAME);

                    // Names, not ids, go to the geocoder, because it needs a place name it can
                    // look up.
                    String kelurahanNama = kelurahanList.get(spn_kelurahan.getSelectedItemPosition()).getName();
                    String kecamatanNama = kecamatanList.get(spn_kecamatan.getSelectedItemPosition()).getName();

                    // With a kelurahan named A in a kecamatan named B, the query becomes
                    // "kelurahan A kecamatan B provinsi jakarta".
                    intent.putExtra(Constants.LOCATION_NAME_DATA_EXTRA, "kelurahan "+kelurahanNama+" kecamatan "+kecamatanNama+" provinsi jakarta");

                    startService(intent);

                    // Dismissed by addressResultReceiver on success or failure; on success
                    // getZonasi then shows it again.
                    progress.setTitle("Loading");
                    progress.setMessage("Loading data...");
                    progress.setCancelable(false);
                    progress.show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_next = findViewById(R.id.btn_next_entry3);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveData reads the position of markerList element 0, so saving is only allowed
                // once a tap has placed a marker.
                if(markerList.size()>0) {
                    saveData();
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapsEntry2Activity.this);
                    builder.setTitle("Perhatian");
                    builder.setMessage("Clik pada peta untuk memilih lokasi.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
        btn_back = findViewById(R.id.btn_back_entry1);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapsEntry2Activity.super.onBackPressed();
            }
        });
        // Must exist before getKecamatan, which shows it straight away, and before any spinner or
        // map callback uses it.
        progress = new ProgressDialog(this);
        // Fills the kecamatan spinner. Every later step depends on this list.
        getKecamatan();
    }

    /**
     * Fetches every kecamatan, each with its kelurahan list, with a bearer-token GET to the host's
     * "reg" path. The result arrives in kecamatanReqSuccessListener, or in
     * kecamatanReqErrorListener on failure, and both dismiss the progress dialog shown here.
     */
    void getKecamatan(){
        pref = new Preference(getApplicationContext());
        host = pref.getHostName()+"reg";


        Map<String, String> params = new HashMap<String, String>();

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+pref.getToken());

        // GET with an empty parameter map; only the Authorization header identifies the caller.
        GsonRequest<Kecamatan> jsObjRequest = new GsonRequest<>(Request.Method.GET, host, Kecamatan.class , params,
                kecamatanReqSuccessListener(), kecamatanReqErrorListener(), headers);
        AppController controller = new AppController(getApplication());
        controller.addToRequestQueue(jsObjRequest);

        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();
    }

    private Response.Listener<Kecamatan> kecamatanReqSuccessListener() {
        return new Response.Listener<Kecamatan>() {
            @Override
            public void onResponse(Kecamatan response) {
                Kecamatan kecamatanFirst = new Kecamatan();
                kecamatanFirst.setName("- Pilih Kecamatan-");
                // Reversing, appending and reversing again puts the placeholder at index 0. Unlike
                // the kelurahan copy, this changes the response's own list, and kecamatanList is
                // that same list.
                Collections.reverse(response.getKecamatanList());
                response.getKecamatanList().add(kecamatanFirst);
                Collections.reverse(response.getKecamatanList());
                kecamatanList = response.getKecamatanList();
                ArrayAdapter<Kecamatan> adapter = new ArrayAdapter<Kecamatan>(getApplicationContext(),R.layout.simple_spinner_dropdown_item,response.getKecamatanList());
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spn_kecamatan.setPrompt("-Pilih Kecamatan-");
                spn_kecamatan.setAdapter(adapter);
                progress.dismiss();
            }
        };
    }
    /**
     * The description is assembled here, but the failure only hides the progress dialog. The
     * kecamatan spinner then has no adapter, so nothing can be chosen until the activity is opened
     * again.
     */
    private Response.ErrorListener kecamatanReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorDescription = "Error login \r\n";
                // Timeouts and missing connections both count as no internet. Any other
                // VolleyError subtype not matched below adds no line of its own.
                if ( !(error instanceof TimeoutError) &&
                        !(error instanceof NoConnectionError)) {
                    if (error instanceof AuthFailureError) {
                        errorDescription = errorDescription + "Login tidak berhasil\r\nSilakan periksa username, password dan Imei.\r\n" ;
                    } else if (error instanceof ServerError) {
                        errorDescription = errorDescription + "Error server.\r\n" ;
                    } else if (error instanceof NetworkError) {
                        errorDescription = errorDescription + "Error jaringan.\r\n" ;
                    } else if (error instanceof ParseError) {
                        errorDescription = errorDescription + "Error parse url.\r\n" ;
                    }
                }else {
                    errorDescription = errorDescription + "Tidak ada koneksi internet." ;
                }
                // The server's error body, decoded as UTF-8, is appended when the response carried
                // one; otherwise body stays "".
                String body ="";
                if(error.networkResponse!=null)
                    if(error.networkResponse.data!=null) {
                        try {
                            body = new String(error.networkResponse.data,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                errorDescription = errorDescription + body + "\r\n" + error.getMessage();
                progress.dismiss();
            }
        };
    }


    /**
     * Loads the zone polygons for one kecamatan, kelurahan and application code with a
     * bearer-token POST to "map/polygon". It is called by addressResultReceiver after the camera
     * has moved, and again from the retry dialog in zonasiReqErrorListener with the same fields.
     */
    void getZonasi(String kecamatan, String kelurahan, String kodeIzin){

        pref = new Preference(getApplicationContext());
        host = pref.getHostName()+"map/polygon";

        Map<String, String> params = new HashMap<String, String>();
        params.put("kecamatan", kecamatan);
        params.put("kelurahan", kelurahan);
        params.put("kode_izin", kodeIzin);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+pref.getToken());

        GsonRequest<Zonasi> jsObjRequest = new GsonRequest<>(Request.Method.POST, host, Zonasi.class , params,
                zonasiReqSuccessListener(), zonasiReqErrorListener(), headers);

        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Timeout in milliseconds: 1200000 ms is 20 minutes for the single attempt.
                return 1200000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1200000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // No second attempt: the error goes to the error listener.
                throw error;
            }
        });


        AppController controller = new AppController(getApplication());
        controller.addToRequestQueue(jsObjRequest);

        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();

    }

    private Response.Listener<Zonasi> zonasiReqSuccessListener() {
        return new Response.Listener<Zonasi>() {
            @Override
            public void onResponse(Zonasi response) {
                LatLng latlngFirst = new LatLng(0,0);
                boolean latlngIsFirst = false;
                // If the map isn't ready yet, no polygons are drawn, but the dialog is still
                // dismissed below.
                if(mMap !=null) {
                    // The zones of an earlier kelurahan are taken off first.
                    for (Polygon old : polyList) {
                        old.remove();
                    }
                    polyList.clear();
                    // With no zone list in the reply, no polygons exist, so every tap in this
                    // kelurahan ends up in onMapClick's discretionary branch.
                    if(response.getZonasiList() != null){
                        for (Zonasi zonasi: response.getZonasiList()) {

                            List<LatLng> points = new ArrayList<LatLng>();
                            // Each SubZonasi is one vertex, taken in the order the server sends
                            // them; together they make one ring of the polygon.
                            for (SubZonasi subZonasi: zonasi.getSubZonasiList()) {
                                LatLng point = new LatLng(subZonasi.getLat(),subZonasi.getLng());
                                points.add(point);

                                if(false==latlngIsFirst){
                                    latlngFirst = point;
                                    latlngIsFirst = true;
                                }
                            }

                            // PolygonOptions.add takes varargs, so the vertex list is turned into
                            // an array of the same length.
                            LatLng[] latLngs = points.toArray(new LatLng[points.size()]);

                            // invisible polygons, used only for hit-testing map clicks
                            Polygon polygon = mMap.addPolygon(new PolygonOptions()
                                    .clickable(true)
                                            .add(latLngs)
                                            .zIndex(100)
                                            .fillColor(Color.TRANSPARENT)
                                            .strokeColor(Color.TRANSPARENT)
                                            .strokeWidth(0)
                                            .clickable(true)
                                    );

                            // The zone code stored as the tag is what onMapClick reads into
                            // kodeZonasi and the marker title when a tap falls inside.
                            polygon.setTag(zonasi.getSubZona());
                            // This later call wins over the clickable(true) in the options.
                            // Containment is worked out by PolyUtil in onMapClick, not by polygon
                            // click events.
                            polygon.setClickable(false);
                            polyList.add(polygon);
                        }
                    }
                }
                progress.dismiss();
            }
        };
    }
    /**
     * Besides hiding the dialog, a failure offers a reload. Declining leaves the old polygons
     * removed only if an earlier success had already replaced them; otherwise the previous set
     * stays on the map.
     */
    private Response.ErrorListener zonasiReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorDescription = "Error login \r\n";
                if ( !(error instanceof TimeoutError) &&
                        !(error instanceof NoConnectionError)) {
                    if (error instanceof AuthFailureError) {
                        errorDescription = errorDescription + "Login tidak berhasil\r\nSilakan periksa username, password dan Imei.\r\n" ;
                    } else if (error instanceof ServerError) {
                        errorDescription = errorDescription + "Error server.\r\n" ;
                    } else if (error instanceof NetworkError) {
                        errorDescription = errorDescription + "Error jaringan.\r\n" ;
                    } else if (error instanceof ParseError) {
                        errorDescription = errorDescription + "Error parse url.\r\n" ;
                    }
                }else {
                    errorDescription = errorDescription + "Tidak ada koneksi internet." ;
                }
                String body ="";
                if(error.networkResponse!=null)
                    if(error.networkResponse.data!=null) {
                        try {
                            body = new String(error.networkResponse.data,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                errorDescription = errorDescription + body + "\r\n" + error.getMessage();
                progress.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(MapsEntry2Activity.this);
                builder.setTitle("Maaf");
                builder.setMessage("Gagal mendapatkan data zonasi, mohon cek kembali jaringan internet anda.\r\nReload data zonasi?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The retry reads the fields, which hold the ids of the current
                                // spinner choice, not values captured when the failed request was
                                // made.
                                getZonasi(kecamatan,kelurahan,kodeIzin);
                            }
                        })
                        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        };
    }

    /**
     * Asks the server for the rule of the zone just tapped, posting kode_izin and the kodeZonasi
     * that onMapClick set just before calling. The reply updates the single marker and the
     * explanation text.
     */
    void getZonasiResult(){

        pref = new Preference(getApplicationContext());
        host = pref.getHostName()+"map/kode-izin";

        Map<String, String> params = new HashMap<String, String>();
        params.put("kode_izin", kodeIzin);
        params.put("kode_zonasi", kodeZonasi);

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+pref.getToken());

        GsonRequest<ZonasiResult> jsObjRequest = new GsonRequest<>(Request.Method.POST, host, ZonasiResult.class , params,
                zonasiResultReqSuccessListener(), zonasiResultReqErrorListener(), headers);
        AppController controller = new AppController(getApplication());
        controller.addToRequestQueue(jsObjRequest);

        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();

    }

    private Response.Listener<ZonasiResult> zonasiResultReqSuccessListener() {
        return new Response.Listener<ZonasiResult>() {
            @Override
            public void onResponse(ZonasiResult response) {
                if(response.getZonasiResultList() !=null){
                    // Only the first entry of the list is read, so the list is expected to hold at
                    // least one when it isn't null.
                    ZonasiResult zonasiResult = response.getZonasiResultList().get(0);
                    // This is the marker onMapClick added; the reply is delivered after that
                    // method has finished, so the marker is already in the list.
                    markerList.get(0).setSnippet(zonasiResult.getMessage());
                    txt_keterangan.setText(zonasiResult.getRedaksi());
                    kodeItbx = zonasiResult.getKodeItbx();
                }
                else{
                    // A null list is treated as a discretionary zone, with the same snippet,
                    // explanation and code "D" as a tap outside every polygon.
                    markerList.get(0).setSnippet("Wilayah ini adalah zonasi diskresi");
                    txt_keterangan.setText("Permohonan SURAT IZIN USAHA PERDAGANGAN - Mikro yang saudara ajukan belum dapat ditentukan zonasi-nya. Silahkan menyelesaikan proses permohonan ini, dan kami akan menyampaikan jadwal konsultasi melalui email yang telah saudara daftarkan.");
                    kodeItbx = "D";

                }

                // "I" and "X" each get their own text and background colours. Every other code,
                // "D" included, uses the scheme that onMapClick also uses for a tap outside every
                // zone.
                if(kodeItbx.equals("I")){
                    txt_keterangan.setTextColor(Color.parseColor("#155724"));
                    txt_keterangan.setBackgroundColor(Color.parseColor("#d4edda"));
                }
                else if(kodeItbx.equals("X")){
                    txt_keterangan.setTextColor(Color.parseColor("#721c24"));
                    txt_keterangan.setBackgroundColor(Color.parseColor("#f8d7da"));
                }
                else{
                    txt_keterangan.setTextColor(Color.parseColor("#8a6d3b"));
                    txt_keterangan.setBackgroundColor(Color.parseColor("#fcf8e3"));
                }

                // Replaces the zone code that onMapClick put in the tag with the rule code, before
                // the info window is shown through InfoWindowCustom.
                markerList.get(0).setTag(kodeItbx);
                markerList.get(0).showInfoWindow();
                progress.dismiss();
            }
        };
    }
    private Response.ErrorListener zonasiResultReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorDescription = "Error login \r\n";
                if ( !(error instanceof TimeoutError) &&
                        !(error instanceof NoConnectionError)) {
                    if (error instanceof AuthFailureError) {
                        errorDescription = errorDescription + "Login tidak berhasil\r\nSilakan periksa username, password dan Imei.\r\n" ;
                    } else if (error instanceof ServerError) {
                        errorDescription = errorDescription + "Error server.\r\n" ;
                    } else if (error instanceof NetworkError) {
                        errorDescription = errorDescription + "Error jaringan.\r\n" ;
                    } else if (error instanceof ParseError) {
                        errorDescription = errorDescription + "Error parse url.\r\n" ;
                    }
                }else {
                    errorDescription = errorDescription + "Tidak ada koneksi internet." ;
                }
                String body ="";
                if(error.networkResponse!=null)
                    if(error.networkResponse.data!=null) {
                        try {
                            body = new String(error.networkResponse.data,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                errorDescription = errorDescription + body + "\r\n" + error.getMessage();
                // The tap has no rule, so its marker goes and the step can't be saved with the
                // rule of an earlier tap.
                for (Marker tmarker : markerList) {
                    tmarker.remove();
                }
                markerList.clear();
                // The full description, with any server body and the exception message, is shown
                // to the user.
                Toast.makeText(getApplicationContext(), errorDescription, Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        };
    }

    /**
     * Posts this step's answers with a bearer token to "mohon", putting step=2 and the application
     * ids in the query string. Only the Next button calls it, and only while a marker exists.
     */
    void saveData(){
        pref = new Preference(getApplicationContext());
        host = pref.getHostName()+"mohon?step=2&izin_id="+idIzin+"&id="+id;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer "+pref.getToken());

        Map<String, String> params = new HashMap<String, String>();
        // Address text as it is now: filled by reverse geocoding for the last tap, or edited by
        // hand, or "" if the lookup failed.
        params.put("alamat", txt_alamat.getText().toString());
        // kecamatan and kelurahan are null if a tap was made without choosing a kelurahan first.
        params.put("kecamatan", kecamatan);
        params.put("kelurahan", kelurahan);
        // kodeItbx comes from the rule reply or is "D" from the outside-zone branch; kodeZonasi is
        // "" in that branch.
        params.put("kode_itbx", kodeItbx);
        params.put("kode_zonasi", kodeZonasi);
        // Position is read from the marker itself at save time.
        LatLng selectedLatLng = markerList.get(0).getPosition();
        params.put("lat", Double.toString(selectedLatLng.latitude));
        params.put("lng", Double.toString(selectedLatLng.longitude));

        JsonRequest jsObjRequest = new JsonRequest(Request.Method.POST, host, params,
                saveReqSuccessListener(), saveReqErrorListener(), headers);
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Timeout in milliseconds: 50000 ms is 50 seconds for the single attempt.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // No second attempt: the error goes to the error listener.
                throw error;
            }
        });



        AppController controller = new AppController(getApplication());
        controller.addToRequestQueue(jsObjRequest);

        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();

    }
    private Response.Listener<JSONObject> saveReqSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If any of the three keys is missing, or has the wrong type, the JSONException is
                // only printed, no screen opens, and the dialog is still dismissed.
                try {
                    Boolean success = response.getBoolean("success");
                    // This local id shadows the field; it is the id the server returns, and that
                    // id is passed on to the next step.
                    String id = response.getString("id");
                    int nextStep = response.getInt("nextStep");
                    // A reply with success false keeps the user here with no message.
                    if(success){
                        Intent intent = new Intent(getApplicationContext(), Entry3Activity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("kodeIzin", kodeIzin);
                        intent.putExtra("idIzin", idIzin);
                        intent.putExtra("disclaimer", disclaimer) ;
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        };
    }
    private Response.ErrorListener saveReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorDescription = "Error login \r\n";
                if ( !(error instanceof TimeoutError) &&
                        !(error instanceof NoConnectionError)) {
                    if (error instanceof AuthFailureError) {
                        errorDescription = errorDescription + "Login tidak berhasil\r\nSilakan periksa username, password dan Imei.\r\n" ;
                    } else if (error instanceof ServerError) {
                        errorDescription = errorDescription + "Error server.\r\n" ;
                    } else if (error instanceof NetworkError) {
                        errorDescription = errorDescription + "Error jaringan.\r\n" ;
                    } else if (error instanceof ParseError) {
                        errorDescription = errorDescription + "Error parse url.\r\n" ;
                    }
                }else {
                    errorDescription = errorDescription + "Tidak ada koneksi internet." ;
                }
                String body ="";
                if(error.networkResponse!=null)
                    if(error.networkResponse.data!=null) {
                        try {
                            body = new String(error.networkResponse.data,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                errorDescription = errorDescription + body + "\r\n" + error.getMessage();
                Toast.makeText(getApplicationContext(), errorDescription, Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        };
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        // Info windows for the marker are drawn by InfoWindowCustom.
        mMap.setInfoWindowAdapter(new InfoWindowCustom(this));
        // Registered only once the map exists, so no tap can reach onMapClick while mMap is null.
        mMap.setOnMapClickListener(this);

        // Either location permission is enough. setMyLocationEnabled needs one of them and is
        // skipped when both are denied.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Stores the fused provider's last known fix in latitude and longitude. When no fix is known,
     * both keep their earlier values, 0.0 at first. Runs once the location client connects.
     */
    private void getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        }
    }
    private void moveMap(LatLng latLng) {

        // The center changes at once, then the zoom animates to level 15 around that new center.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // getLastLocation needs a connected client, so it is only called from here.
        getCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Puts a single draggable marker at the tap, works out which zone polygon contains it, and
     * sets the rule either by a server request or locally as "D". It then starts reverse geocoding
     * so the address field follows the tap.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        boolean insideZone = false;
        // Clearing first keeps markerList at one marker, which the rule listeners and saveData
        // read as element 0.
        for (Marker tmarker : markerList) {
            tmarker.remove();
        }
        markerList.clear();
        Marker newMarker = this.mMap.addMarker(new MarkerOptions().position(latLng).draggable(true));

        // Stays empty when the tap is in no zone.
        newMarker.setTitle("");

        // If polygons overlap, each one that contains the tap sets kodeZonasi and starts its own
        // request, so the field ends with the last match's tag.
        for ( Polygon pObj : polyList) {
            // With geodesic false, edges count as straight lines in the map projection, as they
            // are drawn.
            if (PolyUtil.containsLocation(latLng, pObj.getPoints(), false)) {
                if(newMarker!=null) {
                    newMarker.setTitle(pObj.getTag().toString());
                    newMarker.setTag(pObj.getTag().toString());
                    kodeZonasi = pObj.getTag().toString();
                    getZonasiResult();
                    insideZone = true;
                }
            }
        }

        // Added after the loop, but any rule request started above replies later on the main
        // thread, so by then this marker is element 0.
        markerList.add(newMarker);

        // A tap outside every polygon is set to the discretionary code "D" locally, without a
        // server call, and has no sub-zone.
        if(insideZone==false){
            // "" is what saveData sends as kode_zonasi for a tap outside every zone.
            kodeZonasi = "";

            markerList.get(0).setSnippet("Wilayah ini adalah zonasi diskresi");
            txt_keterangan.setTextColor(Color.parseColor("#8a6d3b"));
            txt_keterangan.setBackgroundColor(Color.parseColor("#fcf8e3"));
            txt_keterangan.setText("Permohonan SURAT IZIN USAHA PERDAGANGAN - Mikro yang saudara ajukan belum dapat ditentukan zonasi-nya. Silahkan menyelesaikan proses permohonan ini, dan kami akan menyampaikan jadwal konsultasi melalui email yang telah saudara daftarkan.");
            kodeItbx = "D";
            markerList.get(0).setTag(kodeItbx);
            markerList.get(0).showInfoWindow();
        }


        /**FETCH ADDRESS**/
        Intent intent = new Intent(MapsEntry2Activity.this, GeocodeAddressIntentService.class);

        intent.putExtra(Constants.RECEIVER, mResultReceiver);

        // USE_ADDRESS_LOCATION is a reverse lookup from coordinates. The result fills the address field
        // through mResultReceiver.
        intent.putExtra(Constants.FETCH_TYPE_EXTRA, Constants.USE_ADDRESS_LOCATION);

        // Coordinates come from the new marker, which is the tapped point.
        intent.putExtra(Constants.LOCATION_LATITUDE_DATA_EXTRA, newMarker.getPosition().latitude);

        intent.putExtra(Constants.LOCATION_LONGITUDE_DATA_EXTRA, newMarker.getPosition().longitude);

        Log.e(TAG, "Starting Service");
        startService(intent);

        // This dialog is also shown by getZonasiResult for an in-zone tap, so whichever of the two
        // replies comes first hides it.
        progress.setTitle("Loading");
        progress.setMessage("Loading data...");
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the click as handled, so only the info window is shown and no other
        // marker-click behaviour runs.
        marker.showInfoWindow();
        return true;
    }


    /**
     * Handles the place-name lookup for a chosen kelurahan. On success it centres the map there
     * and then loads that kelurahan's polygons; on failure it only hides the dialog, so no new
     * polygons are loaded.
     */
    class addressResultReceiver extends ResultReceiver {
        @SuppressLint("RestrictedApi")
        public addressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {

            // SUCCESS_RESULT means an Address was returned under RESULT_ADDRESS.
            if (resultCode == Constants.SUCCESS_RESULT) {

                // Read before switching threads, and final so the Runnable can use it.
                final Address address = resultData.getParcelable(Constants.RESULT_ADDRESS);

                //Use address data received from GeocodeAddressIntentService...
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The camera moves before the polygons are requested, so they arrive over
                        // the area already on screen.
                        moveMap(new LatLng(address.getLatitude(), address.getLongitude()));
                        progress.dismiss();
                        // Called after the dismiss above because getZonasi shows the shared dialog
                        // again for its own request.
                        getZonasi(kecamatan,kelurahan,kodeIzin);

                    }
                });
            }  else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Handles the coordinate-to-address lookup for a map tap, writing the result into the editable
     * address field that saveData sends.
     */
    class latlngResultReceiver extends ResultReceiver {
        @SuppressLint("RestrictedApi")
        public latlngResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {

            if (resultCode == Constants.SUCCESS_RESULT) {

                final Address address = resultData.getParcelable(Constants.RESULT_ADDRESS);

                //Use address data received from GeocodeAddressIntentService...
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first address line is used.
                        txt_alamat.setText(address.getAddressLine(0));
                        progress.dismiss();
                    }
                });
            }  else {

                // On failure the field is emptied, so an address from an earlier tap can't be
                // saved with the new position.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        txt_alamat.setText("");
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        // Paired with the disconnect in onStop, so the location client is only connected while the
        // activity is visible.
        googleApiClient.connect();
        super.onStart();

    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    private  boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();

        // Collects only the permissions not yet granted. If all are granted, no request is made
        // and true is returned.
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Every missing permission is requested in one call with code MULTIPLE_PERMISSIONS;
            // the answer arrives later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MULTIPLE_PERMISSIONS) {
            // Only the first entry of grantResults is read, which is the first permission in the
            // request. Neither branch changes the activity's state.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permissions granted.
            } else {
                String permissionsDenied = "";
                for (String per : permissions) {
                    permissionsDenied += "\n" + per;
                }
                // permissions list of don't granted permission
            }
            return;
        }
    }
}
