/*
 * Shows bookmarked videos in a RecyclerView, one row per BookmarkDTO, and reads only each DTO's
 * songvideo item. setData swaps in a new list, and each bind draws the Glide thumbnail, the HTML
 * title and the bookmark icon. Tapping the icon adds or removes the item through SharedHelper,
 * then reads SharedHelper.getBookmarkDTO() again to set the icon. Tapping a row passes its DTO to
 * itemClickListener.
 */
package com.tr.telrilix.bookmark

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tr.telrilix.R
import com.tr.telrilix.song.ContentData
import com.tr.telrilix.util.SharedHelper

class BookmarkAdapter(val context: Context) :
    RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>() {

    /**
     * The caller sets this; while it is null, row taps do nothing.
     */
    var itemClickListener: ((BookmarkDTO) -> Unit)? = null
    /**
     * getItemCount and onBindViewHolder read this list, and setData refills it.
     */
    var bookmarkDtos = ArrayList<BookmarkDTO>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        return BookmarkViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return bookmarkDtos.size
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {

        holder.bindTo(bookmarkDtos[position])
    }

    // Shows the list newest-first; note that the given list is reversed in place.
    fun setData(sortedList: MutableList<BookmarkDTO>) {
        bookmarkDtos.clear()
        sortedList.reverse()
        bookmarkDtos.addAll(sortedList)
        notifyDataSetChanged()
    }


    inner class BookmarkViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark, parent, false)) {
        val videoBookmarkLayout = itemView.findViewById<LinearLayout>(R.id.videoBookmarkLayout)
        val thumbnails = itemView.findViewById<ImageView>(R.id.thumbnails)
        val playImageView = itemView.findViewById<ImageView>(R.id.playImageView)
        val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
        /**
         * This is the tappable bookmark toggle icon of the row.
         */
        var videoBookmarkImageView = itemView.findViewById<ImageView>(R.id.bookmarkImageView2)

        fun bindTo(bookMarkDTO: BookmarkDTO) {

            val songvideo = bookMarkDTO.songvideo

            // Listeners are set again on every bind, so a recycled view acts on the DTO now bound
            // rather than on an earlier one.
            itemView.setOnClickListener {
                itemClickListener?.invoke(bookMarkDTO)
            }

            // Toggles the bookmark of this video and refreshes the icon.
            videoBookmarkImageView.setOnClickListener {

                // With a null videoId the tap does nothing, because checkBookmark looks the item
                // up by videoId.
                if (songvideo.videoId != null) {
                    if (songvideo.isBookmarked) {
                        // Removal wraps the item in a new DTO of type "video", while adding passes
                        // the bare item.
                        SharedHelper.removeSongDTO(BookmarkDTO("video", songvideo = songvideo))
                    } else {
                        SharedHelper.bookmarkSongDTO(songvideo)
                    }
                    // The icon follows the stored map as it is after the call, not a locally
                    // flipped flag.
                    checkBookmark(songvideo)
                }
            }

            // This is set on every bind, so a recycled row never keeps the icon of its previous
            // item.
            checkBookmark(songvideo)
            Glide.with(context).load(songvideo.thumbnails).into(thumbnails)

            playImageView.alpha = 0.8f

            // A null title shows as empty text, and HTML markup in the title is rendered.
            titleTextView.text = HtmlCompat.fromHtml(songvideo.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

        }

        /**
         * This overwrites isBookmarked from the stored map on each call, so a videoId present as a
         * key gives icon_bookmarked.
         */
        fun checkBookmark(data: ContentData.Item) {
            data.isBookmarked = (SharedHelper.getBookmarkDTO()[data.videoId] != null)

            videoBookmarkImageView.setImageResource(
                if (data.isBookmarked) R.drawable.icon_bookmarked else R.drawable.icon_bookmark
            )
        }

    }
}
