/*
 * Builds the two request credentials. The hash is a reversed password and the token is a reversed
 * document plus the reversed current date, each followed by a fixed key and Base64-encoded.
 */
package br.com.dorlerel.dorlerel.resource.Models;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class ReqUtil {
    private static String key = "base64:YOUR_APP_KEY_HERE";

    public static String getHash(String password){

        String strRevPass = reverseString(password);      //Reverte a string da senha
        String hash = strRevPass + key;

        return Base64.encodeToString(hash.getBytes(), Base64.DEFAULT);
    }

    public static String getToken(String document){
        // The token changes daily. The date is taken in the GMT-03:00 zone, so it rolls over at
        // that zone's midnight, not the device's.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyMMdd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));

        String dateTimePrefix = dateFormat.format(new Date());
        String strRevDate = reverseString(dateTimePrefix);      //Reverte a string da data formatada
        String strRevDoc = reverseString(document);      //Reverte a string do CPF
        String token = strRevDoc + strRevDate + key;

        return Base64.encodeToString(token.getBytes(), Base64.DEFAULT);
    }

    /**
     * Example: "abc" becomes "cba". A null argument throws.
     */
    public static String reverseString(String string){
        StringBuffer reversed = new StringBuffer(string).reverse();

        return new String(reversed);
    }
}
