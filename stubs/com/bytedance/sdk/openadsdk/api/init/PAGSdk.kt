// Stand-in for the Pangle SDK init API (com.bytedance.sdk.openadsdk.api.init): only the called members.
// Init succeeds for a non-empty app id; the result is known at once and the callback runs on the main thread.
package com.bytedance.sdk.openadsdk.api.init

import android.content.Context
import android.os.Handler
import android.os.Looper

class PAGConfig(val appId: String) {
    class Builder {
        private var appId = ""
        fun appId(appId: String) = apply { this.appId = appId }
        fun supportMultiProcess(support: Boolean) = this
        fun setChildDirected(value: Int) = this
        fun build() = PAGConfig(appId)
    }
}

object PAGSdk {
    interface PAGInitCallback {
        fun success()
        fun fail(code: Int, message: String?)
    }

    private var initialized = false
    var appContext: Context? = null
        private set

    @JvmStatic
    fun isInitSuccess() = initialized

    @JvmStatic
    fun init(context: Context, config: PAGConfig, callback: PAGInitCallback) {
        appContext = context.applicationContext
        initialized = config.appId.isNotBlank()
        val ok = initialized
        Handler(Looper.getMainLooper()).post {
            if (ok) callback.success() else callback.fail(4000, "invalid app id")
        }
    }
}
