/*
 * Only forwards the context to ConnectionChecker, so every check behaves exactly as it does there.
 */
package com.briretor.app;

import android.content.Context;

/**
 * Tells splashLama whether the device has a network connection before it fetches anything.
 */
public class ConnectionDetector extends ConnectionChecker {
    public ConnectionDetector(Context context) {
        super(context);
    }
}
