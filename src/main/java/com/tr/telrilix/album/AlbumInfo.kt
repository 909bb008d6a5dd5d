/*
 * Serializable, so it can be passed as an Intent extra.
 */
package com.tr.telrilix.album

import java.io.Serializable

class AlbumInfo (
    var albumName: String?,
    var albumImage: String?
) : Serializable
