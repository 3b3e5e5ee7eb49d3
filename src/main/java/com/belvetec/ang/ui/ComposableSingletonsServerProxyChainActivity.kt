/*
 * Supplies composable lambdas for a screen that edits a list of chain members: icons for adding,
 * removing, deleting and saving, and a header for the member list. Each one is created once inside
 * the object, so every read returns the same lambda instance.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.layout.padding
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

object ComposableSingletonsServerProxyChainActivity {
    /**
     * Its content description is a literal string, not a string resource.
     */
    internal val addMemberIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_add_24dp),
            contentDescription = "Add member"
        )
    }
    /**
     * The LazyItemScope receiver means it can only be invoked as a lazy list item. The padding has
     * no end value, so that side stays at zero.
     */
    internal val membersHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.server_proxy_chain_members),
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp),
            style = MaterialTheme.typography.bodyLarge
        )
    }
    /**
     * Draws the same delete drawable as delConfigIcon but with a literal description, so screen
     * readers can tell the two apart.
     */
    internal val removeMemberIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_delete_24dp),
            contentDescription = "Remove"
        )
    }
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
