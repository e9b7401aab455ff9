/*
 * Hosts a WebView for an SDK flow: initBind reads a Serializable Data from the launching intent,
 * initWebView configures the view and its clients, and initData loads Data.url, so that order in
 * onCreate is required before mData is read. After a page finishes, a script from JSUtils is
 * injected, and on the first page of a non-second instance window.ztosdk is initialised and called
 * with Data.name and Data.param. Messages from the page reach mListener through the JavaScript
 * bridge; it either handles navigation commands locally or forwards the payload to
 * SDKUtils.callBack under Data.key. File chooser requests are routed to the camera, the gallery or
 * the system chooser behind a small permission helper, and their results come back through
 * onActivityResult to toSendFile, which answers and clears filePathCallback.
 */
package com.garnovel.paysdk.sdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.garnovel.paysdk.R

import java.io.File
import java.io.Serializable

import org.json.JSONObject

class WebSDKActivity : AppCompatActivity() {

    /**
     * Request code for the system chooser branch; the camera and gallery branches use the literal
     * codes 1 and 2, the permission helper uses 11111 and 11112, and nested pages use 20001.
     */
    private val REQUEST_CODE_FILE_CHOOSER = 3

    // 页面加载完成后是否需要注入js,每次开始加载页面时重新置为true
    private var isNeedJs = true

    /**
     * Cover view shown during loading and hidden for good once progress first reaches 100.
     */
    lateinit var vWrite: View
    lateinit var wbRoot: WebView
    lateinit var pbProcess: ProgressBar
    lateinit var tvTitle: TextView
    lateinit var ivBack: ImageView

    /**
     * Set only when the "data" extra is a Data; without it the first read (loadUrl in initData)
     * throws because the lateinit property is uninitialised.
     */
    lateinit var mData: Data

    /**
     * Pending WebView file chooser answer, set in onShowFileChooser and set back to null each time
     * it is answered.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Set by the page's visibleBackBtn command; while false, onBackPressed returns at once, so
     * neither the back icon nor system back leaves the page.
     */
    var isCanFinish = true

    /**
     * initBind must run before initWebView and initData, because both read mData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_web_sdk)
        showFull()
        initBind()
        initView()
        initWebView()
        initData()
    }

    /**
     * navigationBarDividerColor exists only from API 28, hence the version check.
     */
    fun showFull() {
        //获取Window对象（窗口管理器）
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.navigationBarDividerColor = Color.WHITE
        }
    }

    /**
     * Runs from onDestroy. Cache and cookies are shared by all WebViews in the app, so a second
     * page skips clearing them and the page below it keeps its session.
     */
    private fun clear() {
        wbRoot.stopLoading()
        wbRoot.settings.javaScriptEnabled = false
        wbRoot.settings.javaScriptCanOpenWindowsAutomatically = false
        if (!mData.isSecond) wbRoot.clearCache(true)
        wbRoot.clearHistory()
        wbRoot.clearFormData()
        wbRoot.removeAllViews()
        wbRoot.destroy()
        if (!mData.isSecond) CookieManager.getInstance().removeAllCookies {
        }
    }

    /**
     * Leaves mData unset if the extra is missing or of another type.
     */
    fun initBind() {
        intent.getSerializableExtra("data")?.let {
            if (it is Data) {
                mData = it
            }
        }
    }

    fun initView() {
        vWrite = findViewById(R.id.v_write)
        wbRoot = findViewById(R.id.wb_root)
        pbProcess = findViewById(R.id.pb_process)
        tvTitle = findViewById(R.id.tv_title)
        ivBack = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // Every instance on the stack observes the same LiveData and finishes when it becomes
        // true; observing with this activity as lifecycle owner means a stopped instance only
        // receives the value once it is started again.
        SDKUtils.mClose.observe(this) {
            if (it == true) {
                runOnUiThread {
                    // a second page leaves the request for the page under it, which sees it when it starts again
                    if (!mData.isSecond) SDKUtils.mClose.value = null
                    finish()
                }
            }
        }
    }

    fun initData() {
        // Loads the page; injection and SDK start-up happen later in onPageFinished.
        wbRoot.loadUrl(mData.url)
    }

    fun initWebView() {
        // 清除缓存
        wbRoot.clearCache(true)
        val settings = wbRoot.settings
        // 支持js
        settings.javaScriptEnabled = true
        // 支持打开新窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 默认缓存模式
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // 拼接userAgent
        settings.userAgentString = settings.userAgentString + ";ztopaynative;webank/h5face;webank/2.0;"
        // 支持文件读取
        settings.allowFileAccess = true
        // 支持DOM存储
        settings.domStorageEnabled = true
        // 注入js接口
        wbRoot.addJavascriptInterface(ZtoPayWebviewJsBridge(mListener), "nativeInvokeZtopay")
        // 页面加载完成后注入js并初始化SDK
        var isFirst = true
        wbRoot.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (isNeedJs) {
                    isNeedJs = false
                    // A null or blank script means nothing is injected, and the SDK init below is
                    // skipped too.
                    val js = JSUtils.getJarvisJs(this@WebSDKActivity)
                    if (!js.isNullOrBlank()) {
                        wbRoot.evaluateJavascript(js) {
                            if (isFirst && !mData.isSecond) {
                                isFirst = false
                                // JSONObject.quote makes each value a valid JS string literal, for
                                // example a"b becomes "a\"b". The call on the next line reads
                                // window._nativeZtoSDK, which is assigned here, so the two must
                                // stay in this order.
                                wbRoot.evaluateJavascript("javaScript:window._nativeZtoSDK = window.ztosdk.init(${JSONObject.quote(mData.initParam)},'0.0.1')") {}
                                wbRoot.evaluateJavascript("javaScript:window._nativeZtoSDK.call(${JSONObject.quote(mData.name)},${JSONObject.quote(mData.param)})") {
                                }
                            }
                        }
                    }
                }
                Log.i("zzd", "finish2")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.i("zzd", "start")
                isNeedJs = true
            }


        }
        // 注入chrome对象,支持文件选择等标准化操作
        wbRoot.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Anything below 100 shows the bar again, for example when a new page starts
                // loading, but vWrite is never shown again.
                pbProcess.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
                pbProcess.setProgress(newProgress, true)
                if (newProgress == 100) {
                    vWrite.visibility = View.GONE
                }
            }

            // Camera capture needs the runtime CAMERA permission first and then grants every
            // requested resource; any other request is granted directly without a runtime check.
            override fun onPermissionRequest(request: PermissionRequest?) {
                val resources = request?.resources
                if (resources?.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) == true) {
                    realRequestPermission(arrayOf(Manifest.permission.CAMERA), {
                        Log.i("zzd", "success")
                        request?.grant(resources)
                    }, {
                        Log.i("zzd", "fail")
                    })
                } else {
                    request?.grant(request.resources)
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePath: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Any earlier pending request is answered with null before it is replaced, so it
                // is not left open.
                if (filePathCallback != null) {
                    filePathCallback?.onReceiveValue(null)
                }
                filePathCallback = filePath
                Log.e("FileCooserParams => ", filePath.toString())
                val acceptTypes = fileChooserParams.acceptTypes
                // This is an exact string match, so an accept type of "image/png" takes the system
                // chooser branch.
                if (acceptTypes.contains("image/*")) {
                    if (fileChooserParams.isCaptureEnabled) {
                        requestPermission(
                            arrayOf(Manifest.permission.CAMERA),
                            {
                                Log.i("zzd", "success")
                                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                startActivityForResultT(captureIntent, 1)
                            },
                            {
                                // On denial the page receives an array holding Uri.EMPTY rather
                                // than null.
                                filePathCallback?.onReceiveValue(arrayOf(Uri.EMPTY))
                                filePathCallback = null
                                ToastUtils.toast(this@WebSDKActivity, "请求权限失败")
                            })
                    } else {
                        requestPermission(
                            arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            {
                                val intent = Intent(Intent.ACTION_PICK)
                                intent.type = "image/*"
                                startActivityForResultT(intent, 2)
                            },
                            {
                                filePathCallback?.onReceiveValue(arrayOf(Uri.EMPTY))
                                filePathCallback = null
                                ToastUtils.toast(this@WebSDKActivity, "请求权限失败")
                            })
                    }
                } else {
                    // The permission helper is not used on this path; the chooser intent is
                    // started directly.
                    val intent = fileChooserParams.createIntent()
                    try {
                        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER)
                    } catch (e: Exception) {
                        filePathCallback = null
                        // Returning false tells WebView the callback will not be invoked, so the
                        // stored reference is cleared first.
                        return false
                    }
                }
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Titles that look like a URL are blanked. This is a plain substring test, so a
                // real title such as "Income" (which contains "com") is blanked too.
                if (title.isNullOrBlank() || title.contains("http") || title.contains("com") || title.contains(
                        "cn"
                    )
                ) {
                    tvTitle.text = ""
                } else {
                    tvTitle.text = title
                }
            }

        }

    }


    /**
     * Checks run in order: the lock from visibleBackBtn, then an isExit page closes without going
     * through history, then history is walked, and only an exhausted history reports cancellation
     * through mListener.error.
     */
    override fun onBackPressed() {
        if (!isCanFinish) {
            return
        }
        if (mData.isExit) {
            finish()
            return
        }
        if (wbRoot.canGoBack()) {
            wbRoot.goBack()
        } else {
            finish()
            mListener.error()
        }
    }

    /**
     * Teardown runs after super, which destroys the WebView and, for a first page, clears its
     * cache and cookies.
     */
    override fun onDestroy() {
        super.onDestroy()
        clear()
    }

    /**
     * Results are dispatched by request code. Any result not handled below ends at the fallback
     * that answers null. For example, code 1 with RESULT_CANCELED matches none of the branches and
     * reaches the null answer at the bottom.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            var results: Array<Uri?>? = null
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                if (filePathCallback != null) {
                    // Without EXTRA_OUTPUT, the camera returns only a thumbnail Bitmap under the
                    // "data" extra.
                    val bitmap = data?.extras?.get("data")
                    if (bitmap is Bitmap) {
                        // The file is saved off the main thread, and the answer is sent back on
                        // it. The early return keeps the code below from answering a second time.
                        Thread {
                            val file = FileUtil.SaveFile(this@WebSDKActivity, bitmap)
                            runOnUiThread {
                                results = arrayOf(file?.toUri())
                                toSendFile(results)
                            }
                        }.start()
                        return
                    }
                }
                // With no bitmap, toSendFile(null) answers the pending callback with an empty
                // array.
                toSendFile(results)
                return
            }
            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                if (filePathCallback != null) {
                    val uri = data?.data
                    if (uri != null) {
                        var path = ""
                        // Resolves a filesystem path. Other schemes leave the path as "", so the
                        // File does not exist and the raw uri is sent at the end.
                        when (uri.scheme) {
                            "file" -> path = uri.path.str()

                            "content" -> {
                                val projection = arrayOf(MediaStore.Images.Media.DATA)
                                // A null cursor throws here; the outer catch then toasts and
                                // answers null.
                                contentResolver.query(uri, projection, null, null, null)!!.use { cursor ->
                                    val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                                    cursor.moveToFirst()
                                    path = cursor.getString(column_index).str()
                                }
                            }
                        }
                        val file = File(path)
                        if (file.exists()) {
                            val saveFile = FileUtil.SaveFile2(this, file)
                            // This already runs on the main thread, so the block executes
                            // immediately and the return below follows it.
                            runOnUiThread {
                                results = arrayOf(saveFile.toUri())
                                toSendFile(results)
                            }
                            return
                        }
                        toSendFile(arrayOf(uri))
                        return
                    }
                }
                toSendFile(results)
                return
            }
            // A cancelled or empty result leaves results null, which reaches the page as an empty
            // array rather than null.
            if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val dataUri = data.data
                    if (dataUri != null) {
                        results = arrayOf(dataUri)
                    } else if (data.clipData != null) {
                        // Multiple selection arrives in clipData instead of data.data.
                        val numSelectedFiles = data.clipData!!.itemCount
                        results = arrayOfNulls(numSelectedFiles)
                        for (i in 0 until numSelectedFiles) {
                            results!![i] = data.clipData!!.getItemAt(i).uri
                        }
                    }
                }
                toSendFile(results)
                return
            }
            // After a return from elsewhere, permissions are re-checked without prompting: success
            // runs if everything is now granted, and fail runs otherwise.
            if (requestCode == REQUEST_CODE) {
                realRequestPermission(mPermissions, permissionSuccess, permissionFail, false)
                return
            }
            // The user is back from the app settings screen opened by the permission dialog.
            if (requestCode == SET_CODE) {
                realRequestPermission(mPermissions, permissionSuccess, permissionFail, false)
                return
            }
            // A nested page opened by toWeb returned through toBack. backData is inserted without
            // quoting, so it must already be a JS expression; for example {"a":1} becomes
            // __faceCallback({"a":1}).
            if (requestCode == 20001 && resultCode == Activity.RESULT_OK) {
                try {
                    wbRoot.evaluateJavascript("javascript:__faceCallback(${data?.getStringExtra("backData")})", null)
                } catch (_: Throwable) {
                }
                return
            }
            // Also reached for codes 1, 2 and 20001 when the result is not RESULT_OK.
            if (filePathCallback != null) {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        } catch (_: Throwable) {
            if (filePathCallback != null) {
                ToastUtils.toast(this, "文件选择失败")
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }

    /**
     * First, for each uri that has an existing MediaStore path, the page's handleFileSelected
     * receives its file: URI, and any error there is ignored. The callback is then always answered
     * with the non-null uris, or with an empty array when results is null.
     */
    fun toSendFile(results: Array<Uri?>?) {
        if (filePathCallback != null) {
            try {
                if (results != null && results.isNotEmpty()) {
                    for (uri in results) {
                        if (uri != null) {
                            val filePath = getRealPathFromURI(uri)

                            if (filePath != null) {
                                val file = File(filePath)
                                if (file.exists()) {
                                    wbRoot.evaluateJavascript("javascript:handleFileSelected('" + file.toURI() + "')", null)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
            }
            val resultList = ArrayList<Uri>()
            if (results != null) {
                for (uri in results) {
                    if (uri != null) {
                        resultList.add(uri)
                    }
                }
            }
            // Null entries are dropped, so [uri, null] reaches the page as [uri].
            filePathCallback!!.onReceiveValue(resultList.toTypedArray())
            filePathCallback = null
        }
    }


    /**
     * Returns null when the query yields no cursor, the column is absent, or anything throws, for
     * example for a file: uri.
     */
    private fun getRealPathFromURI(uri: Uri): String? {
        var result: String? = null
        try {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                result = cursor.getString(column_index)
            }
        } catch (_: Throwable) {

        }
        return result
    }

    /**
     * Member extension used to turn saved files into file: uris for the chooser answer.
     */
    fun File.toUri(): Uri {
        return Uri.fromFile(this)
    }

    /**
     * Maps null to the default, "" unless given.
     */
    fun String?.str(default: String = ""): String {
        return this ?: default
    }

    /**
     * url is loaded and initParam, name and param go to window.ztosdk. key tags every
     * SDKUtils.callBack. With isExit, back closes the page directly. isSecond marks an instance
     * opened by toWeb: it skips the SDK init, keeps the cache and cookies, and leaves mClose set.
     */
    data class Data(
        val url: String,
        val initParam: String,
        val key: String,
        val name: String,
        val param: String,
        val isExit: Boolean,
        val isSecond: Boolean
    ) : Serializable

    /**
     * Created with the activity, before onCreate, so initWebView can hand it to the bridge.
     * callback expects {"method":…,"data":…}. The methods toWeb, visibleBackBtn and toBack are
     * handled here; any other method forwards data unchanged. For example, method visibleBackBtn
     * with data {"showFinish":0} locks back navigation and hides the icon. A local command whose
     * data fails to parse is silently ignored, while invalid outer JSON yields the 000001 error.
     */
    val mListener = object : MyListener {
        override fun callback(result: String) {
            runOnUiThread {
                try {
                    val jsonObject = JSONObject(result)
                    val data = jsonObject.getString("data")
                    val method = jsonObject.getString("method")
                    // 不走通道
                    if (method == "toWeb" || method == "visibleBackBtn" || method == "toBack") {
                        when (method) {
                            "toWeb" -> {
                                try {
                                    val webObject = JSONObject(data)
                                    val url = webObject.getString("url")
                                    val isExit = webObject.getInt("isExit")
                                    toWeb(url, isExit)
                                    return@runOnUiThread
                                } catch (_: Throwable) {

                                }
                            }

                            "visibleBackBtn" -> {
                                try {
                                    val showFinish = JSONObject(data).getInt("showFinish")
                                    isCanFinish = showFinish == 1
                                    ivBack.visibility = if (isCanFinish) View.VISIBLE else View.GONE
                                    return@runOnUiThread
                                } catch (_: Throwable) {

                                }
                            }

                            "toBack" -> {
                                try {
                                    val backData = JSONObject(data).getString("backData")
                                    toBack(backData)
                                    return@runOnUiThread
                                } catch (_: Throwable) {

                                }
                            }
                        }

                    } else {
                        SDKUtils.callBack(mData.key, data)
                    }
                } catch (_: Throwable) {
                    val response = SDKBaseResponseBean().apply {
                        code = SDKBaseResponseBean.TYPE_ERROR
                        bizCode = "000001"
                        msg = "参数不存在"
                    }
                    SDKUtils.callBack(mData.key, JSON.toJSONString(response))
                }
            }
        }

        // Sends the cancellation response that onBackPressed triggers when there is no history
        // left.
        override fun error() {
            val response = SDKBaseResponseBean().apply {
                code = SDKBaseResponseBean.TYPE_ERROR
                bizCode = "20010000"
                msg = "用户已取消"
            }
            SDKUtils.callBack(mData.key, JSON.toJSONString(response))
        }

        // Opens another instance with the same init values, isSecond true and isExit true only for
        // 1. Code 20001 routes its toBack result to onActivityResult here.
        override fun toWeb(url: String, isExit: Int) {
            runOnUiThread {
                val intent = Intent(this@WebSDKActivity, WebSDKActivity::class.java)
                intent.putExtra(
                    "data", Data(
                        url,
                        mData.initParam,
                        mData.key,
                        mData.name,
                        mData.param,
                        isExit == 1,
                        true
                    )
                )
                startActivityForResult(intent, 20001)
            }
        }

        // The data is stored on this activity's own launching intent, which is returned as the
        // result the parent reads under "backData".
        override fun toBack(data: String) {
            intent.putExtra("backData", data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * The contract between the bridge and this activity: a generic page message, user
     * cancellation, opening a nested page, and returning data to the parent.
     */
    interface MyListener {
        fun callback(result: String)
        fun error()

        fun toWeb(url: String, isExit: Int)

        fun toBack(data: String)

    }


    /**
     * A pending request is kept in fields so that the dialog and the return from settings can
     * re-check with the same callbacks. A new request overwrites an unfinished one.
     */
    private var permissionSuccess: () -> Unit = {}
    private var permissionFail: () -> Unit = {}
    private var mPermissions: Array<String> = arrayOf()
    private val REQUEST_CODE = 11111
    private val SET_CODE = 11112

    /**
     * Asks the system when something is missing, and never prompts again on later re-checks.
     */
    fun requestPermission(permissions: Array<String>, success: () -> Unit, fail: () -> Unit) {
        realRequestPermission(permissions, { success.invoke() }, { fail.invoke() }, true)
    }

    /**
     * If everything is already granted, success runs synchronously. Otherwise isStart true shows
     * the system prompt under REQUEST_CODE and false calls fail, which stops re-checks from
     * looping.
     */
    protected fun realRequestPermission(
        permissions: Array<String>,
        success: () -> Unit,
        fail: () -> Unit,
        isStart: Boolean = true,
    ) {
        this.mPermissions = permissions
        this.permissionSuccess = success
        this.permissionFail = fail
        val list = checkPermission(permissions)
        if (list.isEmpty()) success.invoke()
        else {
            if (isStart) ActivityCompat.requestPermissions(
                this,
                list.toTypedArray(),
                REQUEST_CODE
            )
            else fail.invoke()
        }
    }

    /**
     * Returns the permissions not yet granted, in input order; it is empty when all are granted.
     */
    private fun checkPermission(permissions: Array<String>): MutableList<String> {
        val list: MutableList<String> = ArrayList()
        for (per in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    per
                ) != PackageManager.PERMISSION_GRANTED
            ) list.add(per)
        }
        return list
    }

    /**
     * Any denial opens an explanation dialog whose text depends on the stored request, with camera
     * taking precedence over storage. Full grant re-checks and runs success.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                var index = 0
                var str = StringBuffer()
                for (res in grantResults) {
                    val per = permissions[index++]
                    if (res == PackageManager.PERMISSION_DENIED) {
                        if (per == Manifest.permission.CAMERA) {
                            str.append(if (str.isNotEmpty()) "、" else "")
                                .append("相机")
                        } else if (per == Manifest.permission.READ_EXTERNAL_STORAGE) {
                            str.append(if (str.isNotEmpty()) "、" else "")
                                .append("文件")
                        }
                        str.appendLine()
                    }
                }

                val title: String
                val content: String
                val cancel: String
                val sure: String
                if (this.mPermissions.contains(Manifest.permission.CAMERA)) {
                    title = "开启相机权限"
                    content = "您还没有开启相机权限，开启后即可拍照 或者录像"
                    cancel = "以后再说"
                    sure = "继续"
                } else if (this.mPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || this.mPermissions.contains(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    title = "当前状态无法存储，请尝试以下方案解决：\n1.未开启储存权限：在设置应用权限中允许使用存储权限\n2.如果您手机系统版本不是Android6.0以上，请打开读取外置存储权限"
                    content = ""
                    cancel = "取消"
                    sure = "设置权限"
                } else {
                    title = "权限申请"
                    content = "在设置-应用-应用名称-权限中开启权限，以正常使用功能"
                    cancel = "取消"
                    sure = "去设置"
                }

                val dialog = StandardDialog(this)
                dialog.show()
                // Cancel re-checks without prompting, so a still-missing permission runs fail; in
                // the camera branch that answers the page with Uri.EMPTY and shows a toast.
                dialog.setTitle(title).setHint(content).setBtn1(cancel) {
                    it.dismiss()
                    realRequestPermission(
                        this.mPermissions,
                        this.permissionSuccess,
                        this.permissionFail,
                        false
                    )
                }.setBtn2(sure) {
                    it.dismiss()
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", this.packageName, null)
                    startActivityForResult(intent, SET_CODE)
                }
                return
            } else {
                realRequestPermission(
                    this.mPermissions,
                    this.permissionSuccess,
                    this.permissionFail,
                    false
                )
            }
        }
    }

    /**
     * Starts the camera or gallery with no transition animation.
     */
    fun startActivityForResultT(intent: Intent, code: Int) {
        startActivityForResult(intent, code)
        overridePendingTransition(0, 0)
    }
}
