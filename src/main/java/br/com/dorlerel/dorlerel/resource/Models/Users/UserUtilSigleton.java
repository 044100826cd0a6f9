/*
 * Talks to the server's user endpoints: login with device-token registration, sign-up, password
 * reset, profile update and password change. Every method builds a parameter map, posts it through
 * the shared ServerSingleton and answers asynchronously through a Callback. Depending on the
 * method and the outcome, that callback may receive a model, a MessageUtil, a plain String or the
 * VolleyError. Authenticated calls send a hash and a token that ReqUtil derives from the password
 * and the document. Successful profile and password updates persist a fresh UserSettings through
 * DataManager, and updatePass also changes the password on the shared currentUser.
 */
package br.com.dorlerel.dorlerel.resource.Models.Users;

import br.com.dorlerel.dorlerel.MyApplication;
import br.com.dorlerel.dorlerel.Util.MessageUtil;
import br.com.dorlerel.dorlerel.resource.Callback;
import br.com.dorlerel.dorlerel.resource.DataManager;
import br.com.dorlerel.dorlerel.resource.Models.ReqUtil;
import br.com.dorlerel.dorlerel.resource.Models.Users.Models.UserModel;
import br.com.dorlerel.dorlerel.resource.Models.Users.Models.UserReturn;
import br.com.dorlerel.dorlerel.resource.ServerSingleton;
import br.com.dorlerel.dorlerel.resource.VolleyCallback;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class UserUtilSigleton {

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static UserUtilSigleton mInstance= null;

    /**
     * Shared user state; updatePass calls setPassword on it, so it must be non-null by the time a
     * password change succeeds.
     */
    public UserModel currentUser =null;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized UserUtilSigleton getInstance(){
        if(null == mInstance){
            mInstance = new UserUtilSigleton();
        }
        return mInstance;
    }
    /**
     * Logs the user in and registers device_token. Two independent POSTs go out:
     * registerDeviceToken, whose reply is only logged, and api/user/info, whose reply alone
     * reaches callback. Their replies can arrive in either order, and a failed token registration
     * does not change the login result.
     */
    public static void getUser(final String document, final String password, final String device_token, final Callback callback){
        String myHash = ReqUtil.getHash(password);
        String myToken = ReqUtil.getToken(document);

        Map<String, String> params = new HashMap<String, String>();
            params.put("document", document);
            params.put("hash", myHash);
            params.put("token", myToken);
            System.out.print("document:"+document+"\n");
        System.out.print("device_token****:"+device_token+"\n");

        // Token registration carries the same credentials plus device_token, in a map of its own.
        Map<String, String> parametersRegToken = new HashMap<String, String>();
            parametersRegToken.put("token", myToken);
            parametersRegToken.put("device_token", device_token);
            parametersRegToken.put("document", document);
            parametersRegToken.put("hash", myHash);

        final ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
            ss.post(ss.BaseUrl + "api/user/info/registerDeviceToken", parametersRegToken, new VolleyCallback() {

                        @Override
                        public void onSuccess(String string) {
                            System.out.print("\nonSuccess register token\n");
                            System.out.print("\nonSuccess: " + string);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.print("\nonErrorResponse register token: " + error);
                        }

                    });

                    ss.post(ss.BaseUrl + "api/user/info", params, new VolleyCallback() {

            @Override
            public void onSuccess(String string) {
                // The error markers are tested in this order and the first match wins; a body
                // containing both "invalid document" and "expired" yields the wrong-password
                // message.
                if (string.contains("user not found")) {
                    callback.completed(new MessageUtil("CPF inexistente. Entre em contato com o Suporte dorleRel."));
                } else if (string.contains("invalid document")) {
                    callback.completed(new MessageUtil("CPF ou senha incorretos."));
                } else if (string.contains("activation")) {
                    callback.completed(new MessageUtil("Você precisa ativar seu cadastro antes de usar o dorleRel. Clique em Cadastre-se e preencha os campos."));
                } else if (string.contains("expired")) {
                    callback.completed(new MessageUtil("Token expirado!"));
                } else {
                    // Only a body with none of the markers is parsed; if parsing fails or ret is
                    // absent, callback gets the generic failure message.
                    Gson gson = new Gson();
                    UserReturn userReturn;
                    try {
                        userReturn = gson.fromJson(string, UserReturn.class);
                    } catch (JsonSyntaxException e) {
                        userReturn = null;
                    }
                    if (userReturn != null && userReturn.getRet() != null) {
                        callback.completed(userReturn.getRet());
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
     * Sends the registration fields to the activation endpoint and passes the raw response string,
     * or the VolleyError, to callback without interpreting it. No hash or token is sent here; the
     * password goes in its own field.
     */
    public static void registerUser(final String document, final String name, final String email, final String password , final Callback callback){

        Map<String, String> params = new HashMap<String, String>();
        params.put("document", document);
        params.put("name", name);
        params.put("email", email);
        params.put("password", password);
        final ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());

        ss.post(ss.BaseUrl+"/api/activate",params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                callback.completed(string);
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                callback.completed(error);
            }
        });
    }
    /**
     * Asks the server to start a password reset for document. A null or empty reply means try
     * again later, and a reply containing "user not found" means the user is unknown. Any other
     * reply is reported as the e-mail having been sent.
     */
    public static void restorePassword(final String document, final Callback callback){

        Map<String, String> params = new HashMap<String, String>();
        params.put("document", document);
        final ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());

        ss.post(ss.BaseUrl+"api/user/password/reset", params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                System.out.println(string);
                if (string == null || string.isEmpty()) {
                    callback.completed(new MessageUtil("Tente novamente mais tarde."));
                } else {
                    if (string.contains("user not found")) {
                        callback.completed(new MessageUtil("Não encontramos os seus dados em nosso cadastro."));
                    } else {
                        callback.completed(new MessageUtil("E-mail com instruções enviado!"));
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
     * Updates name, e-mail and phone. The document is sent as both document and newdocument, so
     * this call never changes it.
     */
    public static void updateUser(final String document, final String password, final String newname, final String newemail,final String newphone, final Callback callback){
        String myHash = ReqUtil.getHash(password);
        String myToken = ReqUtil.getToken(document);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", myToken);
        params.put("hash", myHash);
        params.put("document", document);
        params.put("newname", newname);
        params.put("newemail", newemail);
        params.put("newdocument", document);
        params.put("newphone", newphone);

        final ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());
        ss.post(ss.BaseUrl + "api/user/info/update", params, new VolleyCallback() {

            @Override
            public void onSuccess(String string) {
                System.out.print(string);
                // Only a reply containing "user info updated" counts as success; any other reply
                // gets the generic message.
                if(string.contains("user info updated")){
                    callback.completed("Dados cadastrais alterados.");
                    // Runs after callback, so code inside the callback still sees the previously
                    // saved settings; the password is stored as the settings key.
                    saveUser(document, password, newemail, newname, newphone);
                }else{
                    callback.completed("Algo aconteceu errado...");
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and lost connections pass the error through; every other failure is
                // reported as the e-mail already being in use.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    callback.completed(error);
                } else {
                    callback.completed("Este e-mail já está em uso.");
                }
            }
        });
    }

    /**
     * Changes the password. UserSettings is read before the request so that, on success, the
     * stored email, name and phone can be saved again together with the new password.
     */
    public static void updatePass(final String document, final String password, final String newPassword , final Callback callback){
        final UserSettings userSettings = DataManager.getUserSettings();
        String myHash = ReqUtil.getHash(password);
        String myToken = ReqUtil.getToken(document);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", myToken);
        params.put("hash", myHash);
        params.put("document", document);
        params.put("password", newPassword);

        final ServerSingleton ss = ServerSingleton.getInstance(MyApplication.getAppContext());

        ss.post(ss.BaseUrl+"/api/user/password/update",params, new VolleyCallback() {
            @Override
            public void onSuccess(String string) {
                // On success three steps follow in this order: callback, settings saved with
                // newPassword as key, then currentUser updated.
                if(string.contains("user password updated")){
                    callback.completed("Senha alterada.");
                    saveUser(document, newPassword,userSettings.email, userSettings.name, userSettings.phone);
                    getInstance().currentUser.setPassword(newPassword);
                }else{
                    callback.completed("Algo aconteceu errado...");
                }

            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                callback.completed(error);
            }
        });
    }

    /**
     * Builds a fresh UserSettings, so the object handed to DataManager always has numberOfEntities
     * 0.
     */
    private static void saveUser(String document, String key, String email, String name, String phone){
        UserSettings userSettings = new UserSettings(document, key, email, name, phone);
        DataManager.saveUserSettings(userSettings);
    }
}
