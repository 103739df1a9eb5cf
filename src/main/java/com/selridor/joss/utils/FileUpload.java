package com.selridor.joss.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The one upload path of the detail screen and the form step: the user picks a file, and it is
 * posted to "upload" for one field of one request, its bytes as base64 in a form post.
 */
public class FileUpload {

    /**
     * The picker's request code. onActivityResult must compare the request code against it.
     */
    public static final int PICK_FILE = 1001;

    /**
     * Opens the file picker; its answer comes back to the activity's onActivityResult with
     * PICK_FILE.
     */
    public static void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type may be picked.
        intent.setType("*/*");
        activity.startActivityForResult(intent, PICK_FILE);
    }

    /**
     * A file that can't be read is handed to errorListener like a failed upload.
     */
    public static void upload(Context context, String mohonId, String formId, Uri uri,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The whole file is held in memory, and base64 then makes it about a third larger, so the
        // heap bounds the file size.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                byte[] buffer = new byte[8192];
                // The loop ends at -1, the end of the stream. An empty file sends an empty base64
                // string.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Reported through the same listener as a failed request, and nothing is posted.
            errorListener.onErrorResponse(new VolleyError(e));
            return;
        }

        Preference pref = new Preference(context);
        Map<String, String> params = new HashMap<>();
        params.put("id", mohonId);
        params.put("form_id", formId);
        // The URI's last path segment is sent as the file's name.
        params.put("file_name", uri.getLastPathSegment());
        // NO_WRAP keeps the base64 on one line, with no line breaks inside the form value.
        params.put("file", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));

        Map<String, String> headers = new HashMap<>();
        // The token from the stored preferences goes out as a Bearer header.
        headers.put("Authorization", "Bearer " + pref.getToken());

        JsonRequest request = new JsonRequest(Request.Method.POST, pref.getHostName() + "upload", params, listener, errorListener, headers);
        new AppController(context).addToRequestQueue(request);
    }
}
