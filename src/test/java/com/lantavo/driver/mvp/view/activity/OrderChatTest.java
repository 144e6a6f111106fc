/*
 * Checks ImMessageActivity's chat over a WebSocket with the chat server, using next(), waitFor and
 * controller inherited from StandinSession. The screen is reached by a long click on
 * NotificationSettingActivity's toolbar title, greets the server on opening, and shows each server
 * answer on its own line after the typed messages are sent.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The order chat over the chat server's WebSocket.
 */
public class OrderChatTest extends StandinSession {

    @Test
    public void typedTextGoesToTheChatServerAndItsAnswerIsShown() throws Exception {
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        // The long click on the title is the way into the chat screen.
        settings.findViewById(R.id.toolbar_title).performLongClick();
        ImMessageActivity chat = (ImMessageActivity) next();
        TextView shown = chat.findViewById(R.id.tv_im);
        // On opening, the screen greets the server.
        waitFor(() -> shown.getText().toString().contains("调度中心已收到王建国的消息：Hello Server!"));

        EditText typed = chat.findViewById(R.id.send);
        typed.setText("几点到达上车点？");
        chat.findViewById(R.id.send_button).performClick();
        // Sending clears the input field, so the second message is typed into an empty field.
        assertEquals("", typed.getText().toString());
        typed.setText("请在2号门等候");
        chat.findViewById(R.id.send_button).performClick();
        // Both answers reach the socket before the screen's thread runs again.
        Thread.sleep(500);
        // The answers must appear in sending order, each on its own line, at the end of the shown
        // text.
        waitFor(() -> shown.getText().toString().endsWith("服务器发的：调度中心已收到王建国的消息：几点到达上车点？"
                + "\n服务器发的：调度中心已收到王建国的消息：请在2号门等候"));
        // The screen is taken through pause, stop and destroy so that its closing path runs before
        // the test ends.
        controller.pause().stop().destroy();
    }
}
