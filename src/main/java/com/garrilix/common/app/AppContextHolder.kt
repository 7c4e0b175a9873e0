/*
 * Lets code outside the Application reach it and its context; both lateinit fields throw if read
 * before App.init sets them.
 */
package com.garrilix.common.app

import android.content.Context

/**
 * Holds the application from App.onCreate on. Java reads the two fields as statics
 * (AppContextHolder.instance, AppContextHolder.appContext) and calls the functions through INSTANCE.
 */
object AppContextHolder {

    /** The app itself, for its own methods. */
    lateinit var instance: App

    /** The application context. */
    lateinit var appContext: Context

    /** No membership can be bought in this app, so every user sees ads. */
    fun isAdFree(): Boolean = false

    /**
     * True while at least one activity is started, going by AppManager's count.
     */
    fun isAppForeground(): Boolean = AppManager.getInstance().isForeground()
}
