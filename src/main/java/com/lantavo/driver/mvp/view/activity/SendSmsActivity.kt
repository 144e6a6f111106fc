/*
 * Sends an SMS to the number passed in the "sms" extra, using text picked from a template list or
 * typed by hand. The presenter's showSmsTemplates fills the list through showList. Both a template
 * tap and the send button go through sendSms, which hands off to the system messaging app and
 * closes this screen.
 */
package com.lantavo.driver.mvp.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantavo.driver.R
import com.lantavo.driver.mvp.contract.StringListView
import com.lantavo.driver.mvp.presenter.SendSmsPresenter
import com.lantavo.driver.mvp.view.adapter.SendSmsAdapter
import java.util.regex.Pattern

class SendSmsActivity : BaseToolbarActivity<SendSmsPresenter>(), StringListView {

    val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    /**
     * This is the starting list given to the adapter; later data arrives through setNewData
     * instead.
     */
    private val smsList = arrayListOf<String>()
    private var adapter: SendSmsAdapter? = null
    val editText by lazy { findViewById<EditText>(R.id.edit_text) }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_send_sms
    }

    override fun createPresenter(): SendSmsPresenter {
        return SendSmsPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = "快捷短信"
        adapter = SendSmsAdapter(this, smsList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter?.setOnSmsClickListener(object : SendSmsAdapter.OnSmsClickListener {
            override fun onSmsClick(sms: String) {
                sendSms(sms)
            }
        })
        recyclerView.adapter = adapter
        presenter?.showSmsTemplates()

        findViewById<View>(R.id.go_sms).setOnClickListener {
            sendSms(editText.text.toString())
        }
    }

    override fun showList(list: MutableList<String>) {
        adapter?.setNewData(list)
    }

    fun sendSms(value: String) {
        val phone = intent.getStringExtra("sms")
        // Removes every character except digits and '+'; for example "+1 (555) 010-2" becomes
        // "+15550102".
        val pattern = Pattern.compile("[^0-9+]")
        val matcher = pattern.matcher(phone)
        val phones = matcher.replaceAll("").trim()
        val smsIntent = Intent()
        // ACTION_SENDTO with an smsto: URI targets a messaging app, and the body is passed in the
        // "sms_body" extra. The finish() that follows means the user does not come back to this
        // screen.
        smsIntent.action = Intent.ACTION_SENDTO
        smsIntent.putExtra("sms_body", value)
        smsIntent.type = "vnd.android-dir/mm-sms"
        smsIntent.data = Uri.parse("smsto:$phones")
        startActivity(smsIntent)
        finish()
    }

}
