/*
 * Base for player pages: it adds an optional callback and an abstract play entry for a record.
 */
package com.callavo.video.sdk.fragment

import com.callavo.video.sdk.api.Video

abstract class BasePlayerFragment : BaseFragment() {
  var listener: (() -> Unit)? = null
  abstract fun play(last: Int, record: Video.Record, sustain: Boolean?, page: Int?, channelId: String?)
}
