/*
 * Owns one Volley RequestQueue for the whole app and sends form-encoded POSTs through it, passing
 * response bodies and errors on to a VolleyCallback. getInstance builds the singleton lazily on
 * first use, and the constructor fills BaseUrl from resources only when nothing has set it first.
 */
package br.com.dorlerel.dorlerel.resource;

import android.content.Context;

import br.com.dorlerel.dorlerel.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class ServerSingleton {

    private static ServerSingleton mInstance = null;

    /** The backend's address, ending in '/'; read from the server_url setting unless set before. */
    public static String BaseUrl = null;

    private final RequestQueue requestQueue;

    private ServerSingleton(Context context) {
        // No cache and the HttpURLConnection stack, so every POST goes to the network; start
        // launches the queue's dispatcher threads, without which added requests would never run.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
        if (BaseUrl == null) {
            BaseUrl = context.getString(R.string.server_url);
        }
    }

    /**
     * synchronized so two first calls cannot build two queues; only the first call's Context is
     * used.
     */
    public static synchronized ServerSingleton getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new ServerSingleton(context);
        }
        return mInstance;
    }

    /**
     * Volley delivers both listeners on the main thread, so the callback may touch views.
     */
    public void post(String url, final Map<String, String> params, final VolleyCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        requestQueue.add(request);
    }
}
