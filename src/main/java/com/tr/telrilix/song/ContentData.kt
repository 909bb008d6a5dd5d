package com.tr.telrilix.song

import java.io.Serializable

/**
 * The shape of a bundled song list asset: {"contentList": [{"id", "videoId", "title", "thumbnails"}]}.
 */
class ContentData : Serializable {
    var contentList: List<Item> = ArrayList()

    class Item(
        var id: String = "",
        var videoId: String = "",
        var title: String = "",
        var thumbnails: String = "",
        var isBookmarked: Boolean = false,
        var isSelected: Boolean = false
    ) : Serializable
}
