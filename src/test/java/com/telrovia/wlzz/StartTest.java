/*
 * Follows a first launch: splash animation, hand-off to GameActivity, a consent dialog that blocks
 * the page load until agreement, the two policy links inside it and a later launch that loads the
 * page directly.
 */
package com.telrovia.wlzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTestCase {

    @Test
    public void splashOpensGameAndFirstRunAsksForConsent() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.rl_splash).getAnimation() instanceof AlphaAnimation);
        // Twenty steps give about 2 s of main-looper time, enough for the splash to start
        // GameActivity and finish.
        settle(20);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent, as the system would launch it.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        Dialog consent = topDialog();
        assertTrue(consent != null);
        assertEquals(null, shadowOf(game.webView).getLastLoadedUrl());
        TextView text = (TextView) view(consent, "tv_1");
        Spanned spanned = (Spanned) text.getText();
        // Exactly two clickable spans must exist, and each must cover its bracketed title.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[][] pages = {{"《隐私政策》", "http://agreement.example/storage/agreement/v1/privacy_b2.html"},
                {"《用户协议》", "https://privacy.example/privacy/user.html"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(pages[i][0], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            // Each link click opens a VIEW intent for its page.
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i][1], page.getDataString());
        }
        // Following a link does not dismiss the consent dialog.
        assertTrue(consent.isShowing());
        view(consent, "tv_agree").performClick();
        assertFalse(consent.isShowing());
        // Agreeing stores "1", the same flag startGame writes, and only then is the game URL
        // loaded.
        assertEquals("1", app.getSharedPreferences("SYPrivacy", 0).getString("agree", ""));
        assertEquals("https://game.example/?platform=daofengAnd_101", shadowOf(game.webView).getLastLoadedUrl());

        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A second launch adds no new consent dialog: the top is either nothing or the first one.
        assertTrue(topDialog() == null || topDialog() == consent);
        assertEquals("https://game.example/?platform=daofengAnd_101", shadowOf(again.webView).getLastLoadedUrl());
    }
}
