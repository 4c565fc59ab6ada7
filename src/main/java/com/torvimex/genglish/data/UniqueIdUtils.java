package com.torvimex.genglish.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvimex.genglish.EnglishApplication;

import java.util.UUID;

/**
 * A random id made on first use and kept in the app's preferences, so it stays the same on this
 * device.
 */
public class UniqueIdUtils {

    public static String getDeviceId() {
        SharedPreferences preferences = EnglishApplication.sApplicationContext
                .getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
