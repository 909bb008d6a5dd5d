/*
 * Adds operators to an Observable of YoutubeListData that strip items lacking a video id from each
 * emission in place.
 */
package com.tr.telrilix.video

import io.reactivex.Observable

fun Observable<YoutubeListData>.removeNullId(): Observable<YoutubeListData>{
    return map {
        val items = it.items
        // Filtering first yields a separate list, so removing from items does not disturb the
        // iteration.
        items?.filter {  item ->
             item.id?.videoId.isNullOrBlank()
        }?.forEach { invalidItem ->
            items.remove(invalidItem)
        }
        return@map it
    }
}

fun Observable<YoutubeListData>.map(): Observable<YoutubeListData>{
    return map {data ->
        data.items?.filter {
            it.id?.videoId.isNullOrBlank()
        }?.forEach {
            data.items?.remove(it)
        }
        return@map data
    }
}
