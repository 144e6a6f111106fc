/*
 * Keeps one OkHttp WebSocket to an IM server, authenticated with the token given at construction.
 * connect must run before send or close, because they use the lateinit socket that connect
 * assigns. Incoming text is logged and, when textView is set, appended to that view on its own
 * thread. Binary frames, failures and closes are only logged.
 */
package com.lantavo.driver.navigation

import android.widget.TextView
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class WebSocketManager(private val token: String) {
    /**
     * Accessing this before connect throws UninitializedPropertyAccessException.
     */
    private lateinit var webSocket: WebSocket
    private val listener = SocketListener()
    var  textView:TextView? = null
    inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            println("WebSocket连接已建立")
            webSocket.send("Hello Server!")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            println("收到消息: $text")
            // OkHttp delivers listener callbacks on its own threads, so the append is posted to
            // the view rather than done here.
            textView?.post {
                textView?.append("\n"+"服务器发的："+text)
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            println("收到二进制消息: ${bytes.hex()}")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            println("连接失败: ${t.message}")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            println("连接关闭中: $code $reason")
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            println("连接已关闭: $code $reason")
        }
    }

    fun connect() {
        val client = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
        val request = Request.Builder()
            .url("http://" + System.getProperty("lantavo.im.address", "192.168.32.166:31738") + "/ws?token=" + URLEncoder.encode(token, "UTF-8"))
            .addHeader("Authorization", token)   // 添加认证头
            .build()
        webSocket = client.newWebSocket(request, listener)
    }

    fun close() {
        // 1000 is the WebSocket normal-closure status code.
        webSocket.close(1000, "正常关闭")
    }

    fun send(message: String) {
        webSocket.send(message)
    }
}
