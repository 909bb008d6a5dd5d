/*
 * Plays songs from a bundled JSON asset in a YouTube player fragment, next to a list the user can
 * pick from. onCreate reads the starting item and asset filename from the intent and starts player
 * initialization. It then observes the view model to mark the current item in the list and loads
 * the asset through the view model. Clicking an item updates songItem and cues it. Back shows a
 * preloaded interstitial ad first when one is ready.
 */
package com.tr.telrilix.song

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.tr.telrilix.R
import com.tr.telrilix.bookmark.MainViewModel
import com.tr.telrilix.util.AdKey
import com.tr.telrilix.util.FileUtils

class SongDetailActivity : AppCompatActivity(), YouTubePlayer.OnInitializedListener {

	lateinit var mainViewModel: MainViewModel
	private lateinit var mInterstitialAd: InterstitialAd
	private var youTubePlayerFragment: YouTubePlayerSupportFragment? = null
	private var player: YouTubePlayer? = null
	var songItem: ContentData.Item? = null
	var fileName: String = ""
	val songDetailAdapter by lazy { SongDetailAdapter(this) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_album_detail)

		// songItem must track the choice so the list observer and player initialization use the
		// current item.
		songDetailAdapter.itemClickListener = { item ->
			songItem = item
			cueVideoWithId(item)
		}
		findViewById<RecyclerView>(R.id.songRecyclerView).adapter = songDetailAdapter
		mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
		youTubePlayerFragment = supportFragmentManager.findFragmentById(R.id.albumPlayerView) as YouTubePlayerSupportFragment?

		this.intent?.let {
			val obj = it.getSerializableExtra("video")
			if (obj is ContentData.Item) {
				songItem = obj
				// Player initialization has not finished yet, so player is null here and only the
				// title is set; onInitializationSuccess later loads the video.
				cueVideoWithId(obj)
			}
		}
		// An empty string is used when the extra is absent.
		fileName = this.intent?.getStringExtra("filename").orEmpty()
		youTubePlayerFragment?.initialize(getString(R.string.video_key), this)

		mainViewModel.songlist.observe(this, object : Observer<List<ContentData.Item>> {
			override fun onChanged(list: List<ContentData.Item>) {
				// Only the item whose id matches songItem is flagged as selected; all others are
				// cleared.
				list.forEach { it.isSelected = (songItem?.id == it.id) }
				songDetailAdapter.setData(list)
			}
		})

		mainViewModel.toast.observe(this, object : Observer<String> {
			override fun onChanged(toast: String) {
				Toast.makeText(this@SongDetailActivity, toast, Toast.LENGTH_SHORT).show()
			}
		})

		mInterstitialAd = InterstitialAd(this)
		mInterstitialAd.adUnitId = getString(R.string.admob_back_front_key)
		mInterstitialAd.loadAd(AdKey.getAdRequest())

		// Needs fileName from the intent above; this loads the list that the songlist observer
		// then renders.
		val json = FileUtils.getJsonFromAsset(assets.open(fileName))
		mainViewModel.loadSongList(json)
	}


	private fun cueVideoWithId(item: ContentData.Item) {
		val videoId = item.videoId
		videoId?.let {
			findViewById<TextView>(R.id.songTitle).text = item.title
			// The null-safe calls skip playback until the player exists.
			player?.cueVideo(item.videoId)
			player?.play()
		}
	}

	override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, wasRestored: Boolean) {
		this.player = player!!
		// On restore the current item is cued and played; otherwise loadVideo both loads it and
		// starts playback.
		if (wasRestored) {
			songItem?.videoId?.let {
				this.player?.cueVideo(songItem?.videoId)
				this.player?.play()
			}
		}
		else {
			songItem?.let { this.player?.loadVideo(it.videoId) }
		}
	}

	override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
		Toast.makeText(this@SongDetailActivity, getString(R.string.fail_load_home_api), Toast.LENGTH_SHORT).show()
	}

	override fun onBackPressed() {
		// With a loaded ad, leaving waits for the ad to close, then finish ends the activity;
		// otherwise back behaves as normal.
		if (mInterstitialAd.isLoaded) {
			mInterstitialAd.show()
			mInterstitialAd.adListener = object : AdListener() {
				override fun onAdClosed() {
					finish()
				}
			}
		}
		else {
			super.onBackPressed()
		}
	}
}
