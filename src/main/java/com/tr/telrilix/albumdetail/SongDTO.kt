/*
 * Wraps a song list, which is empty until items is assigned.
 */
package com.tr.telrilix.albumdetail

import java.io.Serializable

class SongDTO : Serializable {
    var items: List<SongInfo> = ArrayList()
}
