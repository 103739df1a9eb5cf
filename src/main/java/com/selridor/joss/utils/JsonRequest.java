/*
 * A Volley request that parses the response body as a JSON object and passes it to a listener,
 * with optional caller-supplied headers and form parameters. The short constructor always uses GET
 * and sets no headers, while the longer one takes the method and headers.
 */
package com.selridor.joss.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request<JSONObject>{
    private Map<String, String> params;
    private Map<String, String> headers;
    private Response.Listener<JSONObject> listener;

    public JsonRequest(String url, Map<String, String> params,
                       Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener){
        super(Method.GET, url, errorListener);
        this.listener = responseListener;
        this.params = params;
    }

    public JsonRequest(int method, String url, Map<String, String> params,
                       Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener, Map<String, String> headers){
        super(method, url, errorListener);
        this.listener = responseListener;
        this.headers = headers;
        this.params = params;
    }

    /**
     * A null header map falls back to Volley's default headers.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        if(this.headers != null)
            return this.headers;
        else
            return super.getHeaders();
    }

    /**
     * Volley reads these only when it builds a request body, so they are not sent with GET; a null
     * or empty map means no body.
     */
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Decodes with the charset named in the response headers, then parses; a body that is
            // not a JSON object, such as a top-level array, becomes a ParseError for the error
            // listener.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The listener must be non-null, since it is called without a check.
        listener.onResponse(response);
    }
}
