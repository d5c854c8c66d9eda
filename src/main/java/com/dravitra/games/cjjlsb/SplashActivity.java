/*
 * When onSplashStop is called, starts GameActivity and finishes this screen so Back cannot return
 * to it; background is white.
 */
package com.dravitra.games.cjjlsb;

import android.content.Intent;
import android.graphics.Color;

import com.beefunuc.GameSplashActivity;

public class SplashActivity extends GameSplashActivity
{
    @Override
    public void onSplashStop()
    {
        startActivity( new Intent( this , GameActivity.class));
        finish();
    }

    @Override
    public int getBackgroundColor(){
        return Color.WHITE;
    }
}
