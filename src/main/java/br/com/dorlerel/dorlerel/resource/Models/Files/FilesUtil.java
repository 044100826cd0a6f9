/*
 * Fetches the PDF files attached to one action and reports the result through a Callback. getFiles
 * posts document, hash, token and action_id to api/action/pdf. When the asynchronous reply
 * arrives, it parses the body into FilesRetModel. The callback is called once per request with one
 * of three values: the FileModel list, a MessageUtil for a null, malformed or ret-less body, or
 * the VolleyError itself.
 */
package br.com.dorlerel.dorlerel.resource.Models.Files;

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

public class FilesUtil {
    public static void getFiles(final String document, final String password, final String idAction, final Callback callback){
        String myHash= ReqUtil.getHash(password);
        String myToken= ReqUtil.getToken(document);
        Map<String, String> params = new HashMap<String, String>();
        params.put("document", document);
        params.put("hash", myHash);
        params.put("token", myToken);
        // idAction is sent as action_id and selects which action's files the server lists.
        params.put("action_id", idAction);
        final ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ss.BaseUrl+"api/action/pdf", params, new VolleyCallback(){

            @Override
            public void onSuccess(String string) {

                if (string == null) {
                    callback.completed(new MessageUtil("Falha na resposta"));
                } else {
                System.out.print("\nonSuccess getFiles: "+ string+"\n");
                Gson gson = new Gson();
                FilesRetModel files;
                try {
                    files = gson.fromJson(string, FilesRetModel.class);
                } catch (JsonSyntaxException e) {
                    files = null;
                }
                    System.out.print("\n Files: "+ files+"\n");

                    // Both checks are needed: fromJson can return null, and a body without a ret
                    // entry leaves the list null.
                    if (files != null && files.getRet() != null) {
                        callback.completed(files.getRet());
                    } else {
                        callback.completed(new MessageUtil("Falha na resposta"));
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
