/*
 * Lists SMS texts, writing each one into its row's content view and passing taps on the row's
 * go_sms image to the listener set through setOnSmsClickListener.
 */
package com.lantavo.driver.mvp.view.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lantavo.driver.R

class SendSmsAdapter(context: Context, list: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_send_sms, list) {

    var listener: OnSmsClickListener? = null
        private set

    override fun convert(holder: BaseViewHolder?, item: String?) {
        holder?.setText(R.id.content, item)
        holder?.getView<ImageView>(R.id.go_sms)?.setOnClickListener {
            // The listener is read when the tap happens, so one set after binding still gets
            // clicks; a null item is passed as an empty string.
            listener?.onSmsClick(item ?: "")
        }
    }

    fun setOnSmsClickListener(listener: OnSmsClickListener) {
        this.listener = listener
    }

    interface OnSmsClickListener {
        fun onSmsClick(sms: String)
    }

}
