/*
 * Sets up the app at process start: MMKV is initialised first, because the saved night-mode
 * setting, read next, comes from it.
 */
package com.belvetec.ang

import android.app.Application
import com.belvetec.ang.compose.ThemeManager
import com.belvetec.ang.handler.MmkvManager
import com.tencent.mmkv.MMKV

class AngApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        ThemeManager.setThemeMode(MmkvManager.decodeSettingsString("pref_ui_mode_night", "0"))
    }
}
