/*
 * Shows one video passed in through the "video" intent extra: it plays the video in an embedded
 * YouTube player fragment, renders its title, lists its comments through the view model, and lets
 * the user bookmark or share it. onCreate must assign item from the extra before the title,
 * bookmark state, player callback and comment request read it. Bookmark state lives in
 * SharedHelper, and isBookmarked and the icon are re-read from it after each toggle. Comments
 * arrive through the commentsList LiveData and replace the adapter's contents. An interstitial ad,
 * loaded only when SharedHelper allows it, may be shown on back press before the activity
 * finishes.
 */
package com.tr.telrilix.video.youtube

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.tr.telrilix.R
import com.tr.telrilix.bookmark.BookmarkDTO
import com.tr.telrilix.util.AdKey
import com.tr.telrilix.util.SharedHelper
import com.tr.telrilix.video.VideoViewModel
import com.tr.telrilix.video.YoutubeListData
import kotlinx.android.synthetic.main.activity_video_detail.*

class VideoDetailActivity : AppCompatActivity(), YouTubePlayer.OnInitializedListener {
    lateinit var videoViewModel: VideoViewModel
    // If the extra is missing or not an Item, this stays unset and the first read in onCreate
    // throws UninitializedPropertyAccessException.
    lateinit var item: YoutubeListData.Item
    var isBookmarked = false
    val replyAdapter: ReplyAdapter by lazy {
        ReplyAdapter(this)
    }
    private var youTubePlayerFragment: YouTubePlayerSupportFragment? = null
    // Assigned only in onInitializationSuccess, so nothing may use it before the player reports
    // success.
    private lateinit var player: YouTubePlayer
    private lateinit var mInterstitialAd: InterstitialAd


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)
        commentRecyclerView.adapter = replyAdapter
        videoViewModel = ViewModelProviders.of(this).get(VideoViewModel::class.java)
        youTubePlayerFragment = supportFragmentManager.findFragmentById(R.id.videoPlayerView) as YouTubePlayerSupportFragment?
        val data = intent?.getSerializableExtra("video")
        if (data is YoutubeListData.Item){
            item = data
        }

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.admob_back_front_key)
        // When canShowAd(2) is false no ad is requested, isLoaded stays false, and back press
        // falls through to the default behaviour.
        if (SharedHelper.canShowAd(2)) {
            mInterstitialAd.loadAd(AdKey.getAdRequest())
        }

        // Initialization is asynchronous; its result comes back through onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubePlayerFragment?.initialize(getString(R.string.video_key), this)
        var title = item.snippet.title
        // Cut the show-name tag and everything after it from the title
        if (title.contains("[내일은 미스트롯]")){
            // Nothing is trimmed, so a title like "Song [tag] ep 3" with that tag becomes "Song "
            // with its trailing space.
            title = title.substring(0, title.indexOf("[내일은 미스트롯]", 0))
        }
        // Parsed as HTML so that entities in the title, such as &amp;, display as plain
        // characters.
        videoTitle.text = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)

        checkBookMarked()
        bookmarkImageView.setOnClickListener {
            if (isBookmarked){
                removeBookmarkVideo(item)
            }else{
                bookmarkVideo(item)
            }
            // Re-reading from storage rather than flipping the flag keeps the icon matching what
            // SharedHelper actually holds.
            checkBookMarked()

        }

        shareImageView.setOnClickListener {
            val shareText = "https://www.youtube.com/watch?v=${item.id.videoId}"

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            startActivity(Intent.createChooser(intent, "Share"))
        }

        videoViewModel.commentsList.observe(this, Observer {
            replyAdapter.setData(it)
        })

        videoViewModel.toast.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // Issued after both observers are registered, so the results and any error message reach
        // the UI through them.
        videoViewModel.getComments(item.id.videoId, getString(R.string.video_key))
    }

    private fun checkBookMarked(){
        val bookmarkDto = SharedHelper.getBookmarkDTO()
        // The lookup is keyed by videoId, so the bookmark state is per video.
        isBookmarked = bookmarkDto.get(item.id.videoId) != null
        bookmarkImageView.setImageResource(if (isBookmarked) R.drawable.icon_bookmarked else R.drawable.icon_bookmark)
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youTubePlayer: YouTubePlayer?, wasRestored: Boolean) {
        player = youTubePlayer!!
        // On a fresh start the video is loaded from the beginning; a restored player already has
        // the video and only resumes playback.
        if (!wasRestored) {
            player.loadVideo(item.id.videoId)
        } else {
            player.play()
        }
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, error: YouTubeInitializationResult?) {
        Toast.makeText(this, getString(R.string.fail_load_home_api), Toast.LENGTH_SHORT).show()
    }

    // Show the loaded interstitial first and finish once it is closed
    override fun onBackPressed() {
        if(mInterstitialAd.isLoaded)
        {
            mInterstitialAd.show()
            // The listener is attached after show(), and this branch never calls
            // super.onBackPressed, so the activity closes only when the ad is dismissed.
            mInterstitialAd.adListener = object : AdListener(){
                override fun onAdClosed() {
                    finish()
                }
            }
        }
        else
        {
            super.onBackPressed()
        }
    }

    fun bookmarkVideo(videoItem:YoutubeListData.Item){

        SharedHelper.bookmarkSongDTO(videoItem)
        Toast.makeText(this, getString(R.string.toast_add_bookmark), Toast.LENGTH_SHORT).show()
    }

    fun removeBookmarkVideo(videoItem:YoutubeListData.Item){
        // Removal passes a BookmarkDTO tagged "video" that wraps the item, while adding passes the
        // bare item.
        SharedHelper.removeBookmarkDTO(BookmarkDTO("video", null, videoItem))
        Toast.makeText(this, getString(R.string.toast_remove_bookmark), Toast.LENGTH_SHORT).show()
    }

    class ReplyAdapter(val context: Context): RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder>(){

        /**
         * Holds the rows currently shown; setData replaces its contents rather than the list
         * itself.
         */
        var replyes: ArrayList<YoutubeCommentData.Item> = ArrayList()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyViewHolder {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_youtube_reply, parent, false)
            return ReplyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return  replyes.size
        }

        override fun onBindViewHolder(holder: ReplyViewHolder, position: Int) {
            holder.apply {
                // Only the top-level comment of each thread is read, giving the author image and
                // display text.
                replyes[position].snippet.topLevelComment.snippet.apply {
                    Glide.with(context).load(authorProfileImageUrl).apply(RequestOptions().circleCrop()).into(replyAuthorImageView)
                    replyContentTextView.text = getHtmlSpan(textDisplay)
                }
            }
        }

        class ReplyViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
            val replyContentTextView = itemView.findViewById<TextView>(R.id.replyContentTextView)
            val replyAuthorImageView = itemView.findViewById<ImageView>(R.id.replyAuthorImageView)
        }

        /**
         * API 24 and later use the overload that takes a mode flag; older versions fall back to
         * the deprecated single-argument form.
         */
        fun getHtmlSpan(htmlText: String): Spanned? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlText)
        }

        fun setData(sortedList: List<YoutubeCommentData.Item>) {
            replyes.apply {
                clear()
                addAll(sortedList)
            }
            // The whole list is replaced, so a full refresh is signalled rather than per-item
            // changes.
            notifyDataSetChanged()
        }

    }

}
