/*
 * Provides save and delete icons as composable lambdas, each a Material 3 Icon whose drawable and
 * description are resolved from resources when composed.
 */
package com.belvetec.ang.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.belvetec.ang.R

object ComposableSingletonsSubEditActivity {
    /**
     * Uses the same check drawable and save string as the saveConfigIcon lambdas on the other two
     * screens.
     */
    internal val saveConfigIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_fab_check),
            contentDescription = stringResource(id = R.string.menu_item_save_config)
        )
    }
    internal val delConfigIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_delete_24dp),
            contentDescription = stringResource(id = R.string.menu_item_del_config)
        )
    }
}
