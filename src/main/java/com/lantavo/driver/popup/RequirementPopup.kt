/*
 * Shows a full-screen popup listing an order's service requirements as checkboxes, and calls a
 * RequirementListener only once every registered checkbox is ticked. showForOrder unpacks an
 * OrderDetailResult into showRequirementPopup, which inflates the layout, adds rows through the
 * three item helpers and wires the submit button. Each helper appends its CheckBox to the shared
 * checkBoxes list, which the submit handler scans; nothing here clears that list, so it holds
 * boxes from every popup this instance has shown. On a first check the submit button is held back
 * by a five-second Timer countdown, while on a second check it works at once and the boxes start
 * ticked.
 */
package com.lantavo.driver.popup

import android.app.Activity
import android.os.Build
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.lantavo.driver.R
import com.lantavo.driver.mvp.model.result.OrderDetailResult
import java.util.Timer
import java.util.TimerTask

class RequirementPopup {
    /**
     * Created only on a first-check show and never set back to null here, so a later first-check
     * show on the same instance skips the countdown block.
     */
    private var timer: Timer? = null
    fun getTimer() = timer
    /**
     * Every CheckBox added by the item helpers; both submit handlers require all of them to be
     * checked before confirming.
     */
    private val checkBoxes = ArrayList<CheckBox>()
    fun getCheckBoxes() = checkBoxes

    /**
     * Runs on popup dismissal: sets the activity window's alpha back to fully opaque and adds
     * FLAG_DIM_BEHIND, then assigns the attributes back so the window applies the change.
     */
    private fun restoreWindow(context: Activity) {
        val attr = context.window.attributes
        attr.alpha = 1f
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = attr
    }


    /**
     * Maps order fields onto positional slots: raisInfo fills the seatNumber slot shown as the
     * sign-pickup row, driverRemark becomes the service notes and personRemak the passenger
     * requirement.
     */
    fun showForOrder(
        context: Activity, view: View,
        detailResult: OrderDetailResult, checkSecond: Boolean,
        handleCode: Boolean, listener: RequirementListener
    ) {
        showRequirementPopup(
            context,
            view,
            detailResult.childSeat,
            detailResult.raisInfo,
            detailResult.babyNumber,
            detailResult.driverRemark,
            detailResult.personRemak,
            detailResult.airChange,
            detailResult,
            checkSecond, handleCode,
            listener
        )
    }

    fun showRequirementPopup(
        context: Activity, parent: View, childSeat: String?,
        seatNumber: String?, babySeat: String?,
        serviceTimesTxt: String?, requirementTxt: String?,
        airChange: String?, detailResult: OrderDetailResult,
        checkSecond: Boolean, handleCode: Boolean,
        listener: RequirementListener
    ) {
        // Inflated with no root, so the popup's MATCH_PARENT size in both directions governs the
        // window.
        val contentView = context.layoutInflater.inflate(R.layout.pw_requirement, null)
        val popupWindow = PopupWindow(
            contentView,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        contentView.findViewById<View>(R.id.scroll_view).run {
            // Posted so it runs after the view is attached and has layout params; the scroll area
            // is then fixed at half the screen, e.g. a 1920 px tall display gives 960.
            post {
                val height = (context.resources.displayMetrics.heightPixels * 1.0 / 2.0).toInt()
                layoutParams.height = height
                requestLayout()
            }
        }

        // With clipping off the popup window may extend past the screen bounds.
        popupWindow.isClippingEnabled = false
        popupWindow.setOnDismissListener {
            restoreWindow(context)
        }

        popupWindow.setBackgroundDrawable(context.getDrawable(R.color.transparent_gray))
        popupWindow.animationStyle = R.style.popwindow_bottom_anim
        popupWindow.showAsDropDown(parent)

        contentView.findViewById<TextView>(R.id.cancel).run {
            setOnClickListener {
                popupWindow.dismiss()
            }
        }

        contentView.findViewById<TextView>(R.id.title).run {
            text = if (checkSecond) "请再次确认服务要求" else "请确认该订单服务要求"
        }
        val submit = contentView.findViewById<TextView>(R.id.submit)
        val chooseItem = contentView.findViewById<LinearLayout>(R.id.choose_item)
        // "-" marks absent text for notes, requirements and pets. A null becomes "" and passes
        // this check, but the helper then returns early on the null text, so no row appears.
        val service = serviceTimesTxt ?: ""
        if (service != "-") {
            addHtmlRequirementItem(
                chooseItem, serviceTimesTxt,
                "服务须知", context, checkSecond
            )
        }
        val passengerRequire = requirementTxt ?: ""
        if (passengerRequire != "-") {
            addHtmlRequirementItem(chooseItem, requirementTxt, "旅客要求", context, checkSecond)
        }
        // "否" suppresses these rows; any other value, including an empty string, adds a row
        // showing that value.
        if ((seatNumber ?: "") != "否") {
            addHtmlRequirementItem(chooseItem, seatNumber, "需要举牌接机", context, checkSecond)
        }
        if ((childSeat ?: "") != "否") {
            addHtmlRequirementItem(chooseItem, childSeat, "需要儿童座椅", context, checkSecond)
        }
        if ((babySeat ?: "") != "否") {
            addHtmlRequirementItem(chooseItem, babySeat, "需要婴儿座椅", context, checkSecond)
        }
        if ((detailResult.petInfoContent ?: "") != "-") {
            addMultilineItem(
                chooseItem, detailResult.petInfoContent, "携带宠物", context, checkSecond
            )
        }
        // Verification rows appear only when handleCode is set and a flag equals 1L; ownerCheck
        // and outsideSmsCode use the same label, so both set yields two identical boxes that must
        // both be ticked.
        if (handleCode) {
            if (detailResult.ownerCheck == 1L)
                addRequirementItem(chooseItem, "订单需验证码核验", context, checkSecond)
            if (detailResult.outsideSmsCode == 1L)
                addRequirementItem(chooseItem, "订单需验证码核验", context, checkSecond)
            if (detailResult.driverCodeVerification == 1L)
                addRequirementItem(chooseItem, "订单需扫码核验", context, checkSecond)
        }
        contentView.findViewById<TextView>(R.id.cancel).setOnClickListener {
            popupWindow.dismiss()
        }

        if (!checkSecond) {
            if (timer == null) {
                timer = Timer()
                // Captured by the task and changed only inside runOnUiThread. The first run, after
                // 50 ms, shows 5; later runs each second show 4, 3, 2, 1; at 0 the label is
                // replaced by the plain text, the click handler is attached and the timer is
                // cancelled, about five seconds in.
                var timeNum = 5
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's background thread, so every view change is
                        // posted to the UI thread.
                        context.runOnUiThread {
                            submit.text = "确认订单（$timeNum）"
                            if (timeNum == 0) {
                                submit.background = context.getDrawable(R.drawable.full_c83330_r5)
                                submit.text = "确认订单"
                                submit.setOnClickListener {
                                    // Confirmation goes through only when every box registered on
                                    // this instance is ticked.
                                    var uncheckedBoxes = ArrayList<CheckBox>()
                                    checkBoxes.forEach { checkBox ->
                                        if (!checkBox.isChecked) {
                                            uncheckedBoxes.add(checkBox)
                                        }
                                    }
                                    if (uncheckedBoxes.size == 0) {
                                        popupWindow.dismiss()
                                        listener.onConfirm("OK")
                                    } else {
                                        Toast.makeText(context, "请确认勾选所有服务！", Toast.LENGTH_SHORT).show()
                                    }
                                }
                                timer?.cancel()
                            }
                            timeNum--
                        }
                    }
                }, 50, 1000)
            }
        } else {
            // Second check: the button is usable at once, and since rows were created ticked,
            // confirming succeeds unless the user unticks one.
            submit.background = context.getDrawable(R.drawable.full_c83330_r5)
            submit.text = "确认订单"
            submit.setOnClickListener {
                var uncheckedBoxes = ArrayList<CheckBox>()
                checkBoxes.forEach { checkBox ->
                    if (!checkBox.isChecked) {
                        uncheckedBoxes.add(checkBox)
                    }
                }
                if (uncheckedBoxes.size == 0) {
                    popupWindow.dismiss()
                    listener.onConfirm("OK")
                } else {
                    Toast.makeText(context, "请确认勾选所有服务！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Plain row: the content view is hidden and the text, drawn in red, is the checkbox label
     * itself.
     */
    fun addRequirementItem(
        parent: LinearLayout, text: String?,
        context: Activity, checkSecond: Boolean
    ) {
        if (text == null) return
        val itemView = context.layoutInflater.inflate(R.layout.item_requirement, null)
        itemView.findViewById<TextView>(R.id.content).visibility = View.GONE
        itemView.findViewById<CheckBox>(R.id.cb_agree).run {
            this.text = text
            isChecked = checkSecond
            setTextColor(context.resources.getColor(R.color.score_red))
            checkBoxes.add(this)
        }
        parent.addView(itemView)
    }

    fun addHtmlRequirementItem(
        parent: LinearLayout, text: String?, title: String,
        context: Activity, checkSecond: Boolean
    ) {
        if (text == null) return
        val itemView = context.layoutInflater.inflate(R.layout.item_requirement, null)
        itemView.findViewById<TextView>(R.id.content).run {
            // Html.fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24; older devices show
            // the raw string, tags included.
            this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else text
        }
        itemView.findViewById<CheckBox>(R.id.cb_agree).run {
            this.text = title
            isChecked = checkSecond
            checkBoxes.add(this)
        }
        parent.addView(itemView)
    }

    fun addMultilineItem(
        parent: LinearLayout, text: String?, title: String,
        context: Activity, checkSecond: Boolean
    ) {
        if (text == null) return
        val itemView = context.layoutInflater.inflate(R.layout.item_requirement, null)
        itemView.findViewById<CheckBox>(R.id.cb_agree).run {
            // Newlines become spaces so the pet info fits the label, e.g. "cat\nsmall" gives
            // "携带宠物:cat small".
            this.text = "$title:${text.replace("\n", " ")}"
            isChecked = checkSecond
            checkBoxes.add(this)
        }
        parent.addView(itemView)
    }

    /**
     * onConfirm receives "OK" after the popup has been dismissed.
     */
    interface RequirementListener {
        fun onConfirm(result: String)
    }
}
