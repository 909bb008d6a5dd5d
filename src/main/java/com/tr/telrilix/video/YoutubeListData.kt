package com.tr.telrilix.video

import java.io.Serializable

/**
 * A page of YouTube Data API search results, with the API's field names.
 */
class YoutubeListData {
    var nextPageToken: String? = null
    var items: MutableList<Item> = ArrayList()

    class Item : Serializable {
        var id = Id()
        var snippet = Snippet()
        var isBookmarked = false
    }

    class Id : Serializable {
        var videoId: String = ""
    }

    class Snippet : Serializable {
        var title: String = ""
        var thumbnails = Thumbnails()
    }

    class Thumbnails : Serializable {
        var high = Thumbnail()
    }

    class Thumbnail : Serializable {
        var url: String = ""
    }
}

/** A page of channels (channels.list): only their ids are read. */
class ChannelListData {
    var items: List<Channel>? = null

    class Channel {
        var id: String = ""
    }
}

/** A page of playlist entries (playlistItems.list), whose video id is snippet.resourceId.videoId. */
class PlaylistItemData {
    var nextPageToken: String? = null
    var items: List<Item> = ArrayList()

    class Item {
        var snippet = Snippet()
    }

    class Snippet {
        var title: String = ""
        var thumbnails = YoutubeListData.Thumbnails()
        var resourceId = YoutubeListData.Id()
    }
}
