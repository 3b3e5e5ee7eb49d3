package com.belvetec.ang.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.belvetec.ang.R

// Shared icon content lambdas for the subscription settings screen.
object ComposableSingletonsSubSettingActivityKt {
    /**
     * Each lambda captures nothing and is built once when the object initializes, so every caller
     * shares that one instance.
     */
    private val lambda_1169869056: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_add_24dp),
                contentDescription = stringResource(R.string.menu_item_add_config),
            )
        }


    private val lambda_557382487: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_restore_24dp),
                contentDescription = stringResource(R.string.title_sub_update),
            )
        }

    /**
     * Share, edit and delete use fixed literal descriptions, so screen readers announce the same
     * words whatever the device locale.
     */
    private val lambda_421024115: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_share_24dp),
                contentDescription = "Share",
            )
        }

    private val lambda_269451416: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_edit_24dp),
                contentDescription = "Edit",
            )
        }

    private val lambda_1636143281: @Composable () -> Unit =
        {
            Icon(
                painter = painterResource(R.drawable.ic_delete_24dp),
                contentDescription = "Delete",
            )
        }

    /**
     * Getters return the stored instance, so repeated calls give an identical lambda that Compose
     * can treat as unchanged.
     */
    internal fun getLambda_1169869056(): @Composable () -> Unit = lambda_1169869056

    internal fun getLambda_1636143281(): @Composable () -> Unit = lambda_1636143281

    internal fun getLambda_557382487(): @Composable () -> Unit = lambda_557382487

    internal fun getLambda_269451416(): @Composable () -> Unit = lambda_269451416

    internal fun getLambda_421024115(): @Composable () -> Unit = lambda_421024115
}
