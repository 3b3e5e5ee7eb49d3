package com.belvetec.ang.handler

import androidx.compose.runtime.mutableIntStateOf

/** Tells the main screen that settings changed what its tabs and pages show. */
object SettingsChangeManager {
    /** Read by the main screen; each change makes it load its groups and layout again. */
    val setupGroupTab = mutableIntStateOf(0)

    fun makeSetupGroupTab() {
        setupGroupTab.intValue++
    }
}
