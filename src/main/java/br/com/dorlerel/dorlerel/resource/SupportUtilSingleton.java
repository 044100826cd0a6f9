/*
 * Sends a support message to the server with the stored user's name and email and a token from the
 * stored document, and reports the outcome through a Callback.
 */
package br.com.dorlerel.dorlerel.resource;

import br.com.dorlerel.dorlerel.MyApplication;
import br.com.dorlerel.dorlerel.resource.Models.ReqUtil;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class SupportUtilSingleton {
    /**
     * Needs stored user settings. No hash is sent, only the token. Any body containing "enviado"
     * is reduced to exactly "enviado", so callers can compare against one value, while other
     * bodies and VolleyErrors pass through unchanged.
     */
    public static void sendSupportMessage(String message, final Callback callback) {
        UserSettings userSettings = DataManager.getUserSettings();

        String document = userSettings.document;
        String myToken = ReqUtil.getToken(document);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", myToken);
        params.put("name", userSettings.name);
        params.put("email", userSettings.email);
        params.put("message", message);

        ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ServerSingleton.BaseUrl + "/api/suporte", params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                if(string.contains("enviado"))
                    callback.completed("enviado");
                else
                    callback.completed(string);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.completed(error);
            }
        });
    }
}
