package com.tr.telrilix

import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.MobileAds
import com.tr.telrilix.util.SharedHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** SharedHelper keeps its preferences across tests of one sandbox: each test starts from none. */
fun resetApp() {
    val getter = SharedHelper.Companion::class.java.getDeclaredMethod("getPrefs").apply { isAccessible = true }
    (getter.invoke(SharedHelper.Companion) as SharedPreferences).edit().clear().commit()
    MobileAds.fill = false
}

/** Runs the main looper until the condition holds, letting background threads (Rx io, delays) work. */
fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** MainActivity as the launcher starts it, from the manifest's launcher intent. */
fun launchMain(): ActivityController<MainActivity> {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(type, intent).setup()
}

fun MainActivity.navigate(destination: Int) {
    findViewById<View>(R.id.bottom_nav_view)
    (getCurrentFragment() ?: error("no fragment")).let { androidx.navigation.fragment.NavHostFragment.findNavController(it).navigate(destination) }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lays the list out so that its rows exist, and gives the texts of their views with the given id. */
fun RecyclerView.texts(id: Int): List<String> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}

fun Activity.startedActivity() = shadowOf(this).nextStartedActivity
