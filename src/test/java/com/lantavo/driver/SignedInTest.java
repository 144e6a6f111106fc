package com.lantavo.driver;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.arms.client.HttpManager;
import com.lantavo.driver.R;
import com.lantavo.arms.widget.refresh.SmartRefreshLayout;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.model.LoginModel;
import com.lantavo.driver.mvp.model.OrderDetailModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.view.activity.OrderDetailActivity;
import com.lantavo.driver.mvp.view.activity.SplashActivity;
import com.lantavo.driver.navigation.LocationTracker;
import com.lantavo.driver.navigation.TrackUploader;
import com.lantavo.driver.navigation.SharedPrefsHelper;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.network.HttpConfigurator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import standin.server.StandinServer;

/**
 * The signed-in screens against the stand-in server: the privacy consent is stored and driver
 * 13800000001 logs in through LoginModel as the login screen does and has his profile stored;
 * launch() then starts the app from SplashActivity, which starts the SDKs and routes to the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInTest {

    protected StandinServer server;
    protected ActivityController<? extends Activity> controller;
    protected ActivityController<? extends Activity> mainController;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = StandinServer.start();
        // FileProvider keeps the roots of the first app it served; each test's app has new folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // a new process tracks nothing yet
        LocationTracker.getInstance().stopTracking();
        TrackUploader.setTracking(false);
        // the device plays the app's sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SharedPrefsHelper.setPrivacyAccepted(app);
        HttpConfigurator.initHttp(app);
        logIn();
        // the profile the main screen stores, as after an earlier start
        currentDriver();
    }

    @After
    public void stopServer() throws Exception {
        StandinServer.stop();
    }

    protected static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};

    /** The main screen, then an order's detail opened over it as a row of a list opens it, with the permissions granted. */
    protected OrderDetailActivity openOrder(String orderId) {
        launch();
        mainController = controller;
        Shadows.shadowOf(app).grantPermissions(PERMISSIONS);
        return reopenOrder(orderId);
    }

    /** An order's detail opened again, as the server has it now. */
    protected OrderDetailActivity reopenOrder(String orderId) {
        controller = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("orderId", orderId)).setup();
        OrderDetailActivity detail = (OrderDetailActivity) controller.get();
        idleUntil(() -> detail.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The server's count of the orders to serve whose passenger wasn't called yet. */
    protected static int uncalledOrders() {
        return await(new OrderDetailModel().getNoCallOrderPage());
    }

    /** Logs the driver in, as the login screen does. */
    protected void logIn() {
        UserSession.login(app, await(new LoginModel().login("13800000001", "Lantavo123", null, "")));
    }

    /** The driver as the server has him now, read and stored as the main screen does. */
    public static UserInfo currentDriver() {
        UserInfo[] driver = new UserInfo[1];
        ApiRequests.getCurrentDriver(new ApiRequests.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                driver[0] = result;
            }

            @Override
            public void onFailure() {
            }
        });
        idleUntil(() -> driver[0] != null);
        return driver[0];
    }

    /** A fix from the GPS, a few seconds after the last (the location client asks for one every 2 s). */
    protected void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the launcher activity and returns the screen it opens; the splash is then gone. */
    protected Activity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Activity next = next();
        splash.destroy();
        return next;
    }

    /** Builds the activity the last one started, as the system would. */
    protected Activity next() {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest dialog showing a text that contains the given one, or null. */
    protected static Dialog dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && viewWith(dialogs.get(i).getWindow().getDecorView(), text) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text contains the given one, or null. */
    protected static TextView viewWith(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = viewWith(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at a position of a list, laid out at phone size. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap just inside a view's top edge, sent to its window as the screen sends it. */
    protected static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + 1;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Pulls a list up from its end, as a finger would. */
    protected static void pullUp(SmartRefreshLayout layout) {
        pull(layout, 100000, 1500);
    }

    /** Pulls a list down from its top, as a finger would. */
    protected static void pullDown(SmartRefreshLayout layout) {
        pull(layout, -100000, 300);
    }

    /** Scrolls the list to one end, then drags a finger from fromY to 900. */
    private static void pull(SmartRefreshLayout layout, int scroll, int fromY) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        layout.getChildAt(0).scrollBy(0, scroll);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, 900, 0));
    }

    /** Counts the server calls that end from now on (each time no other call is left running). */
    protected static AtomicInteger countCalls() {
        AtomicInteger calls = new AtomicInteger();
        HttpManager.getInstance().getOkHttpClient().dispatcher().setIdleCallback(calls::incrementAndGet);
        return calls;
    }

    /** Taps OK in the newest dialog that shows the text. */
    protected static void tapOk(String text) {
        dialogWith(text).findViewById(R.id.btn_dialog_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the text in the newest dialog that shows it. */
    protected static void tap(String text) {
        Dialog dialog = dialogWith(text);
        assertTrue("no dialog shows " + text, dialog != null);
        viewWith(dialog.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the replies the condition waits for have arrived, for at most 30 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        boolean met;
        while (!(met = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no reply in time", met);
    }

    /** The first value of a server call, the main looper running meanwhile. */
    public static <T> T await(Observable<T> call) {
        Object[] result = new Object[1];
        call.subscribe(value -> result[0] = value, error -> result[0] = error);
        idleUntil(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
