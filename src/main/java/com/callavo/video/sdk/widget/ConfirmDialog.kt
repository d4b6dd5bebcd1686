/*
 * ConfirmDialog is a modal confirm dialog with a title, an optional description and an OK label
 * that can be changed. Callers attach listeners with the chainable ok and cancel methods before
 * the user taps. Each button dismisses the dialog first and then calls its listener, if one is
 * set. show centers the window and stretches it to the screen width minus a fixed margin.
 */
package com.callavo.video.sdk.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.callavo.video.sdk.R

/**
 * 全局确定对话框 <br></br>
 */
class ConfirmDialog(
    context: Context,
    private val dialogTitle: String,
    private val dialogDescription: String,
    private val okButton: String = "确定"
) : Dialog(context, R.style.CustomDialog) {
    /**
     * Both listeners stay null until set. A tap then only dismisses the dialog.
     */
    private var okListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aurovideo_dialog_confirm)
        // Taps outside the dialog do not close it. Back-key cancelling is left at Dialog's
        // default.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.title).text = dialogTitle
        findViewById<TextView>(R.id.description).text = dialogDescription
        // An empty description hides its view, so the title and buttons close up.
        if (findViewById<TextView>(R.id.description).text.isEmpty()) {
            findViewById<TextView>(R.id.description).visibility = View.GONE
        }
        findViewById<TextView>(R.id.agree_btn).text = okButton
        findViewById<TextView>(R.id.agree_btn).setOnClickListener { v ->
            dismiss()
            okListener?.onClick(v)
        }
        findViewById<TextView>(R.id.not_used_btn).setOnClickListener { v ->
            dismiss()
            cancelListener?.onClick(v)
        }
    }

    override fun show() {
        // 修正宽度
        super.show()
        val mWindow = window!!
        val layoutParams = mWindow.attributes
        layoutParams.gravity = Gravity.CENTER
        val systemService =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        systemService.defaultDisplay.getMetrics(outMetrics)
        // For example, a 1080px-wide screen with dp_32 resolving to 96px gives a 984px-wide
        // dialog.
        layoutParams.width =
            outMetrics.widthPixels - context.resources.getDimensionPixelSize(R.dimen.dp_32)
        mWindow.attributes = layoutParams
    }

    /**
     * Returns this so calls can chain, as in ok(...).cancel(...).show().
     */
    fun ok(listener: View.OnClickListener): ConfirmDialog {
        okListener = listener
        return this
    }

    /**
     * This one-argument overload only stores the listener. It does not cancel the dialog.
     */
    fun cancel(listener: View.OnClickListener): ConfirmDialog {
        cancelListener = listener
        return this
    }

}
