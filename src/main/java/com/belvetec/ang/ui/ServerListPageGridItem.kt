/*
 * Builds one lazy-grid cell by index. invoke looks up the cache entry and wraps it with the shared
 * selection ids and callbacks in a ServerGridItemContent. It then draws the cell inside a
 * ReorderableItem with ReorderableGridItemSlot when reordering is enabled and a grid state exists.
 * Otherwise it draws the cell directly.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.ServersCache
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyGridState

class ServerListPageGridItem(
    private val items: List<ServersCache>,
    private val canReorder: Boolean,
    private val reorderableGridState: ReorderableLazyGridState?,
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
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Throws IndexOutOfBoundsException when index is outside items, so items must be the same
        // list the grid was sized from.
        val item = items[index]
        val content =
            ServerGridItemContent(
                serverCache = item,
                selectedGuid = selectedGuid,
                subscriptionId = subscriptionId,
                onSelectServer = onSelectServer,
                onEditServer = onEditServer,
                onShareServer = onShareServer,
                onMoreServer = onMoreServer,
                onRemoveServer = onRemoveServer,
            )
        if (canReorder && reorderableGridState != null) {
            with(scope) {
                // The cell is keyed by guid, which the reorderable state uses to match this cell
                // with the grid item being dragged.
                ReorderableItem(
                    state = reorderableGridState,
                    key = item.guid,
                ) { isDragging ->
                    ReorderableGridItemSlot({ content() })(this, isDragging)
                }
            }
        } else {
            content()
        }
    }
}
