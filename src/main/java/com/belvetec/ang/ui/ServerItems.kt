package com.belvetec.ang.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.ServersCache

/** Name and address of a server; the selected one is bold and in the primary colour. */
@Composable
private fun ServerText(profile: ProfileItem, selected: Boolean, modifier: Modifier) {
    val color = if (selected) MaterialTheme.colorScheme.primary else Color.Unspecified
    Column(modifier) {
        Text(profile.remarks, color = color, fontWeight = if (selected) FontWeight.Bold else null, style = MaterialTheme.typography.titleMedium)
        Text("${profile.server}:${profile.serverPort}", color = color, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun ServerActions(
    serverCache: ServersCache,
    onEditServer: (String, ProfileItem) -> Unit,
    onShareServer: (String, ProfileItem) -> Unit,
    onMoreServer: (String, ProfileItem) -> Unit,
    onRemoveServer: (String) -> Unit,
) {
    val guid = serverCache.guid
    val profile = serverCache.profile
    IconButton({ onShareServer(guid, profile) }, Modifier.testTag("share"), content = ComposableSingletonsMainActivity.shareIcon)
    IconButton({ onEditServer(guid, profile) }, Modifier.testTag("edit"), content = ComposableSingletonsMainActivity.editIcon)
    IconButton({ onRemoveServer(guid) }, Modifier.testTag("remove"), content = ComposableSingletonsMainActivity.deleteIcon)
    IconButton({ onMoreServer(guid, profile) }, Modifier.testTag("more"), content = ComposableSingletonsMainActivity.moreIconSized)
}

private fun Modifier.selectedBackground(selected: Boolean, color: Color) = if (selected) background(color) else this

@Composable
fun ServerItemRow(
    serverCache: ServersCache,
    selectedGuid: String,
    subscriptionId: String,
    onSelectServer: (String) -> Unit,
    onEditServer: (String, ProfileItem) -> Unit,
    onShareServer: (String, ProfileItem) -> Unit,
    onMoreServer: (String, ProfileItem) -> Unit,
    onRemoveServer: (String) -> Unit,
) {
    val selected = serverCache.guid == selectedGuid
    Row(
        Modifier.fillMaxWidth().selectedBackground(selected, MaterialTheme.colorScheme.secondaryContainer)
            .clickable { onSelectServer(serverCache.guid) }.padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ServerText(serverCache.profile, selected, Modifier.weight(1f))
        ServerActions(serverCache, onEditServer, onShareServer, onMoreServer, onRemoveServer)
    }
}

/** The grid form; a tap selects the server only when canAutoSelectServer holds. */
@Composable
fun ServerItemColumn(
    serverCache: ServersCache,
    selectedGuid: String,
    subscriptionId: String,
    canAutoSelectServer: Boolean,
    onSelectServer: (String) -> Unit,
    onEditServer: (String, ProfileItem) -> Unit,
    onShareServer: (String, ProfileItem) -> Unit,
    onMoreServer: (String, ProfileItem) -> Unit,
    onRemoveServer: (String) -> Unit,
) {
    val selected = serverCache.guid == selectedGuid
    Column(
        Modifier.fillMaxWidth().selectedBackground(selected, MaterialTheme.colorScheme.secondaryContainer)
            .clickable(canAutoSelectServer) { onSelectServer(serverCache.guid) }.padding(8.dp)
    ) {
        ServerText(serverCache.profile, selected, Modifier.padding(horizontal = 8.dp))
        Row { ServerActions(serverCache, onEditServer, onShareServer, onMoreServer, onRemoveServer) }
    }
}
