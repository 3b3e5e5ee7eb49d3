/*
 * Holds the user asset screen's icon and text slots as composable lambdas, each stored once in a
 * val so every caller gets the same instance. Each slot reads its label or description from string
 * resources as it composes.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.belvetec.ang.R

object ComposableSingletonsUserAssetActivityKt {
    /**
     * Without a size modifier this icon keeps the default size that Icon gives, unlike the edit
     * and delete icons below.
     */
    internal val addAssetIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_add_24dp),
            contentDescription = stringResource(id = R.string.menu_item_add_asset)
        )
    }

    /**
     * None of the three text slots sets a style, so each takes the text style of the component
     * that hosts it.
     */
    internal val addFileText: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.menu_item_add_file))
    }

    internal val addUrlText: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.menu_item_add_url))
    }

    internal val scanQrcodeText: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.menu_item_scan_qrcode))
    }

    internal val downloadFileIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_cloud_download_24dp),
            contentDescription = stringResource(id = R.string.menu_item_download_file)
        )
    }

    /**
     * The LazyItemScope receiver means this can only run inside a lazy list, for example as an
     * item's content; it pads 16 dp on every side.
     */
    internal val titleItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.title_user_asset_setting),
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyLarge
        )
    }

    /**
     * Fixed at 24 dp, the same as the delete icon, so both keep equal bounds.
     */
    internal val editConfigIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_edit_24dp),
            contentDescription = stringResource(id = R.string.menu_item_edit_config),
            modifier = Modifier.size(24.dp)
        )
    }

    internal val delConfigIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_delete_24dp),
            contentDescription = stringResource(id = R.string.menu_item_del_config),
            modifier = Modifier.size(24.dp)
        )
    }
}
