/*
 * Receives either the response body as a string or the request's Volley error.
 */
package br.com.dorlerel.dorlerel.resource;

import com.android.volley.VolleyError;

public interface VolleyCallback {
    void onSuccess(String result);
    void onErrorResponse(VolleyError error);
}
