// Stand-in for the YouTube Data API v3, which can't be reached here: a small HTTP server on
// loopback (the JDK's own com.sun.net.httpserver) that answers search, channels, playlistItems and
// commentThreads from a catalogue file (stubs/server/youtube-catalogue.json). It filters by q,
// channelId, id or forUsername, playlistId and videoId, pages by maxResults and pageToken, and
// answers the API's error for a request without a key. The app is pointed at it through the
// system property youtube.api.url (DefaultRestClient).
package youtubestub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class YoutubeApiServer(catalogueFile: File = File("stubs/server/youtube-catalogue.json")) {

    class Channel(val id: String, val username: String)
    class Video(val id: String, val channelId: String, val title: String, val publishedAt: String)
    class Playlist(val id: String, val videoIds: List<String>)
    class Comment(val videoId: String, val author: String, val text: String)
    class Catalogue(val channels: List<Channel>, val videos: List<Video>, val playlists: List<Playlist>, val comments: List<Comment>)

    private class ApiError(val code: Int, message: String) : Exception(message)

    val catalogue: Catalogue = Gson().fromJson(catalogueFile.readText(), Catalogue::class.java)
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /** Every request's path and query, in order. */
    val requests = mutableListOf<String>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/youtube/v3/"

    init {
        server.createContext("/youtube/v3/") { exchange -> respond(exchange) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val uri = exchange.requestURI
        synchronized(requests) { requests.add(uri.toString()) }
        // Only the query string's values are read; part, type and other parameters not used below
        // are ignored here, whereas the real API rejects a request without part.
        val params = (uri.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val (code, body) = try {
            if (params["key"].isNullOrEmpty()) throw ApiError(403, "The request is missing a valid API key.")
            200 to when (uri.path.removePrefix("/youtube/v3/")) {
                "search" -> search(params)
                "channels" -> channels(params)
                "playlistItems" -> playlistItems(params)
                "commentThreads" -> commentThreads(params)
                else -> throw ApiError(404, "Not Found")
            }
        } catch (e: ApiError) {
            e.code to mapOf("error" to mapOf("code" to e.code, "message" to e.message))
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** One page of the list, and the token of the next one when more remain. */
    private fun <T> page(all: List<T>, params: Map<String, String>, item: (T) -> Any): Map<String, Any?> {
        val size = params["maxResults"]?.toIntOrNull() ?: 5
        // Page tokens here are plain offsets, CAUQ followed by the start index (CAUQ15 starts at
        // item 15), whereas the real API's tokens are opaque to clients.
        val from = params["pageToken"]?.let { token ->
            token.removePrefix("CAUQ").toIntOrNull()?.takeIf { token.startsWith("CAUQ") && it in 0..all.size }
                ?: throw ApiError(400, "The request specifies an invalid page token.")
        } ?: 0
        val to = minOf(all.size, from + size)
        return mapOf(
            "nextPageToken" to (if (to < all.size) "CAUQ$to" else null),
            "pageInfo" to mapOf("totalResults" to all.size, "resultsPerPage" to size),
            "items" to all.subList(from, to).map(item))
    }

    /**
     * Thumbnail URLs point back at this server rather than at YouTube's image host.
     */
    private fun thumbnails(videoId: String) = mapOf("high" to mapOf("url" to "${baseUrl}vi/$videoId/hqdefault.jpg"))

    private fun search(params: Map<String, String>): Any {
        // Search here keeps only videos whose lowercased title contains every word of q, in
        // catalogue order unless order=date, unlike the real API, which ranks results by
        // relevance.
        val words = params["q"].orEmpty().lowercase().split(" ").filter { it.isNotEmpty() }
        var videos = catalogue.videos.filter { video ->
            (params["channelId"] == null || video.channelId == params["channelId"]) &&
                words.all { video.title.lowercase().contains(it) }
        }
        if (params["order"] == "date") videos = videos.sortedByDescending { it.publishedAt }
        return page(videos, params) { video ->
            mapOf("kind" to "youtube#searchResult",
                "id" to mapOf("kind" to "youtube#video", "videoId" to video.id),
                "snippet" to mapOf("publishedAt" to video.publishedAt, "channelId" to video.channelId, "title" to video.title,
                    "thumbnails" to thumbnails(video.id)))
        }
    }

    private fun channels(params: Map<String, String>): Any {
        val ids = params["id"]?.split(",")
        val channels = catalogue.channels.filter { (ids == null || it.id in ids) && (params["forUsername"]?.equals(it.username, true) ?: true) }
        return mapOf("kind" to "youtube#channelListResponse", "items" to channels.map { mapOf("kind" to "youtube#channel", "id" to it.id) })
    }

    private fun playlistItems(params: Map<String, String>): Any {
        val playlist = catalogue.playlists.find { it.id == params["playlistId"] }
            ?: throw ApiError(404, "The playlist identified with the request's playlistId parameter cannot be found.")
        val videos = playlist.videoIds.mapNotNull { id -> catalogue.videos.find { it.id == id } }
        return page(videos, params) { video ->
            mapOf("kind" to "youtube#playlistItem",
                "id" to "${playlist.id}.${video.id}",
                "snippet" to mapOf("playlistId" to playlist.id, "title" to video.title, "thumbnails" to thumbnails(video.id),
                    "resourceId" to mapOf("kind" to "youtube#video", "videoId" to video.id)))
        }
    }

    private fun commentThreads(params: Map<String, String>): Any {
        val videoId = params["videoId"]
        if (catalogue.videos.none { it.id == videoId }) throw ApiError(404, "The video identified by the videoId parameter could not be found.")
        return page(catalogue.comments.filter { it.videoId == videoId }, params) { comment ->
            mapOf("kind" to "youtube#commentThread",
                "snippet" to mapOf("videoId" to comment.videoId,
                    "topLevelComment" to mapOf("snippet" to mapOf("textDisplay" to comment.text, "authorDisplayName" to comment.author,
                        "authorProfileImageUrl" to "${baseUrl}profile/${comment.author}.jpg"))))
        }
    }
}
