package com.elvevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the stand-in server, a signed-in user, waiting for background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the stand-in server once per JVM and mounts external storage, as on a phone. Call it first in a test:
     * it also drops the LocalBroadcastManager, a static that would otherwise hand this test's broadcasts on to
     * the screens of earlier tests (each test is a new process on a phone).
     */
    public static String server() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return StandInServer.ensureStarted();
    }

    /** Posts a JSON body to HOST + path and returns the reply text. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.ensureStarted() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    /** The SMS code the stand-in server last "sent" to this mobile. */
    public static String smsCode(String mobile) throws Exception {
        String base = StandInServer.ensureStarted();
        return read((HttpURLConnection) new URL(base.substring(0, base.indexOf("/api/")) + "/stub/sms?mobile=" + mobile).openConnection());
    }

    /** Registers the mobile on the server and stores the "setting" preferences as LoginActiviy does; returns the token. */
    public static String signIn(String mobile, String password) throws Exception {
        post("register/getVerificationCode", "{'mobile':'" + mobile + "'}");
        post("register/sendUserInfo", "{'mobile':'" + mobile + "','verificationCode':'" + smsCode(mobile)
                + "','password':'" + password + "','nickName':'tester'}");
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(
                post("login/loginComplex", "{'mobile':'" + mobile + "','password':'" + password + "'}"))
                .getAsJsonObject().getAsJsonObject("Data");
        String token = data.get("token").getAsString();
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("mobile", mobile).putString("password", password).putString("data", token)
                .putString("userID", data.get("userID").getAsString()).putBoolean("tokenIsLose", false).commit();
        return token;
    }

    /** Runs the main looper for about ms milliseconds, letting background threads post their results. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds (and resumes) the activity that {@code from} started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " but started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
