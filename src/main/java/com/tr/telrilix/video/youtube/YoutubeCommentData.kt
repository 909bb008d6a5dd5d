package com.tr.telrilix.video.youtube

/**
 * A page of comment threads (commentThreads.list) with the API's field names.
 */
class YoutubeCommentData {
    var items: List<Item> = ArrayList()

    class Item {
        var snippet = ThreadSnippet()
    }

    class ThreadSnippet {
        var topLevelComment = Comment()
    }

    class Comment {
        var snippet = CommentSnippet()
    }

    class CommentSnippet {
        var textDisplay: String = ""
        var authorProfileImageUrl: String = ""
    }
}
