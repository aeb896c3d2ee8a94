/*
 * One-method callback: implementers get an object that is already parsed, not the raw text.
 */
package com.briretor.app;

import org.json.JSONObject;

/**
 * Receives the parsed JSON object of a server answer (splash_manga_pt, SplashArabCallback).
 */
public interface JsonCallback {
    void onResponse(JSONObject response);
}
