package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The order chat over the chat server's WebSocket.
 */
public class OrderChatTest extends StandinSession {

    @Test
    public void typedTextGoesToTheChatServerAndItsAnswerIsShown() throws Exception {
        ActivityController<ImMessageActivity> chat = Robolectric.buildActivity(ImMessageActivity.class,
                new Intent(app, ImMessageActivity.class)).setup();
        TextView shown = chat.get().findViewById(R.id.tv_im);
        // On opening, the screen greets the server.
        waitFor(() -> shown.getText().toString().contains("调度中心已收到王建国的消息：Hello Server!"));

        EditText typed = chat.get().findViewById(R.id.send);
        typed.setText("几点到达上车点？");
        chat.get().findViewById(R.id.send_button).performClick();
        assertEquals("", typed.getText().toString());
        waitFor(() -> shown.getText().toString().endsWith("服务器发的：调度中心已收到王建国的消息：几点到达上车点？"));
        chat.pause().stop().destroy();
    }
}
