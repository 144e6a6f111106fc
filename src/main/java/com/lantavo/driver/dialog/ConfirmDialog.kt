/*
 * Shows a confirm/cancel dialog on the dialog_upload layout. Its message says parking and toll
 * fees on the current order need a payment receipt uploaded, or the fee may not be settled. Each
 * button dismisses the dialog and forwards to the optional ConfirmListener.
 */
package com.lantavo.driver.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lantavo.driver.R
import com.lantavo.driver.dialog.base.PaddedDialog
import com.lantavo.driver.navigation.StyledText

class ConfirmDialog : PaddedDialog {
    /**
     * This stays null when the dialog is built with the one-argument constructor, so both buttons
     * then only dismiss.
     */
    private var confirmListener: ConfirmListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, confirmListener: ConfirmListener) : this(context) {
        this.confirmListener = confirmListener
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_upload
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val tvContent: TextView = findViewById(R.id.tv_dialog_content)
        // The message is built from three pieces, and the embedded newlines fix where it breaks.
        tvContent.text = StyledText.newBuilder("当前订单产生停车路桥费，需上传相", context)
            .append("\n关付费凭证，若无凭证则可能无")
            .append("\n法结算该费用")
            .build()
        findViewById<Button>(R.id.btn_dialog_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // OK dismisses before notifying the listener, whereas cancel below notifies first
                // and then dismisses.
                dismiss()
                confirmListener?.onConfirm()
            }
        })
        findViewById<Button>(R.id.btn_dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                confirmListener?.cancel()
                dismiss()
            }
        })
    }

    interface ConfirmListener {
        fun onConfirm()
        fun cancel()
    }
}
