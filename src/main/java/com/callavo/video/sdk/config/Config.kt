package com.callavo.video.sdk.config

import com.callavo.video.sdk.AuroVideoSDK

object Config {
    /**
     * The DEBUG of the Config given to AuroVideoSDK.init; before init, that Config's default (true).
     */
    val DEBUG: Boolean
        get() = try {
            // LOG reads this on every call, so it must not throw before the SDK is initialised.
            AuroVideoSDK.getInstance().mConfig.DEBUG
        } catch (e: IllegalStateException) {
            true
        }
}
