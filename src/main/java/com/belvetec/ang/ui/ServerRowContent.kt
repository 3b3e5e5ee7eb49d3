/*
 * Draws a server as row content: holds one cache entry, the selected guid, the subscription id and
 * five callbacks, and on invoke forwards them to ServerItemRow. ReorderableListItemSlot builds one
 * of these per row and invokes it with the RowScope from ReorderableListItem.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.ServersCache

internal class ServerRowContent(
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
    operator fun invoke(scope: RowScope) {
        // No canAutoSelectServer argument is passed here, whereas ServerGridItemContent sets it to
        // true.
        ServerItemRow(
            serverCache = serverCache,
            selectedGuid = selectedGuid,
            subscriptionId = subscriptionId,
            onSelectServer = onSelectServer,
            onEditServer = onEditServer,
            onShareServer = onShareServer,
            onMoreServer = onMoreServer,
            onRemoveServer = onRemoveServer,
        )
    }
}
