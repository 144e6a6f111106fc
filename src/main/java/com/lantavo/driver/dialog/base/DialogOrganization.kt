/*
 * Shows a notice dialog whose title depends on mode, with OK and cancel buttons that both just
 * close it. Callers reach the buttons through okButton and cancelButton, which read the lazily
 * found views.
 */
package com.lantavo.driver.dialog.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lantavo.driver.R

class DialogOrganization : PaddedDialog {
    private var mode = 0
    /**
     * The view is looked up once on first access and the result is cached, so the first read must
     * come after the layout is in place.
     */
    val btnOk: View? by lazy {
        findViewById<View>(R.id.btn_ok)
    }
    val btnCancel: View? by lazy {
        findViewById<View>(R.id.btn_cancel)
    }

    constructor(context: Context) : super(context)
    /**
     * Only this constructor turns off closing by back press or outside touch; the one-argument
     * form keeps the defaults and mode 0.
     */
    constructor(context: Context, mode: Int) : this(context) {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        this.mode = mode
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_organization
    }


    override fun initViews(savedInstanceState: Bundle?) {
        val title = findViewById<TextView>(R.id.tv_title)
        // Mode 1 picks order_choose_title; any other value, including the default 0, picks
        // order_choose_title2.
        val string = if (mode == 1) {
            R.string.order_choose_title
        } else {
            R.string.order_choose_title2
        }
        title.text = context.getString(string)
        // These listeners replace any set earlier, so a caller that wants its own action must
        // attach it after initViews.
        cancelButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        okButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    val okButton: View?
        get() = btnOk
    val cancelButton: View?
        get() = btnCancel

}
