/*
 * Window helpers for an Activity's status bar: laying content under a transparent bar, switching
 * icon tint on API 23 and up, setting fitsSystemWindows on the content root, and reading the bar's
 * height from platform resources. setTranslucentStatus assigns the whole systemUiVisibility value,
 * while setStatusBarDarkTheme only sets or clears one bit of it. A light-icon bit set before
 * setTranslucentStatus is therefore lost, so the dark-theme call belongs after it.
 */
package com.ixmelia.video.qwq.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {

    /**
     * The content is laid out under a transparent status bar.
     */
    fun setTranslucentStatus(activity: Activity) {
        val window = activity.window
        // Without the translucent flag and with system bar backgrounds drawn by the window, the
        // statusBarColor assigned below is what the bar shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * dark gives dark status bar icons (API 23 and up).
     */
    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            // OR sets only the light-status-bar bit; AND with its inverse clears only that bit, so
            // the layout flags set by setTranslucentStatus survive either way.
            decorView.systemUiVisibility = if (dark) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    fun setRootViewFitsSystemWindows(activity: Activity, fitSystemWindows: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Before setContentView the content frame has no child, and the call does nothing.
        if (content.childCount > 0) {
            content.getChildAt(0).fitsSystemWindows = fitSystemWindows
        }
    }

    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when no such dimen exists, which gives a height of 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
