/*
 * Hosts the app's navigation graph under a bottom navigation bar and shows a splash overlay at
 * start, which is hidden only when an interstitial ad is closed or fails to load. onCreate sets up
 * ads, a messaging topic subscription, badge clearing, the shared VideoViewModel and the
 * back-press dialog, then starts a three-second timer; when it fires, showIntertitalAds loads the
 * interstitial, and its listener hides splashLayout. Back presses are routed by the fragment
 * currently shown in the nav host. onDestroy disposes of the splash timer and sets isFinished,
 * which the back handler checks.
 */
package com.tr.telrilix

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.checkbox.checkBoxPrompt
import com.afollestad.materialdialogs.checkbox.isCheckPromptChecked
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.tr.telrilix.song.SongSearchFragment
import com.tr.telrilix.song.VideoSong2Fragment
import com.tr.telrilix.song.VideoSongFragment
import com.tr.telrilix.util.AdKey
import com.tr.telrilix.util.BackDialogAdmob
import com.tr.telrilix.util.BottomNavigationViewHelper
import com.tr.telrilix.util.SharedHelper
import com.tr.telrilix.util.setUpWithNav
import com.tr.telrilix.video.VideoViewModel

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import me.leolin.shortcutbadger.ShortcutBadger

class MainActivity :  AppCompatActivity()  {

    /**
     * Built at the end of onCreate; while it is null, onBackPressed finishes instead of showing
     * it.
     */
    private var backDialog: BackDialogAdmob? =null
    /**
     * Replaced by a new instance on each showIntertitalAds call; the listener reads this field
     * rather than a captured local.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Kept so onDestroy can cancel the pending splash delay before it triggers an ad load.
     */
    private var splashDisposable: Disposable? = null

    /**
     * Obtained from this activity's ViewModel store, so anything asking the same provider with
     * this activity gets the same instance.
     */
    lateinit var videoViewModel: VideoViewModel




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navView: BottomNavigationView = findViewById(R.id.bottom_nav_view)

        BottomNavigationViewHelper.disableShiftMode(navView)

        MobileAds.initialize(this, getString(R.string.admob_key))

        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.distinct))

        // Opening the app resets the stored notification count and the launcher badge together.
        SharedHelper.clearNotificationCount()
        ShortcutBadger.removeCount(this)

        videoViewModel = ViewModelProviders.of( this).get(VideoViewModel::class.java)
        navView.setUpWithNav(findNavController(R.id.my_nav_host_fragment))

        // Picks the splash icon from the same string used as the messaging topic: "country"
        // selects ic_launcher_country, and any other value selects the default launcher icon.
        val appIconRes =when(getString(R.string.distinct)){
            "country" ->  R.mipmap.ic_launcher_country
            else -> R.mipmap.ic_launcher

        }
        Glide.with(this).load(appIconRes).into(appIconImageView)
        showSplash()


        bannerView1.loadAd(AdKey.getAdRequest())
        backDialog = BackDialogAdmob.Builder(this)
            .setTitle(getString(R.string.back_dialog_title))
            .setOnClickListener(object: BackDialogAdmob.OnClickListener{
                override fun onClickShare() {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // The shared text is the app name, a guide string, a newline and the store
                        // page URL built from this package name.
                        putExtra(Intent.EXTRA_TEXT, getString(R.string.appname) + getString(R.string.back_dialog_share_guide) + "\n" + "https://play.google.com/store/apps/details?id=${packageName}")
                        type = "text/plain"
                    }
                    startActivity(sendIntent)
                }
                override fun onClickFinish() {
                    finish()
                }

            })
            .create()

    }

    private fun showSplash(){

        // Emits one value after three seconds on the main thread; the success and error consumers
        // both start the interstitial, so the ad step runs either way.
        splashDisposable = Flowable.just(getString(R.string.appname)).delay(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer {
                    showIntertitalAds()
                },
                Consumer {
                    showIntertitalAds()
                })
    }

    private fun showIntertitalAds(){
        mInterstitialAd = InterstitialAd(this)

        mInterstitialAd.adUnitId = getString(R.string.admob_front_key)

        mInterstitialAd.adListener = object: AdListener() {
            override fun onAdLoaded() {
                // show() is called only when the ad reports itself loaded; the splash is then
                // hidden in onAdClosed.
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()


                }
            }
            // A failed load hides the splash at once, so the user is not left behind it.
            override fun onAdFailedToLoad(errorCode: Int) {
                Log.e("hhh", errorCode.toString())
                disappearSplash()
            }
            override fun onAdClosed() {
                disappearSplash()
            }
        }
        mInterstitialAd.loadAd(AdKey.getAdRequest())




    }
    private fun disappearSplash(){

        splashLayout.visibility = View.GONE
    }



    override fun onBackPressed() {
        val fragment = getCurrentFragment()

        if(fragment is VideoSongFragment){
            // isFinished is set in onDestroy; if the activity is going away or the dialog was
            // never built, back simply finishes.
            if(isFinished || isFinishing|| backDialog ==null){
                finish()
            }else{
                backDialog?.show()
            }

        }else if(fragment is SongSearchFragment){
            // Each secondary screen returns to the video song screen through its own nav action
            // instead of the default back behaviour.
            fragment.findNavController().navigate(R.id.action_songSearchFragment_to_videoSongFragment)
        }else if(fragment is VideoBookmarkFragment){
            fragment.findNavController().navigate(R.id.action_videoBookmarkFragment_to_videoSongFragment)
        }else if(fragment is VideoSong2Fragment){
            fragment.findNavController().navigate(R.id.action_videoSong2Fragment_to_videoSongFragment)
        }else{
            super.onBackPressed()
        }


    }

    /**
     * Set only in onDestroy and read by onBackPressed.
     */
    var isFinished = false
    override fun onDestroy() {
        isFinished = true
        // Cancels the splash timer if it has not fired yet, so showIntertitalAds is not called
        // after destruction.
        splashDisposable?.dispose()
        super.onDestroy()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings ->  {
                // The dialog cannot be dismissed by cancelling, so the checkbox, which starts from
                // the saved value, is stored only when the positive button is pressed.
                MaterialDialog(this).show {
                    message(text = "알림 설정")
                    positiveButton(text = "확인"){ dialog ->

                        SharedHelper.setNotificationEnabled(dialog.isCheckPromptChecked())

                    }
                    checkBoxPrompt(res = 0, text = "새로운 영상 알람", isCheckedDefault = SharedHelper.getNotificationEnabled()){

                    }
                    cancelable(false)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Finds the nav host by id, asserting that it exists, and returns the fragment its child
     * manager holds in that container, which is the destination being shown; returns null when
     * none is attached.
     */
    fun getCurrentFragment(): Fragment? {
        val navHost = supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!
        return navHost.childFragmentManager.findFragmentById(R.id.my_nav_host_fragment)
    }



    private fun checkConsent() {
    }
}
