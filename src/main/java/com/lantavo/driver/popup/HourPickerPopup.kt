/*
 * Shows a full-screen bottom popup that lists whole hours to pick. The count comes from the gap
 * between two timestamps, minus a 15-minute buffer and a minimum hour count parsed from text. The
 * picker's reported position is stored in selectedHour and passed to HourCallback when sure is
 * tapped. Every dismissal restores the host window through restoreWindow.
 */
package com.lantavo.driver.popup

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.lantavo.driver.R
import com.lantavo.driver.widget.EasyPickerView
import java.text.SimpleDateFormat
import java.util.Date

class HourPickerPopup {
    /**
     * The value is kept across calls on the same instance, so confirming before the picker reports
     * a selection returns 0 or the value from an earlier show.
     */
    private var selectedHour: Int = 0

    fun showHourPicker(
        activity: Activity,
        startDate: String?,
        endDate: String?,
        dropView: View,
        hour: String,
        listener: HourCallback
    ) {
        val layout = activity.layoutInflater.inflate(R.layout.pw_choose_hour, null)
        // 创建PopupWindow对象
        val popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        popupWindow.isClippingEnabled = false

        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                restoreWindow(activity)
            }
        })
        // 设置popupWindow的背景色
        popupWindow.setBackgroundDrawable(activity.getDrawable(R.color.transparent_gray))
        // 设置一个动画效果
        popupWindow.setAnimationStyle(R.style.popwindow_bottom_anim)
        // 将popupWindow显示在需要显示的控件下
        popupWindow.showAsDropDown(dropView)
        val hourPicker: EasyPickerView = layout.findViewById(R.id.recyclerView)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Both strings must be non-null and match the pattern, or parse throws.
        val sTime: Date = sdf.parse(startDate)
        val eTime: Date = sdf.parse(endDate)
        val numberPattern = Regex("[^0-9]")
        // All digits in hour are joined in order, so "2h" gives "2"; with no digits the minimum
        // falls back to 0.
        val timeNumber: String = numberPattern.replace(hour, "")
        val minHour: Int = timeNumber.toIntOrNull() ?: 0
        val minDifference = 15 * 60 * 1000
        val millisecondsPerHour = 60 * 60 * 1000
        // 可选小时数：结束时间减去开始时间、15分钟缓冲和最少小时数
        val diffInHours = (eTime.time - (sTime.time + minDifference + minHour * millisecondsPerHour)) / (1000 * 60 * 60)
        val hourList: MutableList<String> = ArrayList()
        for (i in 0..diffInHours) {
            hourList.add(i.toString())
        }
        hourPicker.setDataList(hourList)
        hourPicker.setOnScrollChangedListener(object : EasyPickerView.ScrollListener {
            override fun onItemSelected(postion: Int) {
                // Entries are i.toString() in order, so the position equals the hour value.
                setSelectedHour(postion)
            }

            override fun onScrolling(offset: Int) {

            }
        })
        layout.findViewById<TextView>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
        val sure = layout.findViewById<TextView>(R.id.sure)
        sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.chooseHour(getSelectedHour())
                popupWindow.dismiss()
            }
        })
    }

    fun setSelectedHour(selected: Int) {
        selectedHour = selected
    }

    fun getSelectedHour(): Int {
        return selectedHour
    }

    private fun restoreWindow(activity: Activity) {
        // On dismissal the host window is set fully opaque and FLAG_DIM_BEHIND is added to its
        // flags.
        val window = activity.getWindow()
        val windowLayoutParams = window.getAttributes()
        windowLayoutParams.alpha = 1.0f
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setAttributes(windowLayoutParams)
    }

    interface HourCallback {
        fun chooseHour(hour: Int)
    }
}
