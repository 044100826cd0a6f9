/*
 * Requests the user's client entities from the server and hands the outcome to a Callback.
 * getEntities builds the document, hash and token parameters and posts them to api/user/clients
 * through the shared ServerSingleton. In the asynchronous reply it parses the body with Gson into
 * EntityReturn. The callback receives exactly one value per request: the EntityModel list on
 * success, a MessageUtil for a null or unusable body, or the VolleyError on a transport failure,
 * so callers must branch on its type.
 */
package br.com.dorlerel.dorlerel.resource.Models.Entity;

import br.com.dorlerel.dorlerel.MyApplication;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.Models.ReqUtil;
import br.com.dorlerel.dorlerel.resource.ServerSingleton;
import br.com.dorlerel.dorlerel.resource.VolleyCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class EntityUtil {
    public static void getEntities(final String document, final String password, final Callback callback){

        // Hash and token come from ReqUtil, and only document, hash and token go into params; the
        // raw password itself is never sent by this method.
        String myHash= ReqUtil.getHash(password);
        String myToken= ReqUtil.getToken(document);
        Map<String, String> params = new HashMap<String, String>();
        params.put("document", document);
        params.put("hash", myHash);
        params.put("token", myToken);
        final ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ss.BaseUrl+"api/user/clients", params, new VolleyCallback(){

            @Override
            public void onSuccess(String string) {
                System.out.print("onSuccess de api/user/clients: \n");
                if (string==null){
                    callback.completed(new MessageUtil("Falha na resposta"));
                }else{
                    Gson gson = new Gson();
                    EntityReturn entityReturn;
                    try {
                        entityReturn = gson.fromJson(string, EntityReturn.class);
                    } catch (JsonSyntaxException e) {
                        entityReturn = null;
                    }
                    if (entityReturn != null && entityReturn.getRet() != null) {
                        callback.completed(entityReturn.getRet());
                    } else {
                        callback.completed(new MessageUtil("Falha na resposta."));
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.completed(error);
            }
        });
    }
}
