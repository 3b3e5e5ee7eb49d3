/*
 * The launcher screen. It shows servers in pages, one per group, with a tab row above a horizontal
 * pager, and each page is either a two-column grid or a single list, both reorderable by long
 * press. All server data lives in MMKV. MainScreen holds a copy in Compose state and reloads it
 * after each write: add, edit, remove or move. A counter in SettingsChangeManager keys the cached
 * layout and group settings, so a bump from the settings screen rebuilds them. The settled page
 * sets the subscription id that a new server gets. At start, the selected server is located, and
 * its page and scroll position are handed to a collector.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.belvetec.ang.R
import com.belvetec.ang.compose.ThemeManager
import com.belvetec.ang.dto.GroupMapItem
import com.belvetec.ang.dto.LocateTarget
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.ServersCache
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsChangeManager
import kotlinx.coroutines.launch
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyGridState
import sh.calvin.reorderable.rememberReorderableLazyListState

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme wraps the whole screen, so a theme mode change recolours it.
        setContent { ThemeManager.AppTheme { MainScreen() } }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Settings bump this when the layout or the groups change.
    val setupGroupTab = SettingsChangeManager.setupGroupTab.intValue
    // Keyed on the counter, so these two settings are read again only when settings bump it, not
    // on every recomposition.
    val doubleColumn = remember(setupGroupTab) { MmkvManager.decodeSettingsBool("pref_double_column_display", false) }
    val groupAll = remember(setupGroupTab) { MmkvManager.decodeSettingsBool("pref_group_all_display", false) }
    // When groupAll is on, the first tab shows every server and gets the "all" title. Otherwise it
    // shows the servers with an empty subscription id.
    val firstTitle = stringResource(if (groupAll) R.string.group_all else R.string.group_default)
    // The first group has the empty id, so its page holds the servers with no subscription, and
    // the stored subscriptions follow in their saved order.
    val groups = remember(setupGroupTab, firstTitle) { listOf(GroupMapItem("", firstTitle)) + MmkvManager.decodeSubscriptions() }
    // Loaded once. Every write below calls reload, so the lists show what is stored.
    var servers by remember { mutableStateOf(MmkvManager.decodeServersCache()) }
    // An empty string means no server is selected.
    var selectedGuid by remember { mutableStateOf(MmkvManager.getSelectServer().orEmpty()) }
    // Set from the settled page through the collectors. The add button gives new servers this id,
    // so they land in the group being viewed.
    var subscriptionId by remember { mutableStateOf("") }
    // Non-null opens the edit dialog. A ServersCache with an empty guid means a new server.
    var editing by remember { mutableStateOf<ServersCache?>(null) }
    var removing by remember { mutableStateOf<String?>(null) }
    var moreFor by remember { mutableStateOf<ServersCache?>(null) }
    // The page count is read from groups each time, so the pager follows a change in the groups.
    val pagerState = rememberPagerState { groups.size }
    // Scroll states keyed by group id. Each page adds its own while it is composed and removes it
    // when it leaves, so the locate step can scroll the page that holds the target.
    val lazyListStates = remember { mutableStateMapOf<String, LazyListState>() }
    val lazyGridStates = remember { mutableStateMapOf<String, LazyGridState>() }
    // One flag shared by the subscription-id collector and the locate collector.
    val locateInProgress = remember { mutableStateOf(false) }
    // These wrappers always hold the latest value, so the long-running effects below read current
    // groups and layout without being restarted.
    val latestGroups = rememberUpdatedState(groups)
    val latestDoubleColumnDisplay = rememberUpdatedState(doubleColumn)

    fun reload() {
        servers = MmkvManager.decodeServersCache()
    }
    // When groupAll is on, the first page (id "") shows every server. Otherwise a page shows only
    // servers whose subscriptionId equals its id, and for "" that means servers with no
    // subscription.
    fun groupItems(groupId: String) = if (groupAll && groupId.isEmpty()) servers else servers.filter { it.profile.subscriptionId == groupId }
    // The reorder library passes keys as Any. They are always the guids produced by the key lambda
    // below, so the casts hold. Each drag step is saved and reloaded at once.
    fun moveServer(fromKey: Any, toKey: Any) {
        MmkvManager.moveServer(fromKey as String, toKey as String)
        reload()
    }
    fun removeServer(guid: String) {
        MmkvManager.removeServer(guid)
        // The store already dropped the selection, so the local copy is cleared to match.
        if (selectedGuid == guid) selectedGuid = ""
        reload()
    }

    // Persisted first, then mirrored in state so the selected mark moves.
    val onSelectServer: (String) -> Unit = { guid ->
        MmkvManager.setSelectServer(guid)
        selectedGuid = guid
    }
    val onEditServer: (String, ProfileItem) -> Unit = { guid, profile -> editing = ServersCache(guid, profile) }
    // Shares plain text of the form "remarks server:port", for example "Home example.org:443",
    // through the system chooser.
    val onShareServer: (String, ProfileItem) -> Unit = { _, profile ->
        val text = "${profile.remarks} ${profile.server}:${profile.serverPort}"
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, null))
    }
    val onMoreServer: (String, ProfileItem) -> Unit = { guid, profile -> moreFor = ServersCache(guid, profile) }
    // The confirm setting decides whether a remove dialog opens or the server is removed at once.
    val onRemoveServer: (String) -> Unit = { guid ->
        if (MmkvManager.decodeSettingsBool("pref_confirm_remove", false)) removing = guid else removeServer(guid)
    }
    val onSubscriptionIdChanged: (String) -> Unit = { subscriptionId = it }

    // snapshotFlow emits the settled page each time it changes, and each emission goes to
    // SubscriptionIdCollector with the latest groups and the shared flag.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.settledPage }
            .collect(SubscriptionIdCollector(onSubscriptionIdChanged, latestGroups, locateInProgress))
    }
    // Runs once, at first composition. It stops if nothing is selected or the selected guid has no
    // stored profile.
    LaunchedEffect(Unit) {
        val guid = selectedGuid
        val profile = servers.firstOrNull { it.guid == guid }?.profile ?: return@LaunchedEffect
        // -1 when the server's subscription is not among the groups.
        val groupIndex = groups.indexOfFirst { it.id == profile.subscriptionId }
        // The position is within the group's own filtered list. With groupAll on and an empty
        // subscription id, the group is page 0 and the position is counted in the full list.
        val target = LocateTarget(groupIndex, profile.subscriptionId, groupItems(profile.subscriptionId).indexOfFirst { it.guid == guid })
        // The target is emitted once to a LocateCollector, which gets the pager, both scroll-state
        // maps, the shared flag and the latest layout setting.
        LocateCollector(pagerState, onSubscriptionIdChanged, lazyGridStates, lazyListStates, locateInProgress, latestDoubleColumnDisplay)
            .emit(target)
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                Box(Modifier.height(160.dp)) { ComposableSingletonsMainActivity.appNameColumn() }
                NavigationDrawerItem(
                    label = { Text(stringResource(R.string.title_settings)) },
                    selected = false,
                    onClick = {
                        scope.launch {
                            // Both steps run in one coroutine, so the settings screen starts only
                            // after closeDrawerFirst returns.
                            closeDrawerFirst(drawerState)
                            context.startActivity(Intent(context, SettingsActivity::class.java))
                        }
                    }
                )
            }
        }
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(stringResource(R.string.app_name)) },
                    navigationIcon = { IconButton({ scope.launch { openDrawer(drawerState) } }, content = ComposableSingletonsMainActivity.menuIcon) },
                    actions = {
                        IconButton({ editing = ServersCache("", ProfileItem(subscriptionId = subscriptionId)) }, content = ComposableSingletonsMainActivity.addIcon)
                    }
                )
            }
        ) { padding ->
            Column(Modifier.padding(padding)) {
                // After a settings change the group list can shrink before the pager updates. For
                // example, with 3 groups down to 2 while on page 2, the tab index is capped at 1,
                // so the tab row never gets an index out of range.
                val currentTab = pagerState.currentPage.coerceAtMost(groups.lastIndex)
                ScrollableTabRow(selectedTabIndex = currentTab, edgePadding = 0.dp) {
                    groups.forEachIndexed { index, group ->
                        Tab(
                            selected = currentTab == index,
                            onClick = { scope.launch { navigateToPageAnimated(pagerState, index) } },
                            text = { Text(group.remarks) }
                        )
                    }
                }
                // Pages are keyed by group id, so a page's remembered state follows its group when
                // groups are added, removed or reordered.
                HorizontalPager(pagerState, Modifier.fillMaxSize(), key = { groups[it].id }) { page ->
                    val groupId = groups[page].id
                    val items = groupItems(groupId)
                    // The "All" page mixes the groups, so it has no order of its own to change.
                    val canReorder = !(groupAll && groupId.isEmpty())
                    // The guid is the item key, which is also the key that ReorderableItem and
                    // moveServer rely on.
                    val key: (Int, ServersCache) -> Any = { _, item -> item.guid }
                    ServerListContent {
                        if (doubleColumn) {
                            val gridState = rememberLazyGridState()
                            // Keyed on the group and the state, so a page that is recreated
                            // registers its new state and the old entry is removed when it leaves.
                            DisposableEffect(groupId, gridState) {
                                lazyGridStates[groupId] = gridState
                                onDispose { lazyGridStates.remove(groupId) }
                            }
                            // Each drag step moves the dragged guid to the target's place in
                            // storage and reloads, so items shows the new order on the next
                            // composition.
                            val reorderState = rememberReorderableLazyGridState(gridState) { from, to -> moveServer(from.key, to.key) }
                            LazyVerticalGrid(GridCells.Fixed(2), Modifier.fillMaxSize(), gridState) {
                                // Every cell spans one of the two columns. The items get keys and
                                // content types through the helper classes.
                                items(
                                    items.size,
                                    ServerListPageGridItemKey(key, items),
                                    ServerListPageItemSpan({ _, _, _ -> GridItemSpan(1) }, items),
                                    ServerListPageGridItemType(items)
                                ) { index ->
                                    ServerListPageGridItem(
                                        items, canReorder, reorderState, selectedGuid, subscriptionId,
                                        onSelectServer, onEditServer, onShareServer, onMoreServer, onRemoveServer
                                    )(this, index)
                                }
                            }
                        } else {
                            val listState = rememberLazyListState()
                            // The same registration as the grid branch, for the single-column
                            // list.
                            DisposableEffect(groupId, listState) {
                                lazyListStates[groupId] = listState
                                onDispose { lazyListStates.remove(groupId) }
                            }
                            val reorderState = rememberReorderableLazyListState(listState) { from, to -> moveServer(from.key, to.key) }
                            LazyColumn(Modifier.fillMaxSize(), listState) {
                                items(items.size, ServerListPageItemKey(key, items), ServerListPageItemType(items)) { index ->
                                    ReorderableItem(reorderState, items[index].guid, enabled = canReorder) { isDragging ->
                                        ReorderableListItemSlot(
                                            items[index], selectedGuid, subscriptionId,
                                            onSelectServer, onEditServer, onShareServer, onMoreServer, onRemoveServer
                                        )(this, isDragging)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // Back is only taken over while the drawer is open, to close it. Otherwise it works as usual.
    BackHandler(enabled = drawerState.isOpen) { scope.launch { closeDrawerOnBack(drawerState) } }

    editing?.let { server ->
        ServerEditDialog(server, onDismiss = { editing = null }) { profile ->
            editing = null
            // The dialog's guid is kept, so an empty guid stores a new server under a fresh guid
            // and an existing one is overwritten in place.
            MmkvManager.encodeServerConfig(server.guid, profile)
            reload()
        }
    }
    removing?.let { guid ->
        AlertDialog(
            onDismissRequest = { removing = null },
            title = { Text(stringResource(R.string.menu_item_del_config)) },
            confirmButton = {
                TextButton({
                    removing = null
                    // Runs only after confirmation. The dialog closes first.
                    removeServer(guid)
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = { TextButton({ removing = null }) { Text(stringResource(android.R.string.cancel)) } }
        )
    }
    moreFor?.let { server ->
        val actions = listOf(
            R.string.menu_item_share_config to { onShareServer(server.guid, server.profile) },
            R.string.menu_item_edit_config to { onEditServer(server.guid, server.profile) },
            R.string.menu_item_del_config to { onRemoveServer(server.guid) },
        )
        AlertDialog(
            onDismissRequest = { moreFor = null },
            title = { Text(server.profile.remarks) },
            text = {
                Column {
                    // Each action closes this menu before running. Delete with confirmation on
                    // then opens the remove dialog in its place.
                    actions.forEach { (label, action) ->
                        TextButton({
                            moreFor = null
                            action()
                        }) { Text(stringResource(label)) }
                    }
                }
            },
            confirmButton = {}
        )
    }
}

/** Name, address and port of a server; an empty guid adds a new one. */
@Composable
private fun ServerEditDialog(server: ServersCache, onDismiss: () -> Unit, onSave: (ProfileItem) -> Unit) {
    // These fields start from the profile once each time the dialog enters composition. It leaves
    // composition when editing becomes null, so the next opening starts fresh.
    var remarks by remember { mutableStateOf(server.profile.remarks) }
    var address by remember { mutableStateOf(server.profile.server) }
    var port by remember { mutableStateOf(server.profile.serverPort) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (server.guid.isEmpty()) R.string.menu_item_add_config else R.string.menu_item_edit_config)) },
        text = {
            Column {
                OutlinedTextField(remarks, { remarks = it }, label = { Text(stringResource(R.string.server_remarks)) }, singleLine = true)
                OutlinedTextField(address, { address = it }, label = { Text(stringResource(R.string.server_address)) }, singleLine = true)
                OutlinedTextField(
                    port, { port = it }, label = { Text(stringResource(R.string.server_port)) }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        },
        confirmButton = {
            TextButton({ onSave(server.profile.copy(remarks = remarks, server = address, serverPort = port)) }) {
                Text(stringResource(android.R.string.ok))
            }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(android.R.string.cancel)) } }
    )
}
