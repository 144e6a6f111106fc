/*
 * Inflates each of the app's own layouts under AppTheme and reports all failures together instead
 * of stopping at the first. Layout ids come from R.layout's fields by reflection, kept only when a
 * matching XML file exists in src/main/res/layout.
 */
package com.lantavo.driver;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates under its theme: no unknown class, style, drawable or attribute. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // A themed context lets the layouts' theme attributes resolve.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a parent but attachToRoot false builds layout params without adding the
        // view.
        FrameLayout parent = new FrameLayout(context);
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // R.layout also holds the libraries' layouts; only the app's own are checked here.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                continue;
            }
            count++;
            try {
                inflater.inflate(field.getInt(null), parent, false);
            } catch (Throwable e) {
                // The deepest cause is kept, because inflation errors wrap the underlying one,
                // such as an unknown class or resource.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + cause);
            }
        }
        // Keeps the test from passing with nothing checked, as when the working directory is not
        // the module root and no file is found.
        assertTrue("no layout found", count > 0);
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
