/*
 * Checks the launch path end to end under Robolectric. It resolves the package's launcher intent,
 * builds the splash from it and idles so the splash can start the game. It then builds
 * GameActivity from the exact intent the splash started and checks the engine view and the startup
 * scripts the engine logged. The controller and activity fields and the idle() and engineLog()
 * helpers come from GameTestBase.
 */
package com.dravitra.games.cjjlsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: the manifest's launcher, through the splash into the game.
 */
public class LaunchTest extends GameTestBase {
    @Test
    public void launcherShowsSplashThenStartsGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must name WatchApplication as the application class, or this check fails
        // before any activity is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WatchApplication);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        // The splash's first content child must have a plain-colour background, or the
        // ColorDrawable cast throws instead of failing the assertion.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // The hand-off to the game happens after setup returns, so no started activity is recorded
        // before this idle.
        idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Built from the intent the splash really started, so any extras the splash adds also
        // reach GameActivity here.
        controller = Robolectric.buildActivity(GameActivity.class, next).setup();
        activity = controller.get();
        idle();
        ViewGroup gameContent = activity.findViewById(android.R.id.content);
        // Same object, not just an equal one, so the activity must set the engine's own view as
        // its content.
        assertSame(activity.mPlugin.game_plugin_get_view(), gameContent.getChildAt(0));
        // Matches the whole logged script, so the channel and version code must be in one RunJS
        // call, in this order and with these quotes.
        assertTrue(engineLog().contains("RunJS window.$bp$native$android$channelName=\"taptap\";window.$bp$native$android$versionCode=1;"));
        assertTrue(engineLog().contains("RunJS window.$bp$native$android$env=\"dev\";"));
    }
}
