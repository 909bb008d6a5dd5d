package com.tr.telrilix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tr.telrilix.video.DefaultRestClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import youtubestub.YoutubeApiServer
import java.io.File

/**
 * The start command (README): runs the app as its host would, under Robolectric, from the
 * manifest's launcher intent (launchMain of the tests' TestSupport.kt), with the YouTube Data API
 * stand-in from stubs/. It lets the splash
 * go, prints the texts on screen and writes target/start-screen.png. The screen is the home list,
 * or the bottom navigation tab given as -Dstart.tab=N (0 to 4).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = YoutubeApiServer().start()
        System.setProperty(DefaultRestClient.BASE_URL_PROPERTY, server.baseUrl)
        val activity = launchMain().get()
        val splash = activity.findViewById<View>(R.id.splashLayout)
        waitFor(15000) { splash.visibility == View.GONE }
        System.getProperty("start.tab")?.toInt()?.let { tab ->
            val navView = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
            navView.selectedItemId = navView.menu.getItem(tab).itemId
            repeat(40) { idle(); Thread.sleep(50) }
        }
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("== ${activity.title}: the texts on screen")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/start-screen.png")
        server.stop()
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
