/*
 * Serializable song record whose fields all default to an empty string.
 */
package com.tr.telrilix.albumdetail

import java.io.Serializable

class SongInfo : Serializable {
    var albumName = ""
    var musicName = ""
    var albumDateTime = ""
    var query = ""
    var videoUrl = ""
    var imgUrl = ""
}
