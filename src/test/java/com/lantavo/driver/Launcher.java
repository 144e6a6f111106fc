/*
 * Starts StandinServer, opens the app's launch activity under Robolectric, and records each screen
 * it reaches as a PNG plus its visible texts on standard output. start() opens the package's
 * launch intent, captures the newest dialog, clicks its btn_ok view, and then opens whichever
 * activity that click started. open() and show() share the counter shown, which numbers the PNG
 * files in call order.
 */
package com.lantavo.driver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandinServer;

/**
 * The start (README "Start": mvn -B test -Dtest=Launcher). Does the host's part: starts the stand-in
 * server, starts the manifest's launcher activity as Android would, and prints each screen it reaches
 * (activity or dialog and its visible texts) with a PNG under target/screens/. On a first run the
 * splash shows the privacy dialog, whose consent button leads on to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * Incremented before each file name is built, so the files are numbered from 1.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        StandinServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent's component names the activity class, which open() loads by name and
        // builds.
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Dialog privacy = ShadowDialog.getLatestDialog();
        show(privacy.getClass().getSimpleName(), privacy.getWindow().getDecorView());
        // The button is found by resource name at run time, so this code needs no reference to the
        // app's R class.
        privacy.findViewById(app.getResources().getIdentifier("btn_ok", "id", app.getPackageName())).performClick();
        // Idling runs the click's posted work, including starting the next activity, before that
        // activity is read.
        ShadowLooper.idleMainLooper();
        open(Shadows.shadowOf(app).getNextStartedActivity());
        StandinServer.stop();
    }

    private Activity open(Intent intent) throws Exception {
        // asSubclass throws right away if the named class isn't an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        show(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private void show(String name, View root) throws Exception {
        // A root that was never laid out has width 0; it is measured at most the screen size (720
        // by 1280 px for 360 by 640 dp at xhdpi) and laid out at its measured size so it can be
        // drawn.
        if (root.getWidth() == 0) {
            int width = root.getResources().getDisplayMetrics().widthPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // ++shown numbers the file first, so the first screen becomes target/screens/1-<name>.png.
        File png = new File("target/screens/" + ++shown + "-" + name + ".png");
        png.getParentFile().mkdirs();
        // The bitmap takes the root's laid-out size, which the measuring above makes non-zero for
        // a view never drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + png + ")" + texts);
    }

    private void collect(View view, StringBuilder texts) {
        // Only shown TextViews count, and an empty text falls back to the hint; views with neither
        // are skipped.
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            text = text.length() > 0 ? text : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.append("\n   ").append(text);
            }
        }
        // A depth-first walk in child order, so texts are listed in tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
