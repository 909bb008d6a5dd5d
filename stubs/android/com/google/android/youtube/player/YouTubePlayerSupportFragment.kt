// Stand-in player fragment of the YouTube Android Player API: see YouTubePlayer.kt.
package com.google.android.youtube.player

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class YouTubePlayerSupportFragment : Fragment(), YouTubePlayer.Provider {

    /** The video the player holds, and whether it plays or only waits cued. */
    var videoId: String? = null
        private set
    var isPlaying = false
        private set
    private var screen: TextView? = null

    private val player = object : YouTubePlayer {
        override fun cueVideo(videoId: String?) = show(videoId, false)
        override fun loadVideo(videoId: String?) = show(videoId, true)
        override fun play() = show(videoId, videoId != null)
    }

    private fun show(videoId: String?, playing: Boolean) {
        this.videoId = videoId
        isPlaying = playing
        screen?.text = if (videoId == null) "" else (if (playing) "\u25B6 " else "\u23F8 ") + videoId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setBackgroundColor(0xFF212121.toInt())
            setTextColor(0xFFFFFFFF.toInt())
            gravity = Gravity.CENTER
            screen = this
        }

    /** Answers on the main thread, as the service connection of the real API does. */
    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        Handler(Looper.getMainLooper()).post {
            if (developerKey.isEmpty()) listener.onInitializationFailure(this, YouTubeInitializationResult.INTERNAL_ERROR)
            else listener.onInitializationSuccess(this, player, false)
        }
    }
}
