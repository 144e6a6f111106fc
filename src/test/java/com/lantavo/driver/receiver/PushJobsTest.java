/*
 * Drives the app's Mi push receiver with pass-through messages broadcast to the package, then
 * checks what follows: local broadcasts of the unread count, a custom toast and cancel dialog
 * while a screen is in front, a notification while none is, the hop from MainActivity to
 * OrderDetailActivity for a tapped message, and the regId the server holds after registering.
 * Every test listens for the app's local broadcasts from its start and waits on them rather than
 * asserting right after push.
 */
package com.lantavo.driver.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;
import com.lantavo.driver.mvp.model.result.NewMsgResult;
import com.lantavo.driver.mvp.view.activity.MainActivity;
import com.lantavo.driver.mvp.view.activity.OrderDetailActivity;
import com.lantavo.driver.mvp.view.activity.WebActivity;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.navigation.SharedPrefsHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Mi push reaching the driver: pass-through messages in front and in the background, a tapped
 * message, and the register and alias commands.
 */
public class PushJobsTest extends StandinSession {

    /**
     * A cancelled-order message for order 1008; its serviceTime, up and down fields make up the
     * cancel dialog's three content lines.
     */
    private static final String CANCELLED = "{\"messageId\":\"m2\",\"messageName\":\"订单改派\",\"content\":\"订单LT20250001008已取消\","
            + "\"orderId\":1008,\"orderCode\":\"LT20250001008\",\"serviceTime\":\"2025-03-01 09:00\","
            + "\"up\":\"上海市闵行区七宝古镇\",\"down\":\"上海虹桥国际机场T2航站楼\",\"gotoPageType\":1}";
    private static final String NEW_ORDER = "{\"messageId\":\"m1\",\"messageName\":\"新订单\",\"content\":\"您有一个新的接机订单，请及时确认\","
            + "\"orderId\":1001,\"orderCode\":\"LT20250001001\",\"gotoPageType\":1}";

    /**
     * Every local broadcast heard since the last clear, in arrival order; unreadAfterRefresh reads
     * its last entry.
     */
    private final List<Intent> local = new ArrayList<>();

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter("com.lantavo.driver.msgnum");
        filter.addAction("com.lantavo.driver.msgrefresh");
        // Registered on LocalBroadcastManager, so it hears the app's in-process broadcasts, not
        // those sent with sendBroadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, filter);
    }

    /** The push service hands a pass-through message to the app's receiver. */
    private void push(String json) {
        // setPackage keeps the broadcast to the app's own receivers, and the action and extra are
        // those the push SDK's receiver reads.
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(json, 1, false));
        app.sendBroadcast(intent);
    }

    private Activity front() {
        // Taken through setup so the activity is resumed and the app counts as in front.
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", "https://driverapp.example/info/rules");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The unread count the app last heard of, once it has heard of it after a message list refresh. */
    private int unreadAfterRefresh() {
        // Waits for a msgrefresh to have arrived and for the latest broadcast to be msgnum, whose
        // data extra is a NewMsgResult; an older msgnum still in local would satisfy the second
        // half, so local is cleared before waiting on a later push.
        waitFor(() -> local.stream().anyMatch(i -> i.getAction().endsWith("msgrefresh"))
                && local.get(local.size() - 1).getAction().endsWith("msgnum"));
        return ((NewMsgResult) local.get(local.size() - 1).getSerializableExtra("data")).getAllNewMsgCount();
    }

    private Dialog cancelDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only the cancel dialog among shown dialogs has tv_dialog_content; dismissed ones are
            // skipped by isShowing.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_content) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aCancelledOrdersMessageInFrontShowsTheToastAndTheCancelDialog() throws Exception {
        Activity screen = front();
        // The driver had taken the order to step 6 on its detail screen.
        SharedPrefsHelper.putShareValue(screen, "1008", 6);
        push(CANCELLED);
        assertEquals(3, unreadAfterRefresh());

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("订单改派", ((TextView) toast.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("订单LT20250001008已取消", ((TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString());
        Dialog dialog = cancelDialog();
        assertEquals("订单已改派或取消", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("2025-03-01 09:00\n上海市闵行区七宝古镇\n上海虹桥国际机场T2航站楼",
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // The toast's own close view cancels it.
        toast.getView().findViewById(R.id.tv_cancel).performClick();
        assertTrue(shadowOf(toast).isCancelled());

        // The stored step is used once: the same message again shows only the toast.
        assertFalse(screen.getSharedPreferences("share_data", Context.MODE_PRIVATE).contains("1008"));
        // Cleared so the next wait needs fresh refresh and msgnum broadcasts from the repeated
        // message.
        local.clear();
        push(CANCELLED);
        unreadAfterRefresh();
        assertNull(cancelDialog());
    }

    @Test
    public void aMessageInTheBackgroundPostsANotificationWhoseTapOpensTheApp() throws Exception {
        push(NEW_ORDER);
        unreadAfterRefresh();
        // With no activity in front the message ends up as a system notification titled with its
        // messageName.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("新订单", shadowOf(posted.get(0)).getContentTitle().toString());

        // Sending the notification's PendingIntent does what a tap on it would.
        posted.get(0).contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The MainActivity intent carries the parsed message as a Serializable PushMessageBean.
        assertEquals("m1", ((PushMessageBean) main.getSerializableExtra("message")).getMessageId());
    }

    @Test
    public void aTappedMessageOpensItsOrderAndIsMarkedRead() throws Exception {
        front();
        push(NEW_ORDER);
        // The toast shows only once the message has been handled, so the click waits for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Cleared so unreadAfterRefresh waits for the broadcasts the click causes, not those of
        // the push itself.
        local.clear();
        ShadowToast.getLatestToast().getView().findViewById(R.id.layout_content).performClick();
        // The count the app reports after the click marked the message read.
        assertEquals(2, unreadAfterRefresh());

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity, set up with the push's intent, starts OrderDetailActivity itself for the
        // message's orderId.
        Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent order = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1001, order.getIntExtra("orderId", 0));
    }

    @Test
    public void registeringSetsTheDriversPhoneAsAliasAndSendsThePushInfo() throws Exception {
        PushManager.registerPush(app);
        // Waits until the test server has recorded a regId for the driver's phone number, which
        // the app sends as alias with the push info.
        waitFor(() -> server.pushRegId("13800000001") != null);
        // The regId on the server must be the one the push client reports locally.
        assertEquals(MiPushClient.getRegId(app), server.pushRegId("13800000001"));
        assertEquals("13800000001", PushManager.pushAlias);
    }
}
