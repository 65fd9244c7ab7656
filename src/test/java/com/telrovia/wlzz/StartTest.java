package com.telrovia.wlzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTestCase {

    @Test
    public void splashOpensGameAndFirstRunAsksForConsent() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle(20);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        Dialog consent = topDialog();
        assertTrue(consent != null);
        assertEquals(null, shadowOf(game.webView).getLastLoadedUrl());
        view(consent, "tv_agree").performClick();
        assertFalse(consent.isShowing());
        assertEquals("1", app.getSharedPreferences("SYPrivacy", 0).getString("agree", ""));
        assertEquals("https://game.example/?platform=daofengAnd_101", shadowOf(game.webView).getLastLoadedUrl());

        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(topDialog() == null || topDialog() == consent);
        assertEquals("https://game.example/?platform=daofengAnd_101", shadowOf(again.webView).getLastLoadedUrl());
    }
}
