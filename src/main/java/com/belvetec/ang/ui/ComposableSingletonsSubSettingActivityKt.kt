/*
 * Holds five composable lambdas, each drawing a Material 3 Icon from a drawable resource, for the
 * icon slots of the subscription settings screen. Each lambda is created once when the object is
 * initialized, and its internal getter returns that same instance on every call. painterResource
 * and stringResource run only when a lambda is invoked inside a composition, so resources resolve
 * against the current configuration.
 */
package com.belvetec.ang.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.belvetec.ang.R

// Shared icon content lambdas for the subscription settings screen.
object ComposableSingletonsSubSettingActivityKt {
    /**
     * Its description comes from a string resource and follows the locale, as does the update
     * icon; the share, edit and delete icons below use fixed English text instead.
     */
    private val addConfigIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_add_24dp),
                contentDescription = stringResource(R.string.menu_item_add_config),
            )
        }


    private val updateSubIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_restore_24dp),
                contentDescription = stringResource(R.string.title_sub_update),
            )
        }

    private val shareIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_share_24dp),
                contentDescription = "Share",
            )
        }

    private val editIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_edit_24dp),
                contentDescription = "Edit",
            )
        }

    private val deleteIcon: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_delete_24dp),
                contentDescription = "Delete",
            )
        }

    internal fun getAddConfigIcon(): @Composable () -> Unit = addConfigIcon

    internal fun getDeleteIcon(): @Composable () -> Unit = deleteIcon

    internal fun getUpdateSubIcon(): @Composable () -> Unit = updateSubIcon

    internal fun getEditIcon(): @Composable () -> Unit = editIcon

    internal fun getShareIcon(): @Composable () -> Unit = shareIcon
}
