/*
 * Holds the video and comment lists for a YouTube-backed screen, filled by Rx requests that run on
 * the io scheduler and deliver on the main thread into LiveData. Each request method replaces
 * youtubeList and records nextPageToken and query. The matching loadMore method reuses them to
 * append the next page, so it must follow a request of the same kind. Any failure posts its
 * message to toast. All subscriptions go into one CompositeDisposable, which is cleared when the
 * ViewModel is cleared.
 */
package com.tr.telrilix.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tr.telrilix.video.youtube.YoutubeCommentData
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers.io
import java.util.Collections

class VideoViewModel : ViewModel() {
    val defaultRestClient = DefaultRestClient()
    val youtubeService = defaultRestClient.youtubeServiceRetrofitClient()
    var youtubeList = MutableLiveData<List<YoutubeListData.Item>>()
    var commentsList = MutableLiveData<List<YoutubeCommentData.Item>>()
    /**
     * Token from the latest response; while it is null, the loadMore calls do nothing.
     */
    private var nextPageToken: String?= null
    /**
     * Search text, channel id or playlist id from the latest request, sent again by the loadMore
     * calls.
     */
    private var query: String? = null

    var toast = MutableLiveData<String>()
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
    }

    /**
     * Searches for query, drops items without a video id, shuffles the rest and replaces
     * youtubeList with them.
     */
    fun requestVideos(youtubeKey: String, query: String) {
        this.query = query
        youtubeService.groupQueryCount15(youtubeKey, query)
            .removeNullId()
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe({
                nextPageToken = it.nextPageToken
                Collections.shuffle(it.items)
                youtubeList.value = it.items
            }, {
                toast.value = it.message
            }).let { disposables.add(it) }
    }

    fun requestVideoChannel(youtubeKey: String, channel: String) {
        youtubeService.getChannelFromId(youtubeKey, channel)
                .flatMap {
                    // The first returned channel's id becomes the query for groupList and later
                    // loadMoreChannel; an empty item list makes get(0) throw, which Rx routes to
                    // the error handler and so to toast.
                    query = it.items?.get(0)?.id ?: ""
                    return@flatMap youtubeService.groupList(youtubeKey, query)
                }
                .removeNullId()
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({
                    nextPageToken = it.nextPageToken
                    Collections.shuffle(it.items)
                    youtubeList.value = it.items
                }, {
                    toast.value = it.message
                }).let { disposables.add(it) }
    }

    fun requestVideoUser(youtubeKey: String, username: String) {
        youtubeService.getChannelUsername(youtubeKey, username)
            .flatMap {
                // Same chain as requestVideoChannel, but the channel is looked up by username.
                query = it.items?.get(0)?.id ?: ""
                youtubeService.groupList(youtubeKey, query)
            }
            .removeNullId()
            .subscribeOn(io())
            .observeOn(mainThread())
            .subscribe({
                nextPageToken = it.nextPageToken
                Collections.shuffle(it.items)
                youtubeList.value = it.items
            }, {
                toast.value = it.message
            }).let { disposables.add(it) }
    }

    fun loadMoreSearch(youtubeKey: String) {
        nextPageToken?.let {
            youtubeService.loadMoreSearch(youtubeKey, it, query)
                    .removeNullId()
                    .subscribeOn(io())
                    .observeOn(mainThread())
                    .subscribe({
                        nextPageToken = it.nextPageToken
                        // The current list is cast to MutableList and extended in place, and
                        // setting it back notifies observers with the same list object.
                        val list = youtubeList.value as MutableList<YoutubeListData.Item>?
                        list?.addAll(it.items)
                        youtubeList.value = list
                    }, {
                        toast.value = it.message
                    }).let { disposables.add(it) }
        }

    }

    fun loadMoreChannel(youtubeKey: String) {
        nextPageToken?.let {
            // Sends the channel id held in query, so this pairs with requestVideoChannel or
            // requestVideoUser.
            youtubeService.loadMore(youtubeKey, it, query)
                .removeNullId()
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({
                    nextPageToken = it.nextPageToken
                    val list = youtubeList.value as MutableList<YoutubeListData.Item>?
                    list?.addAll(it.items)
                    youtubeList.value = list
                }, {
                    toast.value = it.message
                }).let { disposables.add(it) }
        }
    }
    /**
     * Playlist items come back in a different shape, so each is copied into a new
     * YoutubeListData.Item carrying only the video id, high thumbnail URL and title; these results
     * are neither filtered for missing ids nor shuffled.
     */
    fun requestPlaylist(youtubeKey: String, playlistId: String){
            query = playlistId
            youtubeService.getPlaylist(youtubeKey, query)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({
                    nextPageToken = it.nextPageToken
                    val list = ArrayList<YoutubeListData.Item>()
                    it.items.forEach {item->
                        val resource = YoutubeListData.Item()
                        resource.id.videoId = item.snippet.resourceId.videoId
                        resource.snippet.thumbnails.high.url = item.snippet.thumbnails.high.url
                        resource.snippet.title = item.snippet.title
                        list.add(resource)
                    }
                    youtubeList.value = list
                }, {
                    toast.value = it.message
                }).let { disposables.add(it) }
    }
    /**
     * Appends the next playlist page for the playlist id kept in query, mapped the same way as in
     * requestPlaylist.
     */
    fun loadMorePlaylist(youtubeKey: String){
        nextPageToken?.let { nextPage ->
            youtubeService.loadMorePlaylist(youtubeKey, query, nextPage)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({
                    nextPageToken = it.nextPageToken
                    val list = youtubeList.value as MutableList<YoutubeListData.Item>?
                    val videoList = ArrayList<YoutubeListData.Item>()
                    it.items.forEach {item->
                        val resource = YoutubeListData.Item()
                        resource.id.videoId = item.snippet.resourceId.videoId
                        resource.snippet.thumbnails.high.url = item.snippet.thumbnails.high.url
                        resource.snippet.title = item.snippet.title
                        videoList.add(resource)
                    }
                    list?.addAll(videoList)
                    youtubeList.value = list
                }, {
                    toast.value = it.message
                }).let { disposables.add(it) }
        }
    }


    /**
     * Replaces commentsList with the comment threads for videoId; no paging token is kept for
     * comments.
     */
    fun getComments(videoId: String, youtubeKey: String) {
        youtubeService.getCommentThreads(videoId, youtubeKey).subscribeOn(io())
            .observeOn(mainThread())
            .subscribe({
                commentsList.value = it.items
            }, {
                toast.value = it.message
            }).let { disposables.add(it) }
    }

    /**
     * Shuffles the current list in place and sets it again so observers redraw; with no list yet
     * it sets null back.
     */
    fun shuffleVideos() {
        val videos = youtubeList.value
        videos?.let {
            Collections.shuffle(videos)
        }
        youtubeList.value = videos
    }
}
