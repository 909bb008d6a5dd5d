package com.tr.telrilix.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object InputmethodUtil {

    /**
     * Hides the soft keyboard from the activity's focused view; without an activity or a focus it
     * does nothing.
     */
    fun hideKeyboard(activity: Activity?) {
        activity?.currentFocus?.hideSoftKeyboard()
    }
}

fun View.hideSoftKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}
