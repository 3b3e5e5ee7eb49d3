/*
 * Draws one server as a reorderable list row. ReorderableListItem receives the drag flag and hosts
 * a ServerRowContent built from this slot's cache entry, selection ids and callbacks. An inset
 * divider is drawn after that row.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belvetec.ang.compose.AppDivider
import com.belvetec.ang.compose.ReorderableListItem
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.ServersCache
import sh.calvin.reorderable.ReorderableCollectionItemScope

internal class ReorderableListItemSlot(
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
    operator fun invoke(
        scope: ReorderableCollectionItemScope,
        isDragging: Boolean,
    ) = with(scope) {
        ReorderableListItem(isDragging) {
            // ServerRowContent is built and invoked at once with the RowScope this lambda
            // receives, so the row gets exactly the callbacks this slot holds.
            ServerRowContent(
                serverCache = serverCache,
                selectedGuid = selectedGuid,
                subscriptionId = subscriptionId,
                onSelectServer = onSelectServer,
                onEditServer = onEditServer,
                onShareServer = onShareServer,
                onMoreServer = onMoreServer,
                onRemoveServer = onRemoveServer,
            )(this)
        }
        // The divider is emitted after the row in the same invocation, so each row, the last one
        // included, is followed by one divider.
        AppDivider(Modifier.padding(horizontal = 12.dp))
    }
}
