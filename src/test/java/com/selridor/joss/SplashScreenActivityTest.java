/*
 * Checks where the splash screen goes depending on the stored token. With no token it opens
 * LoginActivity after about two seconds; with a stored user name, password and token it logs in
 * again, replaces the token only when that login succeeds, and opens MainActivity either way.
 */
package com.selridor.joss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selridor.joss.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void withoutTokenOpensLoginAfterTwoSeconds() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing has started at 1900 ms; the next 200 ms cross the two-second mark, and
        // LoginActivity must have started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Api.started(splash, LoginActivity.class);
    }

    @Test
    public void withTokenLogsInAgainAndOpensMain() throws Exception {
        Preference pref = Api.pref();
        pref.setUserName("budi@example.com");
        pref.setPassword("rahasia1");
        pref.setToken("old-token");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Api.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // A successful login replaces the stored token with a new one.
        assertNotEquals("old-token", pref.getToken());
        Api.started(splash, MainActivity.class);
    }

    @Test
    public void failedLoginOpensMainAndKeepsToken() throws Exception {
        Preference pref = Api.pref();
        pref.setUserName("budi@example.com");
        // The wrong password makes the login fail, yet the old token stays and MainActivity still
        // opens.
        pref.setPassword("wrong");
        pref.setToken("old-token");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Api.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("old-token", pref.getToken());
        Api.started(splash, MainActivity.class);
    }
}
