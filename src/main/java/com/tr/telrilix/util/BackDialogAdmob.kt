package com.tr.telrilix.util

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.tr.telrilix.R

/**
 * The exit dialog: a title, a banner ad, and Share and Finish buttons handed to the listener.
 */
class BackDialogAdmob private constructor(activity: Activity, private val title: String?, private val listener: OnClickListener?) : Dialog(activity) {

    interface OnClickListener {
        fun onClickShare()
        fun onClickFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_back_admob)
        findViewById<TextView>(R.id.backDialogTitle).text = title
        findViewById<AdView>(R.id.backDialogBanner).loadAd(AdKey.getAdRequest())
        findViewById<Button>(R.id.backDialogShareButton).setOnClickListener { listener?.onClickShare() }
        findViewById<Button>(R.id.backDialogFinishButton).setOnClickListener {
            dismiss()
            listener?.onClickFinish()
        }
    }

    class Builder(private val activity: Activity) {
        private var title: String? = null
        private var listener: OnClickListener? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setOnClickListener(listener: OnClickListener) = apply { this.listener = listener }

        fun create() = BackDialogAdmob(activity, title, listener)
    }
}
