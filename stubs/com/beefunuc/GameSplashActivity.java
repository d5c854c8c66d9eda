/*
 * Stand-in for the channel login/pay SDK (not served by any registry): shows a plain view in
 * getBackgroundColor(), then calls onSplashStop() once that view is shown.
 */
package com.beefunuc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class GameSplashActivity extends Activity {

    public abstract void onSplashStop();

    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        // Runs when the view is attached to the shown window, not from onCreate itself.
        view.post(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        });
    }
}
