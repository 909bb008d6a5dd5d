package com.tr.telrilix

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.tr.telrilix.util.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Before
    fun setUp() = resetApp()

    @Test
    fun aMessageRaisesTheCountAndNotifiesOnlyWhenTheSettingIsOn() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        val service = Robolectric.buildService(NewVideoMessagingService::class.java).create().get()
        val message = RemoteMessage(Bundle().apply { putString("from", "/topics/country") })

        service.onMessageReceived(message)
        service.onMessageReceived(message)
        assertEquals(2, SharedHelper.getNotificationCount())
        assertEquals(1, notifications.allNotifications.size)
        val opens = shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)

        SharedHelper.setNotificationEnabled(false)
        manager.cancelAll()
        service.onMessageReceived(message)
        assertEquals(2, SharedHelper.getNotificationCount())
        assertEquals(0, notifications.allNotifications.size)
    }
}
