/*
 * Volley reads getHeaders and getParams when it sends the request. It then runs
 * parseNetworkResponse on its own worker thread to decode the body, and hands the parsed object to
 * deliverResponse on the main thread. A failed decode becomes a ParseError, which goes to the
 * error listener instead.
 */
package com.selridor.joss.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request that parses the response body into an object of the given class with Gson, and
 * may carry custom headers and form params.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> params;
    /**
     * Not final, because the second constructor sets it after delegating. Null means Volley's
     * default headers are used.
     */
    private Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, Map<String, String> headers) {
        this(method, url, clazz, params, listener, errorListener);
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Without custom headers, this falls back to what Volley's base Request supplies.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes these as the form body of a POST or PUT; a null map makes it send no
        // body.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in Content-Type, falling back to Volley's default
            // when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so Volley caches the answer as
            // HTTP caching rules allow.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset and malformed JSON both end as a ParseError, so the success
            // listener is not called.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this only for a successful parse.
        listener.onResponse(response);
    }
}
