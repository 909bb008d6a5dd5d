// Stand-in for the YouTube Android Player API (YouTubePlayer, YouTubePlayerSupportFragment,
// YouTubeInitializationResult), which no registry serves. It plays nothing: the player keeps and
// shows the id of the video it was told to cue, load or play.
package com.google.android.youtube.player

interface YouTubePlayer {
    fun cueVideo(videoId: String?)
    fun loadVideo(videoId: String?)
    fun play()

    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider?, player: YouTubePlayer?, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider?, result: YouTubeInitializationResult?)
    }
}

enum class YouTubeInitializationResult { SUCCESS, INTERNAL_ERROR, SERVICE_MISSING }
