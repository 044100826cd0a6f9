/*
 * Persists the user's settings as separate string entries in one private SharedPreferences file
 * and rebuilds a UserSettings from them. Each field has its own save and get pair, and each save
 * commits synchronously before returning. The preferences handle is taken from the application
 * context when the class loads, so that context must already exist on first use.
 */
package br.com.dorlerel.dorlerel.resource;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dorlerel.dorlerel.MyApplication;
import br.com.dorlerel.dorlerel.resource.Models.Users.UserSettings;

public class DataManager {

    static Context context = MyApplication.getAppContext();
    static SharedPreferences preferences = context.getSharedPreferences("DorleRelPreferences", Context.MODE_PRIVATE);

    public static void saveUserSettings(UserSettings userSettings){
        saveDocument(userSettings.document);
        saveKey(userSettings.key);
        saveEmail(userSettings.email);
        saveName(userSettings.name);
        savePhone(userSettings.phone);
    }

    /**
     * Returns null unless document, key, email and name are all present and non-empty, while phone
     * may be missing or null. Example: after removeUserSettings the document is "", so this
     * returns null even though the name is still stored.
     */
    public static UserSettings getUserSettings(){
        String document = DataManager.getDocument();
        String key = DataManager.getKey();
        String email = getEmail();
        String name = getName();
        String phone = getPhone();

        if(document != null && key != null && email != null && name != null  &&
                document.length() > 0 && key.length() > 0 && email.length() > 0 && name.length() > 0){
            return new UserSettings(document, key, email, name, phone);
        } else {
            return null;
        }
    }

    /**
     * Blanks document, key and email with empty strings instead of removing the entries. Name and
     * phone stay stored, but getUserSettings still reports no user because it rejects empty
     * values.
     */
    public static void removeUserSettings(){
        saveDocument("");
        saveKey("");
        saveEmail("");
    }

    private static void saveDocument(String document){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("document", document);

        // commit writes synchronously on the calling thread, so a following get sees the new
        // value.
        editor.commit();
    }

    private static String getDocument(){
        return preferences.getString("document", null);
    }

    private static void saveKey(String key){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key", key);

        editor.commit();
    }

    private static String getKey(){
        return preferences.getString("key", null);
    }

    public static void saveEmail(String email){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("email", email);

        editor.commit();
    }

    private static String getEmail(){
        return preferences.getString("email", null);
    }

    public static void savePhone(String phone){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phone", phone);

        editor.commit();
    }

    private static String getPhone(){
        return preferences.getString("phone", null);
    }

    private static void saveName(String name){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("name", name);

        editor.commit();
    }

    private static String getName(){
        return preferences.getString("name", null);
    }
}
