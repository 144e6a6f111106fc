/*
 * Shows a QR-code panel with save and close buttons. The save button draws the QR layout to a JPEG
 * file in AppConfig.IMAGE_DIR, named from a string resource. It then asks the media scanner to
 * index the file, shows a toast and dismisses the dialog. If saving fails, nothing happens and the
 * dialog stays open. The close button dismisses; outside touches do not close the dialog, but
 * setCancelable is not changed here.
 */
package com.lantavo.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.navigation.ViewScreenshot;

import java.io.File;

/**
 * 微信绑定二维码弹窗
 */
public class WechatBindDialog {
    TextView saveButton;  //保存二维码按钮
    TextView closeButton; //关闭按钮
    TextView titleView;   //标题
    TextView contentView; //内容
    /**
     * The view captured as the image when the user saves.
     */
    LinearLayout qrLayout; //二维码

    Activity activity;
    Dialog dialog;

    public WechatBindDialog(Activity activity) {
        this.activity = activity;
        dialog = createDialog();
    }

    private Dialog createDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bind_wechat, null);
        qrLayout = view.findViewById(R.id.layout_qr);
        titleView = view.findViewById(R.id.tv_dialog_title);
        contentView = view.findViewById(R.id.tv_dialog_content);
        saveButton = view.findViewById(R.id.btn_save);
        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatBindDialog.this.dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrCode();
            }
        });
        Dialog customDialog = new Dialog(activity, R.style.MyDialogNormal);
        customDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customDialog.setCanceledOnTouchOutside(false);
        return customDialog;
    }

    private void saveQrCode() {
        // The path is the same on every save, for example IMAGE_DIR + "/" + name + ".jpg", so
        // repeated saves target one file.
        String filePath = AppConfig.IMAGE_DIR + File.separator + activity.getString(R.string.dialog_bind_wechat_lantavo) + ".jpg";
        boolean result = ViewScreenshot.saveViewAsJpeg(qrLayout, filePath);
        // On false there is no toast and no dismissal, so the user can try again.
        if (result) {
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so gallery apps can list it.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            Toast.makeText(activity, R.string.dialog_qr_save_success, Toast.LENGTH_SHORT).show();
            dismiss();
        }

    }

    public void dismiss() {
        if (null != dialog && null != activity) {
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    public void show() {

        if (null != dialog && null != activity) {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

}
