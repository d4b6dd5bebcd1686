/*
 * Shows a consent dialog whose description holds two tappable titles, each opening a link from a
 * string resource, plus agree and decline buttons. Callers register button callbacks through the
 * chaining ok and cancel methods. onCreate builds the spans and wires the buttons, and show
 * resizes the window. Each button first dismisses the dialog and then calls its callback, if one
 * is set.
 */
package com.ixmelia.video.qwq.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.callavo.video.sdk.util.UIUtils
import com.ixmelia.video.qwq.R

class PrivacyServiceDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    /**
     * Set by ok and cancel and read only on a tap, so either may be null; the button then just
     * dismisses.
     */
    private var okListener:View.OnClickListener?=null
    private var cancelListener:View.OnClickListener?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cn_privacy_service_dialog_layout)
        // Neither taps outside nor the back key close it, so the user has to press a button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // 创建一个 SpannableString对象
        val sp = SpannableString(context.getString(R.string.cn_privacy_policy_terms_of_service_description))

        // 设置超链接
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            // Opens the R.string.tos address with an ACTION_VIEW intent; any failure, such as no
            // app handling it, is only printed.
            override fun onClick(widget: View) {
                // 打开超链接
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val content_url: Uri = Uri.parse(context.getString(R.string.tos))
                    intent.data = content_url
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Draws the link in a fixed color with no underline, replacing the default link look.
            override fun updateDrawState(ds: TextPaint) {
                // 设置文字颜色

                ds.color = Color.parseColor("#0179FF")

                // 设置下划线
                ds.isUnderlineText = false
            }
        }

        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 打开超链接
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val content_url: Uri = Uri.parse(context.getString(R.string.pp))
                    intent.data = content_url
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // 设置文字颜色
                ds.color = Color.parseColor("#0179FF")

                // 设置下划线
                ds.isUnderlineText = false
            }
        }

        // Spans the first occurrence of the terms title; the added 6 is that title's length
        // including both brackets, so the brackets are tappable too.
        sp.setSpan(
            clickableSpan1,
            sp.indexOf("《服务条款》", 0, false),
            sp.indexOf("《服务条款》", 0, false) + 6,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        sp.setSpan(
            clickableSpan2,
            sp.indexOf("《隐私协议》", 0, false),
            sp.indexOf("《隐私协议》", 0, false) + 6,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        findViewById<TextView>(R.id.description).text = sp
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // would only be styled.
        findViewById<TextView>(R.id.description).movementMethod = LinkMovementMethod.getInstance()


        // Dismisses before the callback, so the callback runs with the dialog already closed.
        findViewById<TextView>(R.id.agree_btn).setOnClickListener {
            dismiss()
            okListener?.onClick(it)
        }

        findViewById<TextView>(R.id.not_used_btn).setOnClickListener {
            dismiss()
            cancelListener?.onClick(it)
        }
    }

    override fun show() {
        super.show()
        val window = window
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.gravity = Gravity.CENTER
        // Runs after super.show(), which also runs onCreate the first time; the window is
        // centered, as wide as the screen less 32 dp in pixels.
        lp?.width = UIUtils.getScreenWidthPixels(context) - UIUtils.dipToPx(context, 32)
        window?.attributes = lp
    }

    /**
     * Returns the dialog so calls can chain, e.g.
     * PrivacyServiceDialog(ctx).ok(a).cancel(b).show().
     */
    fun ok(listener: View.OnClickListener):PrivacyServiceDialog{
        okListener = listener
        return this
    }

    fun cancel(listener: View.OnClickListener):PrivacyServiceDialog{
        cancelListener = listener
        return this
    }


}
