package com.tr.telrilix

import android.app.Application
import com.google.firebase.FirebaseApp
import com.tr.telrilix.util.SharedHelper

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        SharedHelper.init(this)
        FirebaseApp.initializeApp(this)
    }
}
