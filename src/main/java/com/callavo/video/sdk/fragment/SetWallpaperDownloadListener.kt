package com.callavo.video.sdk.fragment

import com.callavo.video.sdk.api.Video

/**
 * SmallVideoPlayerFragment.setWallpaper's listener: the same completion as the wallpaper button.
 */
class SetWallpaperDownloadListener(record: Video.Record, fragment: SmallVideoPlayerFragment) :
    PlayWallpaperDownloadListener(record, fragment)
