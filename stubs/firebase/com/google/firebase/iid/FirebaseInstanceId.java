package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.dorlerel.dorlerel.MyApplication;

import java.util.UUID;

/**
 * A plain stand-in for Firebase's instance ID, which needs Google's servers and a project's
 * config that can't be had here. It hands out one generated token per install, kept in the
 * app's preferences.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Always a local random UUID here; Firebase's server-issued token may be null at first.
     */
    public String getToken() {
        SharedPreferences preferences = MyApplication.getAppContext()
                .getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }
}
