/*
 * Moves the pager and the matching list or grid to an item each time a LocateTarget is emitted. An
 * emission switches to the target page if it is not already settled there, reports the group id,
 * waits briefly for that page's scroll state to appear in the shared maps, and then scrolls it.
 * The locateInProgress flag stays raised for the whole jump.
 */
package com.belvetec.ang.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.belvetec.ang.dto.LocateTarget
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class LocateCollector(
    private val pagerState: PagerState,
    private val onSubscriptionIdChanged: (String) -> Unit,
    private val lazyGridStates: SnapshotStateMap<String, LazyGridState>,
    private val lazyListStates: SnapshotStateMap<String, LazyListState>,
    private val locateInProgress: MutableState<Boolean>,
    private val latestDoubleColumnDisplay: State<Boolean>
) : FlowCollector<LocateTarget> {
    override suspend fun emit(value: LocateTarget) {
        // Out-of-range indexes are dropped before the flag is raised, so the flag stays unchanged.
        if (value.groupIndex < 0 || value.groupIndex >= pagerState.pageCount) return

        locateInProgress.value = true
        try {
            if (pagerState.settledPage != value.groupIndex) {
                navigateToPageOptimized(pagerState, value.groupIndex, false)
            }

            onSubscriptionIdChanged(value.groupId)

            // Give the target page a few frames to register its list state
            var attempts = 0
            // Polls ten times and sleeps 16 ms only on polls where the state is still missing, so
            // the wait adds at most about 160 ms.
            while (attempts < 10) {
                val isReady = if (latestDoubleColumnDisplay.value) {
                    lazyGridStates[value.groupId] != null
                } else {
                    lazyListStates[value.groupId] != null
                }
                if (!isReady) delay(16)
                attempts++
            }

            if (latestDoubleColumnDisplay.value) {
                lazyGridStates[value.groupId]?.let { gridState ->
                    val viewportHeight = gridState.layoutInfo.viewportSize.height
                    // The negative offset places the item below the top of the viewport: with a
                    // 900 px viewport it sits 300 px down, a third of the way.
                    val offsetY = -viewportHeight / 3
                    gridState.scrollToItem(value.itemPosition, offsetY)
                }
            } else {
                lazyListStates[value.groupId]?.let { listState ->
                    val viewportHeight = listState.layoutInfo.viewportSize.height
                    val offsetY = -viewportHeight / 3
                    listState.scrollToItem(value.itemPosition, offsetY)
                }
            }
        } finally {
            // Clears the flag 32 ms late so page emissions from this jump are still ignored, also when
            // the jump is cancelled.
            withContext(NonCancellable) { delay(32) }
            locateInProgress.value = false
        }
    }
}
