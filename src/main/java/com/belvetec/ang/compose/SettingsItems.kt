/*
 * Settings rows for Compose screens. Every item draws through one private row layout that shows a
 * title, an optional subtitle and a trailing control, and dims itself when disabled. There are
 * switch, plain menu, list-choice and text-edit items. The list and edit items keep their own
 * dialog state with remember. Each reports a change only through its callback, so the caller holds
 * and stores the value.
 */
package com.belvetec.ang.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/** A title with an optional second line; greyed when disabled. */
@Composable
private fun SettingsRow(
    title: String,
    subtitle: String?,
    enabled: Boolean,
    modifier: Modifier,
    trailing: @Composable () -> Unit = {}
) {
    // 0.38 is the usual Material alpha for disabled content. It is applied through
    // LocalContentColor, so the title, the subtitle and any trailing icon all fade together.
    val alpha = if (enabled) 1f else 0.38f
    CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface.copy(alpha = alpha)) {
        Row(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weight makes the text column take the space left over, which pushes the trailing
            // control to the right edge.
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.bodyLarge)
                // A null or empty subtitle adds no second line, so the row does not leave a blank
                // gap.
                if (!subtitle.isNullOrEmpty()) Text(subtitle, style = MaterialTheme.typography.bodyMedium)
            }
            trailing()
        }
    }
}

@Composable
fun SettingsSwitchItem(
    title: String,
    subtitle: String? = null,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true
) {
    // The whole row handles the toggle with the Switch role for accessibility. A tap anywhere
    // flips the value and calls onCheckedChange with the new state.
    SettingsRow(title, subtitle, enabled, Modifier.toggleable(checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)) {
        // A null onCheckedChange makes the Switch display only, so a tap on it goes to the row and
        // the change is not handled twice.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

@Composable
fun SettingsMenuItem(title: String, onClick: () -> Unit) {
    SettingsRow(title, null, true, Modifier.clickable(onClick = onClick))
}

/** Shows the entry of the chosen value; a tap opens a dialog to choose another. */
@Composable
fun SettingsListItem(
    title: String,
    entries: List<String>,
    values: List<String>,
    selectedValue: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true
) {
    // This flag is local to the composition, so the dialog is gone if the item leaves the screen.
    var open by remember { mutableStateOf(false) }
    // Entries and values are matched by position. The index is -1 when selectedValue is not among
    // the values.
    val selected = values.indexOf(selectedValue)
    // When no entry matches, the subtitle shows the raw value. For example, the stored value "5"
    // with values ["0","1","2"] displays "5".
    SettingsRow(title, entries.getOrNull(selected) ?: selectedValue, enabled, Modifier.clickable(enabled) { open = true })
    if (open) {
        AlertDialog(
            onDismissRequest = { open = false },
            title = { Text(title) },
            text = {
                Column {
                    // Every row must have a value at the same index, so values must be at least as
                    // long as entries.
                    entries.forEachIndexed { index, entry ->
                        Row(
                            Modifier.fillMaxWidth().selectable(index == selected, role = Role.RadioButton) {
                                // The dialog closes before the callback runs, so a callback that
                                // recomposes sees it already closed.
                                open = false
                                onValueChange(values[index])
                            }.padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The row's selectable modifier handles the click, so the radio button
                            // has no handler of its own. When the index is -1, no button is
                            // marked.
                            RadioButton(selected = index == selected, onClick = null)
                            Text(entry, Modifier.padding(start = 16.dp))
                        }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { open = false }) { Text(stringResource(android.R.string.cancel)) } }
        )
    }
}

/** Shows the value (masked for a password); a tap opens a dialog to edit it. */
@Composable
fun SettingsEditItem(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    isNumber: Boolean = false,
    isPassword: Boolean = false
) {
    // null means the dialog is closed. Otherwise it holds the draft text, which starts from the
    // current value when the row is tapped.
    var editing by remember { mutableStateOf<String?>(null) }
    // The mask has one bullet per character, so it reveals the length but not the content.
    SettingsRow(title, if (isPassword) "•".repeat(value.length) else value, enabled, Modifier.clickable(enabled) { editing = value })
    // The draft is edited apart from value. Cancel or dismiss drops it, and only OK passes it to
    // onValueChange, exactly as typed. isNumber only picks the keyboard and does not check the
    // input.
    editing?.let { text ->
        AlertDialog(
            onDismissRequest = { editing = null },
            title = { Text(title) },
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { editing = it },
                    singleLine = true,
                    visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                    keyboardOptions = KeyboardOptions(keyboardType = if (isNumber) KeyboardType.Number else KeyboardType.Text)
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    editing = null
                    onValueChange(text)
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = { TextButton(onClick = { editing = null }) { Text(stringResource(android.R.string.cancel)) } }
        )
    }
}
