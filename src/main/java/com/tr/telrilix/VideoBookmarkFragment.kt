/*
 * Shows the user's bookmarks alongside three settings actions: a notification toggle dialog, a
 * policy message and a consent request. onViewCreated takes the MainViewModel shared with the host
 * activity, wires the click listeners, attaches the adapter and observes the bookmark LiveData.
 * onResume then asks the view model to reload, and the observer pushes each new list into the
 * adapter. Tapping a bookmark opens SongDetailActivity with that item's songvideo.
 */
package com.tr.telrilix

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.tr.telrilix.bookmark.BookmarkAdapter
import com.tr.telrilix.bookmark.MainViewModel
import com.tr.telrilix.song.SongDetailActivity
import com.tr.telrilix.util.AdKey
import com.tr.telrilix.util.ConsentSDK
import com.tr.telrilix.util.SharedHelper

class VideoBookmarkFragment: Fragment() {

    private lateinit var consentSDK: ConsentSDK
    lateinit var mainViewModel: MainViewModel
    lateinit var bookmarkAdapter: BookmarkAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookmark, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the activity, so other fragments of the same activity share
        // it. The observer and onResume below both need this assignment to have run.
        activity?.let { mainViewModel = ViewModelProviders.of(it).get(MainViewModel::class.java) }

        val publisherId = "pub-0000000000000000"
        consentSDK = AdKey.getConsentSdk(context!!, publisherId)



        view.findViewById<TextView>(R.id.settingTextView)?.setOnClickListener {
            MaterialDialog(it.context).show {
                message(text = getString(R.string.setting_notification_title))
                // The checkbox value is read only here, when OK is pressed, and stored through
                // SharedHelper.
                positiveButton(text = getString(R.string.text_ok)) {dialog ->
                    SharedHelper.setNotificationEnabled(dialog.isCheckPromptChecked())
                }
                checkBoxPrompt(text = getString(R.string.setting_notification_checkbox), isCheckedDefault = SharedHelper.getNotificationEnabled()) {
                    // The setting is saved when the positive button is pressed
                }
                // The dialog has only a positive button and cannot be dismissed otherwise, so
                // closing it always saves the checkbox state.
                cancelable(false)
            }
        }

        view.findViewById<TextView>(R.id.policyTextView)?.setOnClickListener {
            MaterialDialog(it.context).show {
                message(R.string.policy_text)
                positiveButton(R.string.text_ok)
            }
        }

        view.findViewById<TextView>(R.id.consent_setting_textview)?.setOnClickListener {
            consentSDK.requestConsent(object: ConsentSDK.ConsentStatusCallback() {
                override fun onResult(isRequestLocationInEeaOrUnknown: Boolean, isConsentPersonalized: Int) {

                }

            })
        }


        bookmarkAdapter = BookmarkAdapter(view.context)
        requireView().findViewById<RecyclerView>(R.id.myBookmarkRecyclerView).apply {
            adapter = bookmarkAdapter
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        mainViewModel.bookmark.observe(viewLifecycleOwner, Observer { bookmarks ->
            bookmarks?.let {
                // An empty list shows the empty-state layout and hides nothing else. A non-empty
                // list hides it.
                requireView().findViewById<LinearLayout>(R.id.bookmarkEmptyLayout).visibility =
                    if (bookmarks.isEmpty()) View.VISIBLE
                    else View.GONE
                // toMutableList hands the adapter a new list, separate from the one held by the
                // LiveData.
                bookmarkAdapter.setData(it.toMutableList())
            }
        })

        bookmarkAdapter.itemClickListener = {
            it?.let{
                val intent = Intent(context, SongDetailActivity::class.java)
                // ContentData.Item is Serializable, so the receiver reads "video" back as
                // Serializable.
                intent.putExtra("video", it.songvideo)
                intent.putExtra("filename", getString(R.string.songjsonfilename))
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including right after the view is created, and the reloaded list
        // reaches the adapter through the observer.
        mainViewModel.loadBookmark()
    }
}
