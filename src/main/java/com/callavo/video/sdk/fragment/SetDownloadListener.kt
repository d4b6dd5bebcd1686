package com.callavo.video.sdk.fragment

import com.callavo.video.sdk.api.Video

/**
 * SmallVideoPlayerFragment.setDownload's listener: the same completion as the download button.
 */
class SetDownloadListener(record: Video.Record, fragment: SmallVideoPlayerFragment) :
    PlayDownloadListener(record, fragment)
