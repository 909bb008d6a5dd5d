package com.tr.telrilix.util

import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

object BottomNavigationViewHelper {

    /**
     * Every item keeps its label and its place, whichever one is selected.
     */
    fun disableShiftMode(view: BottomNavigationView) {
        view.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        view.isItemHorizontalTranslationEnabled = false
    }
}

/**
 * A tap on an item navigates to the destination of the same id, and the selected item follows
 * the destination.
 */
fun BottomNavigationView.setUpWithNav(navController: NavController) {
    NavigationUI.setupWithNavController(this, navController)
}
