/*
 * Shows a short centered message through one Toast that is built on first use and reused
 * afterwards. Each call posts its work to the main looper with a 100 ms delay, so it may be called
 * from any thread. The posted block locks the object, so creation and reuse do not interleave.
 */
package com.garnovel.paysdk.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.garnovel.paysdk.R

/**
 * Toast工具类
 */
object ToastUtils {

    private var mToast: Toast? = null

    /**
     * 展示Toast
     */
    fun toast(context: Context, msg: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            synchronized(this) {
                mToast?.also { toast ->
                    toast.view?.findViewById<TextView?>(R.id.tv_text)?.also {
                        it.text = msg
                    }

                    toast.show()
                }?:run {
                    // 创建Toast: the kept Toast holds the application context, never an Activity
                    val toast = Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT)
                    // The custom toast_center view replaces the default one, so the text must be
                    // set on its tv_text.
                    toast.view = View.inflate(context.applicationContext, R.layout.toast_center, null)
                    toast.view?.findViewById<TextView?>(R.id.tv_text)?.also {
                        it.text = msg
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                    mToast = toast
                }
            }
        }, 100)
    }
}
