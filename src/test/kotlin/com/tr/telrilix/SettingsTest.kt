package com.tr.telrilix

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.checkbox.getCheckBoxPrompt
import com.tr.telrilix.util.SharedHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() = resetApp()

    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    @Test
    fun menuAndBookmarkScreenDialogsShowAndStoreTheSetting() {
        val activity = launchMain().get()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        idle()
        var dialog = latestDialog()
        assertTrue(dialog.getCheckBoxPrompt().isChecked)
        dialog.getCheckBoxPrompt().isChecked = false
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertFalse(SharedHelper.getNotificationEnabled())

        shadowOf(activity).clickMenuItem(R.id.action_settings)
        idle()
        assertFalse(latestDialog().getCheckBoxPrompt().isChecked)
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()

        activity.selectTab(R.id.videoBookmarkFragment)
        activity.findViewById<TextView>(R.id.settingTextView).performClick()
        idle()
        dialog = latestDialog()
        assertFalse(dialog.getCheckBoxPrompt().isChecked)
        dialog.getCheckBoxPrompt().isChecked = true
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(SharedHelper.getNotificationEnabled())
    }
}
