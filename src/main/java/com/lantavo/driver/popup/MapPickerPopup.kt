/*
 * Shows a full-screen bottom popup of navigation choices: a fixed built-in entry first, then one
 * row per name from MapNavigator.getMapAppNames. Tapping a clickable row passes its displayed
 * label to MapCallback and closes the popup. Dismissal by any path restores the host window.
 */
package com.lantavo.driver.popup

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lantavo.driver.R
import com.lantavo.driver.navigation.MapNavigator

class MapPickerPopup {

    fun showMapPicker(activity: Activity, dropView: View, listener: MapCallback) {
        val layout = activity.layoutInflater.inflate(R.layout.pw_choose_map, null)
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

        val chooseItem = layout.findViewById<LinearLayout>(R.id.choose_item)

        // Only the built-in row gets the bg_full_ffffff_r8_0 background; the other rows keep the
        // item layout's default.
        val inbuilt = activity.layoutInflater.inflate(R.layout.item_choose_map, null)
        val layoutInbuilt = inbuilt.findViewById<LinearLayout>(R.id.layout)
        layoutInbuilt.setBackground(activity.getDrawable(R.drawable.bg_full_ffffff_r8_0))
        val title = inbuilt.findViewById<TextView>(R.id.content)
        title.text = "内置导航"
        inbuilt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The callback receives the label text itself, so callers must match on that exact
                // string.
                listener.chooseMap("内置导航")
                popupWindow.dismiss()
            }
        })
        chooseItem.addView(inbuilt)

        val list = MapNavigator.getMapAppNames(activity)
        list.forEach {
            val other = activity.layoutInflater.inflate(R.layout.item_choose_map, null)
            val tvName = other.findViewById<TextView>(R.id.content)
            // A null name shows as empty text and is passed on as an empty string.
            tvName.text = it
            val name = it ?: ""
            // Names containing the "未安装" (not installed) marker stay in the list but get no click
            // listener, so tapping them does nothing.
            if (!name.contains("未安装")) {
                other.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener.chooseMap(name)
                        // Unlike the built-in row, this path dismisses only while the popup is
                        // showing and the activity is neither finishing nor destroyed.
                        if (popupWindow.isShowing) {
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                popupWindow.dismiss()
                            }
                        }
                    }
                })
            }
            chooseItem.addView(other)
        }

        val cancel = layout.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
    }

    private fun restoreWindow(activity: Activity) {
        // This runs on every dismissal, cancel included: it sets the host window fully opaque and
        // adds FLAG_DIM_BEHIND.
        val window = activity.getWindow()
        val windowLayoutParams = window.getAttributes()
        windowLayoutParams.alpha = 1.0f
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setAttributes(windowLayoutParams)
    }

    interface MapCallback {
        fun chooseMap(mapName: String)
    }
}
