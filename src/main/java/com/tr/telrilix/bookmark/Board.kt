/*
 * Serializable record of one board post: key, timestamp, text, author, report and reply counts,
 * image URL.
 */
package com.tr.telrilix.bookmark

import java.io.Serializable

data class Board(
        var timestamp: String = "",
        var boardKey: String = "",
        var content: String = "",
        var username: String? = null,
        var reportCount: Long = 0,
        var replyCount: Long = 0,
        var postImageUrl: String? = "")
    : Serializable
