/*
 * Bookmark entry tagged by type, holding an optional Board plus non-null video items.
 */
package com.tr.telrilix.bookmark

import com.tr.telrilix.song.ContentData
import com.tr.telrilix.video.YoutubeListData

data class BookmarkDTO(
        var type: String = "",
        var board: Board? = null,
        var video: YoutubeListData.Item = YoutubeListData.Item(),
        var songvideo: ContentData.Item = ContentData.Item()
)
