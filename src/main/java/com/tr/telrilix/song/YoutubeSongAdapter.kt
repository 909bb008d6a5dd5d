/*
 * Binds ContentData.Item entries to rows that show a Glide-loaded thumbnail, an HTML-decoded title
 * and a bookmark toggle. Bookmarks are kept in SharedHelper, keyed by videoId. On every bind and
 * after every toggle, checkBookmark rereads that store and copies the result into the item's
 * isBookmarked flag, so the flag only mirrors the store. Row taps go to an ItemClick listener that
 * the host sets. addAll replaces and shuffles the list and then notifies, while shuffleVideos only
 * reorders it, so its callers must notify.
 */
package com.tr.telrilix.song

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tr.telrilix.R
import com.tr.telrilix.bookmark.BookmarkDTO
import com.tr.telrilix.util.SharedHelper
import java.util.Collections

class YoutubeSongAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows are bound in this list's order, which changes on every addAll or shuffle.
     */
    private val videoArray = arrayListOf<ContentData.Item>()
    /**
     * Stays null until setItemClick is called, and row taps do nothing until then.
     */
    private var itemClick: ItemClick? = null

    companion object {
        val VIEW_ITEM = 1
        val VIEW_PROGRESS = 2
    }

    inner class YoutubeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var playImageView: ImageView? = null
        var imageView: ImageView = itemView.findViewById(R.id.thumbnails)
        var title: TextView = itemView.findViewById(R.id.titleTxt)
        var layout: LinearLayout = itemView.findViewById(R.id.videoLayout)
        var videoBookmarkImageView : ImageView = itemView.findViewById(R.id.videoBookmarkImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_youtube_update, parent, false)
        return YoutubeViewHolder(view)
    }

    interface ItemClick {
        fun itemClick(item: ContentData.Item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Positions beyond the list are skipped. For example, with 3 items only positions 0 to 2
        // are bound.
        if (position > videoArray.size - 1) {
            return
        }

        val data = videoArray[position]
        (holder as YoutubeViewHolder).let {
            Glide.with(context)
                .load(data.thumbnails)
                .into(holder.imageView)

            // The flag is synced here so that the click handler below reads the stored state, not
            // a stale value on the item.
            checkBookmark(data, holder)

            it.videoBookmarkImageView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Toggles the bookmark. A bookmarked item is removed from the store, and any
                    // other item is added to it.
                    if(data.isBookmarked){
                        removeBookmarkVideo(data)
                    }
                    else{
                        bookmarkVideo(data)
                    }
                    // Rereading the store updates only this row's icon, without notifying the
                    // adapter.
                    checkBookmark(data, holder)
                }
            })

            // Legacy mode decodes HTML entities and tags in titles into styled text.
            it.title.text = HtmlCompat.fromHtml(data.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
            it.layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (itemClick != null) {
                        itemClick!!.itemClick(data)
                    }
                }
            })
        }
    }

    private fun checkBookmark(data : ContentData.Item, holder : YoutubeViewHolder){
        // The item counts as bookmarked when the stored bookmarks return a non-null entry for its
        // videoId.
        data.isBookmarked = SharedHelper.getBookmarkDTO().get(data.videoId) != null
        holder.videoBookmarkImageView.setImageResource(if(data.isBookmarked) R.drawable.icon_bookmarked else R.drawable.icon_bookmark)
    }

    fun bookmarkVideo(videoItem : ContentData.Item){
        SharedHelper.bookmarkSongDTO(videoItem)
    }

    fun removeBookmarkVideo(videoItem : ContentData.Item){
        // For removal, the item is wrapped in a BookmarkDTO of type "video".
        SharedHelper.removeSongDTO(BookmarkDTO(type = "video", songvideo = videoItem))
    }

    fun setItemClick(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    override fun getItemCount(): Int {
        return videoArray.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == videoArray.size) VIEW_PROGRESS else VIEW_ITEM
    }

    fun addAll(lst: List<ContentData.Item>) {
        videoArray.clear()
        videoArray.addAll(lst)
        // Every new list is shown in random order, and notifyDataSetChanged redraws all rows.
        shuffleVideos()
        notifyDataSetChanged()
    }

    fun shuffleVideos() {
        // Reorders the list in place, and callers must notify the adapter afterwards.
        Collections.shuffle(videoArray)
    }
}
