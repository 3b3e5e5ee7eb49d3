/*
 * Turns each emitted page index into a group id callback. It skips the index while a locate jump
 * is in progress or when the index lies outside the current group list.
 */
package com.belvetec.ang.ui

import androidx.compose.runtime.State
import com.belvetec.ang.dto.GroupMapItem
import kotlinx.coroutines.flow.FlowCollector

class SubscriptionIdCollector(
    private val onSubscriptionIdChanged: (String) -> Unit,
    private val latestGroups: State<List<GroupMapItem>>,
    private val latestLocateInProgress: State<Boolean>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val groups = latestGroups.value
        if (!latestLocateInProgress.value && value in groups.indices) {
            onSubscriptionIdChanged(groups[value].id)
        }
    }
}
