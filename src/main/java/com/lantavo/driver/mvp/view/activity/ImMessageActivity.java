/*
 * Simple chat screen: it opens a WebSocketManager with the session token, gives it the text view
 * for output, and sends whatever is typed in the edit field when the button is tapped. The
 * connection lives from initView until onDestroy closes it.
 */
package com.lantavo.driver.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.arms.mvp.NoPresenter;
import com.lantavo.driver.R;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.navigation.WebSocketManager;

public class ImMessageActivity extends BaseToolbarActivity {
    TextView imTextView;
    EditText messageEdit;
    Button sendButton;
    WebSocketManager imClient;

    @Override
    public NoPresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.user_setting_notification);
        imTextView = findViewById(R.id.tv_im);
        messageEdit = findViewById(R.id.send);
        sendButton = findViewById(R.id.send_button);

        ApiRequests.getOrderDetail("2");
        // The listener uses imClient, which is only assigned below. This works because clicks
        // cannot arrive until initView has returned.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = messageEdit.getText().toString();
                // The text is sent as typed, even when it is empty, and the field is cleared
                // afterwards.
                imClient.send(content);
                messageEdit.getText().clear();
            }
        });


        // The connection is opened with the token held by UserSession.
        imClient = new WebSocketManager(UserSession.getToken());
        imClient.setTextView(imTextView);
        imClient.connect();
    }

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_im_message;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in initView.
        imClient.close();
    }
}
