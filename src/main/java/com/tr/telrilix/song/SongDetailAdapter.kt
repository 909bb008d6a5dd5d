/*
 * Lists ContentData.Item rows in a RecyclerView, showing each item's thumbnail through Glide and
 * its title, and tinting the selected row grey. setData swaps the whole contents of contentList
 * and redraws every row. When itemClickListener is set, a row tap marks that item as the one
 * selected, redraws all rows and then hands the item to the listener. Selection is stored on the
 * items themselves, so it survives rebinding and recycling.
 */
package com.tr.telrilix.song

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tr.telrilix.R

class SongDetailAdapter(val context: Context) : RecyclerView.Adapter<SongDetailAdapter.BookmarkViewHolder>() {

    /**
     * When this is null, row taps do nothing at all, including the selection change.
     */
    var itemClickListener : ((ContentData.Item) -> Unit)? = null

    var contentList: MutableList<ContentData.Item> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            = BookmarkViewHolder(parent)

    override fun getItemCount() = contentList.size

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        holder.bindTo(contentList[position])
    }

    /**
     * Refills the existing contentList instead of replacing it, so the view holders keep working
     * on the same list object; an empty sortedList leaves no rows.
     */
    fun setData(sortedList: List<ContentData.Item>) {

        contentList.clear()
        contentList.addAll(sortedList )
        notifyDataSetChanged()
    }

    /**
     * Declared inner so click handling can reach the adapter's contentList, context, listener and
     * notifyDataSetChanged.
     */
    inner class BookmarkViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_song, parent, false)) {

        val songImageView: ImageView = itemView.findViewById(R.id.songImageView)
        val songNameTextView: TextView = itemView.findViewById(R.id.songNameTextView)
        val rowBackgroundLayout: LinearLayout = itemView.findViewById(R.id.rowBackgroundLayout)


        fun bindTo(item: ContentData.Item) {
            itemView.setOnClickListener {
                itemClickListener?.let {

                    // Mark only the clicked item as selected
                    contentList.forEach {
                        // Matching is by id, so if several items share the clicked id they all
                        // become selected; for ids 1, 2, 3 and a tap on 2, only item 2 ends up
                        // true.
                        it.isSelected = it.id == item.id
                    }
                    // A full refresh is needed because the previously selected row, wherever it
                    // is, must lose its grey background.
                    notifyDataSetChanged()

                    it(item)
                }
            }

            // Both branches set a colour because holders are recycled, and a reused row would
            // otherwise keep a stale grey background.
            if (item.isSelected) {
                val color = ContextCompat.getColor(context, R.color.grey_04)
                rowBackgroundLayout.setBackgroundColor(color)
            }
            else {
                val color = ContextCompat.getColor(context, R.color.white)
                rowBackgroundLayout.setBackgroundColor(color)
            }

            Glide.with(context)
                .load(item.thumbnails)
                .into(songImageView)

            songNameTextView.text = item.title
        }
    }
}
