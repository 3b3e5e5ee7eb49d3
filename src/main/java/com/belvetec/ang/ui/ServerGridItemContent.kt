/*
 * Grid-cell counterpart of ServerRowContent: holds one cache entry, the selection ids and the
 * callbacks, and on invoke hands them to ServerItemColumn unchanged.
 */
package com.belvetec.ang.ui

import androidx.compose.runtime.Composable
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.ServersCache

internal class ServerGridItemContent(
    private val serverCache: ServersCache,
    private val selectedGuid: String,
    private val subscriptionId: String,
    private val onSelectServer: (String) -> Unit,
    private val onEditServer: (String, ProfileItem) -> Unit,
    private val onShareServer: (String, ProfileItem) -> Unit,
    private val onMoreServer: (String, ProfileItem) -> Unit,
    private val onRemoveServer: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // canAutoSelectServer is fixed to true, so every cell built through this class turns it
        // on, and no constructor parameter can change that.
        ServerItemColumn(
            serverCache = serverCache,
            selectedGuid = selectedGuid,
            subscriptionId = subscriptionId,
            canAutoSelectServer = true,
            onSelectServer = onSelectServer,
            onEditServer = onEditServer,
            onShareServer = onShareServer,
            onMoreServer = onMoreServer,
            onRemoveServer = onRemoveServer,
        )
    }
}
