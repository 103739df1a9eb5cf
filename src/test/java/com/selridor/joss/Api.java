package com.selridor.joss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selridor.joss.utils.Preference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.ApiServer;

/**
 * Test helpers: the API stand-in, waiting for Volley's answers on the main looper, and the host's
 * part of starting the next screen.
 */
class Api {

    static Preference pref() throws Exception {
        // ApiServer is started every time a Preference is asked for, before any request goes out.
        ApiServer.start();
        return new Preference(RuntimeEnvironment.getApplication());
    }

    /** The request as the stand-in keeps it. */
    static JsonObject saved(int id) {
        for (JsonElement request : ApiServer.data().getAsJsonArray("requests")) {
            if (request.getAsJsonObject().get("id").getAsInt() == id) {
                return request.getAsJsonObject();
            }
        }
        // Null when the server holds no request with this id.
        return null;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void until(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms sleep give the ten seconds. The sleeps let Volley's network threads
        // answer between idles.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check, so the timeout message is shown only if the condition still fails.
        assertTrue("timed out waiting for the API", condition.call());
    }

    /** Signs in through the splash screen's own login with the stored credentials. */
    static Preference signIn(String email, String password) throws Exception {
        final Preference pref = pref();
        pref.setUserName(email);
        pref.setPassword(password);
        // A token the server did not issue, so the splash screen must sign in again and replace
        // it.
        pref.setToken("expired");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        until(() -> !pref.getToken().equals("expired"));
        // This also asserts that the splash screen went on to MainActivity.
        started(splash, MainActivity.class);
        return pref;
    }

    /** The intent that the activity started last, checked against the expected screen. */
    static Intent started(Activity activity, Class<?> expected) {
        // Taking the intent removes it, so a second call sees the next started activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return intent;
    }

    /** The texts of the shown text views under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks the ancestors, so the text of a hidden field or label is left out.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A generated form or detail: laid out, its height takes in every row. */
    static void assertShowsEveryRow(ViewGroup layout) {
        // Lets the layout passes run before any heights are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View last = layout.getChildAt(layout.getChildCount() - 1);
        // A bottom of 0 would mean the last row was never laid out.
        assertTrue(last.getBottom() > 0 && layout.getHeight() >= last.getBottom());
    }

    /** Does the host's part: builds the screen that the activity started. */
    static <T extends AppCompatActivity> T open(Activity from, Class<T> screen) {
        // Robolectric starts no activity on its own, so the recorded intent is built into the
        // screen here.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }
}
