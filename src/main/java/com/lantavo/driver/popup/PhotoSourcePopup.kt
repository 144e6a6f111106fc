/*
 * Shows a full-screen bottom popup with two fixed choices, picking from the album or taking a
 * photo. It is built from the same pw_choose_map and item_choose_map layouts as the map picker. A
 * tapped choice reports its label to PhotoSourceCallback before the popup closes, while cancel
 * closes it with no callback.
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

class PhotoSourcePopup {
    fun showPhotoSourcePicker(activity: Activity, dropView: View, listener: PhotoSourceCallback) {
        // This popup depends on pw_choose_map keeping its choose_item and cancel ids, so changing
        // that layout affects both popups.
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

        val album = activity.layoutInflater.inflate(R.layout.item_choose_map, null)
        val layoutAlbum = album.findViewById<LinearLayout>(R.id.layout)
        layoutAlbum.setBackground(activity.getDrawable(R.drawable.bg_full_ffffff_r8_0))
        val title = album.findViewById<TextView>(R.id.content)
        title.text = "从相册选择"
        album.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The label string is the value callers compare against, so renaming the row text
                // changes what the callback receives.
                listener.choosePhotoSource("从相册选择")
                popupWindow.dismiss()
            }
        })
        chooseItem.addView(album)

        val camera = activity.layoutInflater.inflate(R.layout.item_choose_map, null)
        val layoutCamera = camera.findViewById<LinearLayout>(R.id.layout)
        layoutCamera.setBackground(activity.getDrawable(R.drawable.bg_full_ffffff_r8_0))
        val tvName = camera.findViewById<TextView>(R.id.content)
        tvName.text = "拍照"
        camera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener runs before dismiss, so the popup is still showing while the caller
                // reacts.
                listener.choosePhotoSource("拍照")
                popupWindow.dismiss()
            }
        })
        chooseItem.addView(camera)

        val cancel = layout.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
    }

    private fun restoreWindow(activity: Activity) {
        // On every dismissal the host window's alpha returns to 1.0 and FLAG_DIM_BEHIND is added.
        val window = activity.getWindow()
        val windowLayoutParams = window.getAttributes()
        windowLayoutParams.alpha = 1.0f
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setAttributes(windowLayoutParams)
    }

    interface PhotoSourceCallback {
        fun choosePhotoSource(source: String)
    }
}
