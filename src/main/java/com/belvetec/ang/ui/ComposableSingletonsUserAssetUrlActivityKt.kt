/*
 * Keeps the delete and save icons for the asset URL screen as single composable lambda instances.
 */
package com.belvetec.ang.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.belvetec.ang.R

object ComposableSingletonsUserAssetUrlActivityKt {
    /**
     * This shares its name with the delete icon in the user asset object but sets no size
     * modifier.
     */
    internal val delConfigIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_delete_24dp),
            contentDescription = stringResource(id = R.string.menu_item_del_config)
        )
    }

    internal val saveConfigIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_fab_check),
            contentDescription = stringResource(id = R.string.menu_item_save_config)
        )
    }
}
