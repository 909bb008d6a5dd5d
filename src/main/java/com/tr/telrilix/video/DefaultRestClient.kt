package com.tr.telrilix.video

import com.tr.telrilix.video.youtube.YoutubeCommentData
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

class DefaultRestClient {

    /**
     * The YouTube Data API v3, or the address in the system property youtube.api.url.
     */
    fun youtubeServiceRetrofitClient(): YoutubeService = Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: YOUTUBE_API_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(YoutubeService::class.java)

    companion object {
        const val YOUTUBE_API_URL = "https://www.googleapis.com/youtube/v3/"
        const val BASE_URL_PROPERTY = "youtube.api.url"
    }
}

interface YoutubeService {

    @GET("search?part=snippet&type=video&maxResults=15")
    fun groupQueryCount15(@Query("key") key: String, @Query("q") query: String?): Observable<YoutubeListData>

    @GET("search?part=snippet&type=video&maxResults=15")
    fun loadMoreSearch(@Query("key") key: String, @Query("pageToken") pageToken: String, @Query("q") query: String?): Observable<YoutubeListData>

    @GET("search?part=snippet&type=video&order=date&maxResults=15")
    fun groupList(@Query("key") key: String, @Query("channelId") channelId: String?): Observable<YoutubeListData>

    @GET("search?part=snippet&type=video&order=date&maxResults=15")
    fun loadMore(@Query("key") key: String, @Query("pageToken") pageToken: String, @Query("channelId") channelId: String?): Observable<YoutubeListData>

    @GET("channels?part=id")
    fun getChannelFromId(@Query("key") key: String, @Query("id") channelId: String): Observable<ChannelListData>

    @GET("channels?part=id")
    fun getChannelUsername(@Query("key") key: String, @Query("forUsername") username: String): Observable<ChannelListData>

    @GET("playlistItems?part=snippet&maxResults=15")
    fun getPlaylist(@Query("key") key: String, @Query("playlistId") playlistId: String?): Observable<PlaylistItemData>

    @GET("playlistItems?part=snippet&maxResults=15")
    fun loadMorePlaylist(@Query("key") key: String, @Query("playlistId") playlistId: String?, @Query("pageToken") pageToken: String): Observable<PlaylistItemData>

    @GET("commentThreads?part=snippet&maxResults=20")
    fun getCommentThreads(@Query("videoId") videoId: String, @Query("key") key: String): Observable<YoutubeCommentData>
}
