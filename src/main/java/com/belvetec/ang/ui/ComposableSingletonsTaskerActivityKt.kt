/*
 * Provides one composable lambda that draws a Material 3 Icon from ic_fab_check with a localized
 * save-config description; it is built once with the object and returned by getSaveConfigIcon.
 */
package com.belvetec.ang.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.belvetec.ang.R

// Shared icon content lambda for the Tasker configuration screen.
object ComposableSingletonsTaskerActivityKt {
    private val saveConfigIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_fab_check),
                contentDescription = stringResource(R.string.menu_item_save_config),
            )
        }

    internal fun getSaveConfigIcon(): @Composable () -> Unit = saveConfigIcon
}
