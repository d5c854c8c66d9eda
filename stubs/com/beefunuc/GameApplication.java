/*
 * Stand-in for the channel login/pay SDK (not served by any registry): the application base class.
 */
package com.beefunuc;

import android.app.Application;

public class GameApplication extends Application {
}
