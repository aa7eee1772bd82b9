/*
 * Exposes the application context statically once the app has started.
 */
package com.bradetro.hoantran.itro_host.manager

import android.app.Application
import android.content.Context

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Reading it before onCreate has run throws an uninitialized-property error.
         */
        private lateinit var instance: App

        fun applicationContext(): Context = instance.applicationContext
    }
}
