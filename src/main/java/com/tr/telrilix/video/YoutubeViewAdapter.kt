/*
 * The adapter lists video items, adds one footer row with a progress bar, and asks a listener for
 * more items when scrolling nears the end. setRecyclerView attaches a scroll listener that reads
 * counts from the layout manager passed to setLinearLayoutManager, so that setter must run before
 * the first scroll. The listener sets isMoreLoading before calling onLoadMore, and only
 * setIsMoreLoading clears it so another load can start. Each bound row looks up its bookmark state
 * through SharedHelper, toggles it when the bookmark icon is tapped, and passes row taps to
 * ItemClick.
 */
package com.tr.telrilix.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tr.telrilix.R
import com.tr.telrilix.bookmark.BookmarkDTO
import com.tr.telrilix.util.SharedHelper

class YoutubeViewAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The footer sits at the index equal to this list's size, so positions below the size map
     * directly to items.
     */
    private val videoArray: ArrayList<YoutubeListData.Item> = ArrayList<YoutubeListData.Item>()
    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var itemClick: ItemClick? = null
    /**
     * Blocks repeated onLoadMore calls until the caller clears it, and decides whether the footer
     * spinner shows.
     */
    private var isMoreLoading = false
    private val visibleThreshold = 1
    internal var firstVisibleItem: Int = 0
    internal var visibleItemCount: Int = 0
    internal var totalItemCount: Int = 0
    private var mLinearLayoutManager: LinearLayoutManager? = null

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    fun setOnLoadMoreListener(onLoadMoreListener: OnLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    fun setLinearLayoutManager(linearLayoutManager: LinearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager
    }

    fun setRecyclerView(mView: RecyclerView) {
        mView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                visibleItemCount = recyclerView.childCount
                // The !! throws here if setLinearLayoutManager was not called before scrolling.
                totalItemCount = mLinearLayoutManager!!.itemCount
                firstVisibleItem = mLinearLayoutManager!!.findFirstVisibleItemPosition()

                // With 11 rows (10 items plus footer), 5 children visible and first position 5,
                // 11-5=6 <= 5+1=6, so a load fires once the last video row comes into view.
                if (!isMoreLoading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold) && onLoadMoreListener != null
                ) {
                    // This is set before the callback so scroll events during the load do not
                    // start a second one.
                    isMoreLoading = true
                    onLoadMoreListener!!.onLoadMore()
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_ITEM) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_youtube_update, parent, false)
            return YoutubeViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_progress, parent, false)
        return FooterViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == videoArray.size) {
            val footerHolder = holder as FooterViewHolder
            // Visibility is computed only when the footer is bound, from the flag's value at that
            // moment.
            footerHolder.progressBar.visibility = if (isMoreLoading) View.VISIBLE else View.GONE
        } else {
            val data = videoArray.get(position)
            val youtubeHolder = holder as YoutubeViewHolder
            Glide.with(context).load(data.snippet.thumbnails.high.url).into(youtubeHolder.imageView)
            // 북마크 여부 확인
            checkBookmark(data,youtubeHolder)
            // Listeners are set again on every bind and capture this row's data, so a recycled
            // holder acts on its current item.
            youtubeHolder.videoBookmarkImageView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    if (data.isBookmarked){
                        removeBookmarkVideo(data)
                    }else{
                        bookmarkVideo(data)
                    }
                    // Repeating the lookup after the change makes the flag and icon follow
                    // SharedHelper's stored state instead of simply flipping.
                    checkBookmark(data,youtubeHolder)
                }
            })
            val title = data.snippet.title
            // The title is parsed as HTML, so entity-encoded characters show as plain text.
            youtubeHolder.title.setText(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY))
            youtubeHolder.layout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    if (itemClick != null) {
                        itemClick!!.itemClick(data)
                    }
                }
            })
        }
    }

    /**
     * The bookmark entry is looked up by video id; the flag is true only when an entry exists, and
     * it picks the icon.
     */
    private fun checkBookmark(data: YoutubeListData.Item,youtubeHolder: YoutubeViewHolder) {
        val bookmarkDTO = SharedHelper.getBookmarkDTO().get(data.id.videoId)
        data.isBookmarked = bookmarkDTO != null
        youtubeHolder.videoBookmarkImageView.setImageResource(if (data.isBookmarked) R.drawable.icon_bookmarked else R.drawable.icon_bookmark)
    }

    fun bookmarkVideo(videoItem:YoutubeListData.Item){
        SharedHelper.bookmarkSongDTO(videoItem)
    }

    fun removeBookmarkVideo(videoItem:YoutubeListData.Item){
        SharedHelper.removeBookmarkDTO(BookmarkDTO(type = "video",video = videoItem))
    }

    fun setItemClick(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows, so the footer never shows alone; 10 items give 11 rows.
        return if (videoArray.size == 0) 0 else videoArray.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == videoArray.size) VIEW_PROGRESS else VIEW_ITEM
    }

    /**
     * This replaces the contents rather than appending, so a paged load has to pass the whole list
     * so far or earlier items disappear.
     */
    fun addAll(lst: List<YoutubeListData.Item>) {
        videoArray.clear()
        videoArray.addAll(lst)
        notifyDataSetChanged()
    }

    /**
     * Clearing the flag lets the scroll listener trigger another load, and later footer binds hide
     * the spinner.
     */
    fun setIsMoreLoading(isMoreLoading: Boolean) {
        this.isMoreLoading = isMoreLoading
    }

    interface ItemClick {
        fun itemClick(item: YoutubeListData.Item)
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var progressBar: ProgressBar

        init {
            progressBar = itemView.findViewById(R.id.progressBar)
        }
    }

    inner class YoutubeViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var playImageView: ImageView? = null
        var imageView: ImageView = itemView.findViewById(R.id.thumbnails)
        var title: TextView = itemView.findViewById(R.id.titleTxt)
        var layout: LinearLayout = itemView.findViewById(R.id.videoLayout)
        var videoBookmarkImageView : ImageView = itemView.findViewById(R.id.videoBookmarkImageView)
    }

    companion object {
        /**
         * These type codes come from getItemViewType and are matched in onCreateViewHolder; the
         * private setters keep them fixed outside the adapter.
         */
        var VIEW_ITEM = 1
            private set
        var VIEW_PROGRESS = 2
            private set
    }
}
