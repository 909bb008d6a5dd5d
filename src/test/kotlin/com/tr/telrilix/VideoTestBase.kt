package com.tr.telrilix

import com.tr.telrilix.video.DefaultRestClient
import org.junit.After
import org.junit.Before
import youtubestub.YoutubeApiServer

/** Each test talks to its own YouTube Data API stand-in (stubs/server), as the app is pointed at it. */
abstract class VideoTestBase {
    lateinit var server: YoutubeApiServer

    @Before
    fun startServer() {
        resetApp()
        server = YoutubeApiServer().start()
        System.setProperty(DefaultRestClient.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(DefaultRestClient.BASE_URL_PROPERTY)
    }

    fun requested(part: String) = synchronized(server.requests) { server.requests.any { it.contains(part) } }
}
