/*
 * Starts the video SDK when the app process is created, passing a config with a theme color, back,
 * progress and seek drawables, and debug off.
 */
package com.ixmelia.video.qwq

import com.callavo.video.sdk.AuroVideoSDK

class Application: android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        AuroVideoSDK.init(this, AuroVideoSDK.Config().run {
            themeColor = R.color.VideoColor
            resBack = R.drawable.ic_material_icons_black_arrow_back
            resProgress = R.drawable.progress_bottom
            resSeek = R.drawable.progress_seek
            DEBUG = false
            this
        })
    }
}
