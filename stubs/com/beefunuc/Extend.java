/*
 * Stand-in for the channel login/pay SDK (not served by any registry): this build has no sub
 * channel, so callFunction gives "" and the game reads its channel file instead.
 */
package com.beefunuc;

import android.app.Activity;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public String callFunction(Activity activity, int functionType) {
        return "";
    }

    public int getChannelType() {
        return 0;
    }
}
