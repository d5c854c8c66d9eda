/*
 * After the GameApplication setup, runs the initGlinkAD hook, which is empty here.
 */
package com.dravitra.games.cjjlsb;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.beefunuc.GameApplication;

public class WatchApplication extends GameApplication
{

    @Override
    public void onCreate()
    {
        super.onCreate();
        this.initGlinkAD();
    }


    /**
     * Empty; a subclass can override it to add startup work.
     */
    protected void initGlinkAD()
    {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex as soon as the base context is attached.
        MultiDex.install(this);
    }
}
