/*
 * Launches a web payment page and routes its result back to the caller. initModules stores a
 * config and an init string that every later open reads, so it must run first; if it has not,
 * openPage answers the callback with an error. openPage picks a base URL by env, files the
 * callback under a fresh key, and starts WebSDKActivity with a Data bundle carrying that key.
 * callBack(key, data) later hands the result to that callback. mClose is a LiveData flag used to
 * ask the page to close.
 */
package com.garnovel.paysdk.sdk

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import java.io.Serializable
import java.util.UUID

object SDKUtils {
    /**
     * Only env values 0, 1 and 2 are accepted by initModules and openPage; null or any other value
     * leads to an error callback.
     */
    class ZtoPaySDKConfig : Serializable {
        //环境参数 0是正式环境,1是测试环境,2是开发环境
        var env: Int? = null
    }

    private var mConfig: ZtoPaySDKConfig? = null
    private var mConfigParam: String? = null

    // 初始化模块
    fun initModules(data: ZtoPaySDKConfig, param: String, callBack: CallBack) {
        // Both values are stored before env is checked, so a bad env is still kept, and a later
        // openPage reports the error again through its own else branch.
        mConfig = data
        mConfigParam = param
        when (data.env) {
            // A valid env returns with no callback; only failure is reported here.
            0, 1, 2 -> {
            }

            else -> {
                callBack.callback(
                    JSON.toJSONString(SDKBaseResponseBean().apply {
                        code = SDKBaseResponseBean.TYPE_ERROR
                        bizCode = "000001"
                        msg = "参数不存在"
                    })
                )
                return
            }
        }
    }

    // 打开支付界面
    fun toPay(
        context: Context,
        param: String,
        callback: CallBack
    ) {
        return openPage(context, "openCashier", param, callback)
    }

    // 关闭界面
    fun toClose() {
        // LiveData.setValue must be called on the main thread, so toClose must be too.
        mClose.value = true
    }

    // 打开页面
    fun openPage(context: Context, pageName: String, param: String, callBack: CallBack) {
        // Locks the same object as callBack, so adding and removing entries in mResultMap never
        // overlap.
        synchronized(this) {
            // 判断是否已初始化配置
            val config = mConfig
            if (config == null) {
                callBack.callback(
                    JSON.toJSONString(SDKBaseResponseBean().apply {
                        code = SDKBaseResponseBean.TYPE_ERROR
                        bizCode = "000001"
                        msg = "参数不存在"
                    })
                )
                return
            }

            // 获取项目根地址
            val pathUrl = when (config.env) {
                2 -> "http://172.16.8.42:8080/pages/entry/index"
                1 -> "https://sit-open.pay-provider.example/web-plugin/pages/entry/index"
                0 -> "https://open.pay-provider.example/web-plugin/pages/entry/index"
                else -> {
                    callBack.callback(
                        JSON.toJSONString(SDKBaseResponseBean().apply {
                            code = SDKBaseResponseBean.TYPE_ERROR
                            bizCode = "000001"
                            msg = "参数不存在"
                        })
                    )
                    return
                }
            }

            // 生成唯一标识
            val key = UUID.randomUUID().toString() + System.currentTimeMillis()

            // The callback is stored before the page starts, so a result sent back with this key
            // finds it.
            mResultMap[key] = callBack

            val toIntent = Intent(context, WebSDKActivity::class.java)
            toIntent.putExtra("data", WebSDKActivity.Data(
                url = pathUrl,
                initParam = mConfigParam ?: "",
                key = key,
                name = pageName,
                param = param,
                isExit = false,
                isSecond = false
            ))
            // a close asked for while no page was open must not close this one
            mClose.value = null
            context.startActivity(toIntent)
        }
    }

    // 回调Map
    private val mResultMap = HashMap<String, CallBack>()

    // 回调
    fun callBack(key: String, data: String) {
        synchronized(this) {
            // remove both fetches and deletes the entry, so a repeated or unknown key does
            // nothing, and each callback runs at most once.
            mResultMap.remove(key)?.also {
                // 回调
                it.callback(data)
            }
        }
    }

    // 用来通知关闭界面
    val mClose = MutableLiveData<Boolean>()

    interface CallBack {
        fun callback(data: String)
    }
}
