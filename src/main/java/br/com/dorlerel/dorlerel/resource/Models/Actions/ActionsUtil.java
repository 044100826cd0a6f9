/*
 * Sends the app's action requests to the server: searching actions, loading recent and favorite
 * ones, recording an action and updating a favorite flag. Every request reads the stored user
 * settings, derives a hash from the stored key and a daily token from a document through ReqUtil,
 * and posts form parameters through the shared ServerSingleton. The list requests parse the body
 * with Gson into ActionsReturn, keep only actions whose client id equals currentIdEntity, and pass
 * that list to the Callback. A missing or unparseable body yields a MessageUtil instead, and a
 * transport failure passes the VolleyError through.
 */
package br.com.dorlerel.dorlerel.resource.Models.Actions;

import br.com.dorlerel.dorlerel.MyApplication;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.Actions.Models.ActionModel;
import br.com.dorlerel.dorlerel.resource.Models.Actions.Models.ActionsReturn;
import br.com.dorlerel.dorlerel.resource.Models.ReqUtil;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;
import br.com.dorlerel.dorlerel.resource.ServerSingleton;
import br.com.dorlerel.dorlerel.resource.VolleyCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionsUtil {
    /**
     * Client id that every list response is filtered by. It must be set before any list request
     * gets its response, because equals is called on it for each action.
     */
    public static String currentIdEntity;

    /**
     * Needs stored user settings, since getUserSettings returns null otherwise and the key is read
     * from them. The token uses the document argument while the hash uses the stored key. The
     * callback receives a List<ActionModel>, a MessageUtil or a VolleyError.
     */
    public static void getActions(String document, String password, String search, final Callback callback){
        UserSettings userSettings = DataManager.getUserSettings();

        String myHash = ReqUtil.getHash(userSettings.key);
        String myToken = ReqUtil.getToken(document);

        Map<String, String> params = new HashMap<String, String>();
        params.put("document", document);
        params.put("hash", myHash);
        params.put("token", myToken);
        params.put("search", search);

        ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ServerSingleton.BaseUrl + "api/search/action", params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                if(string == null){
                    callback.completed(new MessageUtil("Falha na resposta"));
                } else {
                    Gson gson = new Gson();
                    ActionsReturn actionsReturn;
                    try {
                        // Malformed JSON is caught and treated like a missing result, so the
                        // caller gets the same failure message as for a null body.
                        actionsReturn = gson.fromJson(string, ActionsReturn.class);
                    } catch (JsonSyntaxException e) {
                        actionsReturn = null;
                    }

                    if(actionsReturn != null && actionsReturn.getRet() != null){
                        List<ActionModel> list = actionsReturn.getRet();
                        List<ActionModel> finalList = new ArrayList();

                        // Example: of three actions where only the first and third have a client
                        // id equal to currentIdEntity, the callback gets those two in server
                        // order. If none match, it still gets an empty list, not a MessageUtil.
                        for(ActionModel action:list)
                            if (currentIdEntity.equals(action.getClient_id()))
                                finalList.add(action);

                        callback.completed(finalList);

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

    /**
     * Uses the same request and parsing steps as getActions, but without a search term and against
     * the recent-actions path. Results are filtered by currentIdEntity the same way.
     */
    public static void getActionsRecent(String document, String password, final Callback callback){
        UserSettings userSettings = DataManager.getUserSettings();
        String myHash = ReqUtil.getHash(userSettings.key);
        String myToken = ReqUtil.getToken(document);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", myToken);
        params.put("hash", myHash);
        params.put("document", document);

        ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ServerSingleton.BaseUrl + "/api/user/actions/recent", params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                if(string == null){
                    callback.completed(new MessageUtil("Falha na resposta"));
                } else {
                    Gson gson = new Gson();
                    ActionsReturn actionsReturn;
                    try {
                        actionsReturn = gson.fromJson(string, ActionsReturn.class);
                    } catch (JsonSyntaxException e) {
                        actionsReturn = null;
                    }
                    if(actionsReturn != null && actionsReturn.getRet() != null){
                        List<ActionModel> list = actionsReturn.getRet();
                        List<ActionModel> finalList = new ArrayList();

                        for(ActionModel action:list)
                            if (currentIdEntity.equals(action.getClient_id()))
                                finalList.add(action);

                        System.out.print("\nCALLBACK RECENT\n");
                        callback.completed(finalList);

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

    /**
     * Posts the given action id and hands the raw response body to the callback unparsed. On
     * transport failure it prints the VolleyError and then hands it over.
     */
    public static void saveRecent(String document, String password, String action_id, final Callback callback){
        UserSettings userSettings = DataManager.getUserSettings();

        String myHash = ReqUtil.getHash(userSettings.key);
        String myToken = ReqUtil.getToken(document);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", myToken);
        params.put("hash", myHash);
        params.put("document", document);
        params.put("action_id", action_id);

        ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ServerSingleton.BaseUrl + "/api/action", params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                if(string == null)
                    System.out.print("\nFalha na resposta\n");
                else
                    System.out.print("\nAdicionado: " + string);

                // The callback runs even when the body is null, so callers must accept a null
                // result here.
                callback.completed(string);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.print(error);
                callback.completed(error);
            }
        });
    }

    /**
     * Unlike the other requests, the token and document come from the stored settings instead of
     * an argument. status is sent as given: ActionsAdapter passes "1" to add a favorite and "0" to
     * remove it. A null body becomes the string "Falha na resposta.", so callers receive either a
     * String or a VolleyError.
     */
    public static void setActionFavorite(String action_id, String status, final Callback callback){
        UserSettings userSettings = DataManager.getUserSettings();

        String myHash = ReqUtil.getHash(userSettings.key);
        String myToken = ReqUtil.getToken(userSettings.document);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", myToken);
        params.put("hash", myHash);
        params.put("document", userSettings.document);
        params.put("action_id", action_id);
        params.put("status", status);

        ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ServerSingleton.BaseUrl + "api/user/actions/favorite/update", params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                if(string == null) {
                    callback.completed("Falha na resposta.");

                } else {
                    callback.completed(string);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error object is passed through untouched, which lets ActionsAdapter test for
                // TimeoutError or NoConnectionError.
                callback.completed(error);
            }
        });
    }

    /**
     * Loads the favorites list with the same parameters as getActions minus the search term, then
     * filters by currentIdEntity, so favorites with other client ids never reach the caller.
     */
    public static void getActionsFavorites(String document, String password, final Callback callback){
        UserSettings userSettings = DataManager.getUserSettings();

        String myHash = ReqUtil.getHash(userSettings.key);
        String myToken = ReqUtil.getToken(document);

        Map<String, String> params = new HashMap<String, String>();
        params.put("document", document);
        params.put("hash", myHash);
        params.put("token", myToken);

        ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ServerSingleton.BaseUrl + "api/user/actions/favorites", params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                if(string == null){
                    callback.completed(new MessageUtil("Falha na resposta"));
                } else {
                    Gson gson = new Gson();
                    ActionsReturn actionsReturn;
                    try {
                        actionsReturn = gson.fromJson(string, ActionsReturn.class);
                    } catch (JsonSyntaxException e) {
                        actionsReturn = null;
                    }
                    if(actionsReturn != null && actionsReturn.getRet() != null){
                        List<ActionModel> list = actionsReturn.getRet();
                        List<ActionModel> finalList = new ArrayList();

                        for(ActionModel action:list)
                            if(currentIdEntity.equals(action.getClient_id()))
                                finalList.add(action);

                        System.out.print("\nCALLBACK Favorites\n");
                        callback.completed(finalList);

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
