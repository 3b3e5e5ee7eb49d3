package com.belvetec.ang.compose

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf

object ThemeManager {
    /** A value of ui_mode_night_value: "0" follows the system, "1" is light, "2" is dark. */
    private val themeMode = mutableStateOf("0")

    fun setThemeMode(mode: String) {
        themeMode.value = mode
    }

    /** The theme of every screen; it recolours at once when the mode changes. */
    @Composable
    fun AppTheme(content: @Composable () -> Unit) {
        val dark = when (themeMode.value) {
            "1" -> false
            "2" -> true
            else -> isSystemInDarkTheme()
        }
        MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme(), content = content)
    }
}
