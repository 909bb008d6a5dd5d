package com.tr.telrilix

import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tr.telrilix.util.SharedHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** SharedHelper keeps its preferences across tests of one sandbox: each test starts from none. */
fun resetApp() {
    val getter = SharedHelper.Companion::class.java.getDeclaredMethod("getPrefs").apply { isAccessible = true }
    (getter.invoke(SharedHelper.Companion) as SharedPreferences).edit().clear().commit()
    MobileAds.fill = false
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the condition holds, letting background threads (Rx io, delays) work. */
fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idle()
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

/** Taps an item of the bottom navigation. */
fun MainActivity.selectTab(destination: Int) {
    findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = destination
    idle()
}

/** Navigates to a destination of the nav graph that the bottom navigation does not hold; gives its view. */
fun MainActivity.open(destination: Int): View {
    Navigation.findNavController(this, R.id.my_nav_host_fragment).navigate(destination)
    idle()
    return getCurrentFragment()!!.requireView()
}

/** Opens the albums over the current screen and comes back with the back key: the same fragment makes its view anew. */
fun MainActivity.leaveAndComeBack() {
    open(R.id.albumFragment)
    onBackPressed()
    idle()
}

/** How many toasts one message of a model shows. */
fun toastsFor(toast: MutableLiveData<String>): Int {
    ShadowToast.reset()
    toast.value = "message"
    idle()
    return ShadowToast.shownToastCount()
}

/** Lays the list out in the given height so that the rows that fit exist. */
fun RecyclerView.layOut(height: Int = 20000) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, height)
}

fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }

/** The texts of the laid out rows' views with the given id. */
fun RecyclerView.texts(id: Int): List<String> {
    layOut()
    return rows().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }
}

fun RecyclerView.row(id: Int, text: String): View = rows().first { it.findViewById<TextView>(id).text.toString() == text }

/** A pull to refresh, as the user's gesture ends it. */
fun SwipeRefreshLayout.pull() {
    val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idle()
}

fun ImageView.shows(drawable: Int) = this.drawable.constantState == ContextCompat.getDrawable(context, drawable)!!.constantState
