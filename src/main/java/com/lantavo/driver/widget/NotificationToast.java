/*
 * Shows a push message as a custom Toast at the top of the screen and vibrates as it appears.
 * showNotification() inflates the layout, fills title and content from the message, widens the
 * Toast's window by reflection and wires two handlers: tapping the content area broadcasts the
 * message to NotificationClickReceiver and closes the Toast, and the cancel label only closes it.
 * Showing and closing go through showToast() and cancelToast(), so the vibration starts and stops
 * with the Toast. getInstance() hands out one lazily created instance.
 */
package com.lantavo.driver.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavo.arms.manager.AppManager;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;
import com.lantavo.driver.receiver.NotificationClickReceiver;

import java.lang.reflect.Field;

public class NotificationToast {
    /**
     * Kept from the last showToast() so cancelToast() can stop that vibration.
     */
    private Vibrator vibrator;
    private static NotificationToast instance;

    public static NotificationToast getInstance() {
        if (instance == null) {
            instance = new NotificationToast();
        }
        return instance;
    }

    public void showNotification(Activity context, PushMessageBean message) {
        // A null or finishing Activity gets no notification, since the layout is inflated from it.
        if (context == null || context.isFinishing()) {
           return;
        }

        // Any exception while building or showing the Toast is caught and dropped, so a failure
        // shows nothing and does not reach the caller.
        try {
            final Toast toast = new Toast(context);
            View view = context.getLayoutInflater().inflate(R.layout.layout_notification, null);
            LinearLayout layout = view.findViewById(R.id.layout_content);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvContent = view.findViewById(R.id.tv_content);
            TextView tvCancel = view.findViewById(R.id.tv_cancel);
            tvTitle.setText(message.getMessageName());
            tvContent.setText(message.getContent());

            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            // 全屏布局
            toast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Runs before show(), so the edited window parameters are in place when the Toast is
            // displayed.
            hackToastParams(toast);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NotificationClickReceiver.class);
                    // Sent as an Intent extra, so PushMessageBean must be Parcelable or
                    // Serializable.
                    intent.putExtra("message", message);
                    context.sendBroadcast(intent);
                    cancelToast(toast);
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelToast(toast);
                }
            });
            showToast(toast);
        }catch (Exception e){
        }
    }

    private void cancelToast(Toast toast){
        toast.cancel();
        cancelVibration();
    }

    private void showToast(Toast toast){
        toast.show();
        startVibration();
    }

    /**
     * Reads the Toast's internal mTN object and its mParams window parameters by reflection and
     * sets full width, wrap-content height, keep-screen-on and not-focusable. Assigning flags
     * replaces whatever flags were there. A missing or differently typed field leaves the Toast as
     * it was; exceptions are only printed.
     */
    private void hackToastParams(Toast toast) {
        try {
            Object mTN = getPrivateField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getPrivateField(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at fields declared by the object's runtime class, not inherited ones; a name that
     * is not found throws NoSuchFieldException, which the caller's catch absorbs.
     */
    private Object getPrivateField (Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = obj.getClass().getDeclaredField(name);
        if(field != null){
            field.setAccessible(true);
            return field.get(obj);
        }
        return null;
    }

    private void startVibration() {
        vibrator = (Vibrator) AppManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 100 ms, then vibrates for 400 ms; repeat index -1 plays it once.
        vibrator.vibrate(new long[]{100, 400}, -1);
    }

    private void cancelVibration() {
        if (vibrator != null) vibrator.cancel();
    }
}
