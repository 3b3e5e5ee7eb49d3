package com.belvetec.ang.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import com.belvetec.ang.dto.GroupMapItem
import com.belvetec.ang.dto.LocateTarget
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class CollectorsTest {
    private val changes = mutableListOf<String>()

    @Test
    fun locateNeverLeavesTheFlagRaised() = runBlocking {
        val inProgress = mutableStateOf(false)
        val collector = LocateCollector(
            PagerState { 2 }, { changes += it }, mutableStateMapOf<String, LazyGridState>(),
            mutableStateMapOf<String, LazyListState>(), inProgress, mutableStateOf(false)
        )
        collector.emit(LocateTarget(2, "s2", 0))
        collector.emit(LocateTarget(-1, "", 0))
        assertEquals(emptyList<String>(), changes)
        assertFalse(inProgress.value)

        val jump = launch { collector.emit(LocateTarget(0, "", 0)) }
        delay(50)
        jump.cancelAndJoin()
        assertFalse(inProgress.value)
    }

    @Test
    fun subscriptionFollowsThePageButNotDuringALocate() = runBlocking {
        val inProgress = mutableStateOf(true)
        val collector = SubscriptionIdCollector({ changes += it }, mutableStateOf(listOf(GroupMapItem("", "Default"), GroupMapItem("s1", "One"))), inProgress)
        collector.emit(1)
        inProgress.value = false
        collector.emit(5)
        collector.emit(1)
        collector.emit(0)
        assertEquals(listOf("s1", ""), changes)
    }
}
