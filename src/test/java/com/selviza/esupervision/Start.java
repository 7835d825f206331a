package com.selviza.esupervision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric (its host here) and prints each screen it reaches.
 * The "setting" preferences and the app's databases are kept in target/device between runs; -Dsetting=mobile=..,password=..,data=..,userID=..
 * stores them before the start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("supervision.state", new File("target/device/server").getAbsolutePath());
        // A port given on the command line is kept; otherwise it is 18080.
        System.setProperty("supervision.port", System.getProperty("supervision.port", "18080"));
        StandInServer.ensureStarted();
        // The exit code is 0 only if the test passed.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // External storage is reported as mounted for the app.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        File saved = new File("target/device/setting.properties");
        Properties setting = new Properties();
        if (saved.exists()) {
            setting.load(new FileInputStream(saved));
        }
        // An absent property splits to a single empty string, which has no '=' and is skipped.
        // Each pair splits at its first '=', so "mobile=139,password=a=b" gives a password of
        // "a=b". Pairs are applied after the file, so they override saved values.
        for (String pair : System.getProperty("setting", "").split(",")) {
            if (pair.contains("=")) {
                setting.setProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        SharedPreferences.Editor editor = app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        for (String key : setting.stringPropertyNames()) {
            editor.putString(key, setting.getProperty(key));
        }
        // commit writes synchronously, so the preferences are in place before the first screen is
        // built.
        editor.commit();
        // The app's databases are kept beside the preferences, as a device keeps both.
        File databases = app.getDatabasePath("x").getParentFile();
        copyFiles(new File("target/device/databases"), databases);

        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // quiet counts the milliseconds since the last new screen. Each round idles the main
        // looper and checks for a started activity, and the loop stops after 3000 ms, or 30
        // rounds, with none.
        for (long quiet = 0; quiet < 3000; quiet += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The next screen is built with the Intent that started it, so its extras arrive.
                // asSubclass throws if the class is not an Activity.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            }
            Thread.sleep(100);
        }
        // One last idle lets work posted by the final screen run before its texts are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Reached: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());

        Properties keep = new Properties();
        for (Map.Entry<String, ?> e : app.getSharedPreferences("setting", Context.MODE_PRIVATE).getAll().entrySet()) {
            // Values the app stored as other types are saved as text. A boolean true becomes
            // "true" and is restored with putString on the next run.
            keep.setProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        saved.getParentFile().mkdirs();
        keep.store(new FileOutputStream(saved), null);
        copyFiles(databases, new File("target/device/databases"));
    }

    /**
     * A flat copy that overwrites existing files. A missing source directory makes listFiles
     * return null, so nothing is copied; a subdirectory is copied as an empty directory.
     */
    private static void copyFiles(File from, File to) throws java.io.IOException {
        File[] files = from.listFiles();
        to.mkdirs();
        for (File f : files == null ? new File[0] : files) {
            java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void printTexts(View view) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty TextView shows its hint in brackets, and with no hint it prints nothing.
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
