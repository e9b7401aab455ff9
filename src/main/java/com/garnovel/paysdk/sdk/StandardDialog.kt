/*
 * A two-button prompt whose setters can be chained because each returns the dialog. The text views
 * are bound only in onCreate, so setters must be called after show() has created the dialog;
 * before that, the lateinit fields throw. Each button passes the dialog to its handler and does
 * not dismiss it, which leaves dismissal to the handler.
 */
package com.garnovel.paysdk.sdk

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.garnovel.paysdk.R

class StandardDialog(context: Context) : AppCompatDialog(context) {

    // 标题
    lateinit var mTitle: TextView

    // 提示
    lateinit var mHint: TextView

    // 取消按钮
    lateinit var mCancel: TextView

    // 确认按钮
    lateinit var mConfirm: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_standard)

        // The non-null assertion throws if dialog_standard lacks one of these ids.
        mTitle = findViewById(R.id.tv_title)!!
        mHint = findViewById(R.id.tv_hint)!!
        mCancel = findViewById(R.id.tv_btn_cancel)!!
        mConfirm = findViewById(R.id.tv_btn_confirm)!!
    }

    fun setTitle(title: String): StandardDialog {
        this.also {
            it.mTitle.text = title
        }
        return this
    }

    fun setHint(hint: CharSequence): StandardDialog {
        this.also {
            it.mHint.text = hint
        }
        return this
    }

    fun setBtn1(btn1: String, btn1C: (StandardDialog) -> Unit): StandardDialog {
        this.also {
            // Only the cancel button is made visible here; setBtn2 leaves the confirm button's
            // visibility as the layout sets it.
            it.mCancel.visibility = View.VISIBLE
            it.mCancel.text = btn1
            it.mCancel.setOnClickListener {
                btn1C(this)
            }
        }
        return this
    }

    fun setBtn2(btn2: String, btn2C: (StandardDialog) -> Unit): StandardDialog {
        this.also {
            it.mConfirm.text = btn2
            it.mConfirm.setOnClickListener {
                btn2C(this)
            }
        }
        return this
    }
}
