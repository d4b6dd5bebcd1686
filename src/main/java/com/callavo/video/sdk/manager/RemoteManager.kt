package com.callavo.video.sdk.manager

import android.content.Context

/**
 * Stand-in: the remote ad configuration service is not rebuilt. The feed ad interval is a plain
 * default.
 */
class RemoteManager private constructor() {

    /**
     * In seconds.
     */
    fun getFeedADInterval(): Int = 30

    companion object {
        private val instance = RemoteManager()

        /**
         * The context is not used; every caller shares one instance.
         */
        fun getInstance(context: Context?): RemoteManager = instance
    }
}
