/*
 * Holds one response page of video records with its paging fields and channel, all as plain
 * nullable properties. Record also offers a partial copy and an equality based only on its video
 * URI.
 */
package com.callavo.video.sdk.api

class Video {
    var records: List<Record>? = null
    var sustain: Boolean? = null
    var current: Int? = null
    var channel: Channel? = null

    class Record {
        var id: Long? = null
        var categoryIds: String? = null
        var title: String? = null
        var praiseNum: Int? = null
        var views: Int? = null
        var author: String? = null
        var duration: Int? = null
        var size: Long? = null
        var hasLike: Int? = null
        var commentNum: Int? = null
        var isSmall: Boolean? = null
        var videoUri: String? = null
        var coverUri: String? = null
        var authorHeadUri: String? = null
        var localUri: String? = null
        var createTime: Long? = null
        /**
         * isAd and isSelected are the only non-null fields in Record, and both start as false.
         */
        var isAd = false
        var isSelected = false

        companion object {
            /**
             * Returns a new Record with the ad flag and display fields of other. id, categoryIds,
             * isSmall, localUri, createTime and isSelected keep their defaults.
             */
            fun copyOf(other: Record): Record {
                return Record().also {
                    it.isAd = other.isAd
                    it.title = other.title
                    it.praiseNum = other.praiseNum
                    it.views = other.views
                    it.author = other.author
                    it.duration = other.duration
                    it.size = other.size
                    it.hasLike = other.hasLike
                    it.commentNum = other.commentNum
                    it.videoUri = other.videoUri
                    it.coverUri = other.coverUri
                    it.authorHeadUri = other.authorHeadUri
                }
            }
        }

        /**
         * Records count as equal when their videoUri values match, so list lookups treat two
         * records with the same URI as one.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return super.equals(other)
            }
            return videoUri == (other as Record).videoUri
        }
    }

    class Channel {
        var id: Int? = null
        var name: String? = null
    }
}
