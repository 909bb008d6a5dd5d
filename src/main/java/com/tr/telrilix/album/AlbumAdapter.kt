/*
 * Shows albums in a RecyclerView, with each row holding a Glide-loaded image and the album name.
 * setData replaces the backing list, and rows are then bound to it by position. Each bound row
 * passes taps to itemClickListener along with its album.
 */
package com.tr.telrilix.album

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tr.telrilix.R

class AlbumAdapter(val context: Context) : RecyclerView.Adapter<AlbumAdapter.BookmarkViewHolder>() {

    var itemClickListener: ((AlbumInfo) -> Unit)? = null
    /**
     * setData clears and refills this same list instance rather than replacing it, and
     * getItemCount and onBindViewHolder index into it.
     */
    var albumInfos: MutableList<AlbumInfo> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        return BookmarkViewHolder(parent)
    }

    override fun getItemCount() = albumInfos.size

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        holder.bindTo(albumInfos[position])
    }

    fun setData(sortedList: List<AlbumInfo>) {
        this.albumInfos.clear()
        this.albumInfos.addAll(sortedList)
        // Redraws every row, because no per-item change is worked out.
        notifyDataSetChanged()
    }

    inner class BookmarkViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_album,
                parent, false
            )
        ) {
        val albumLayout: LinearLayout = itemView.findViewById(R.id.albumLayout)
        val albumImageView: ImageView = itemView.findViewById(R.id.albumImageView)
        val albumNameTextView: TextView = itemView.findViewById(R.id.albumNameTextView)

        fun bindTo(albumInfo: AlbumInfo) {
            // The listener is read when the tap happens, so one assigned after binding still
            // fires; if it is null, a tap does nothing.
            itemView.setOnClickListener {
                itemClickListener?.invoke(albumInfo)
            }
            Glide.with(context)
                .load(albumInfo.albumImage)
                .into(albumImageView)

            albumNameTextView.text = albumInfo.albumName
        }
    }
}
