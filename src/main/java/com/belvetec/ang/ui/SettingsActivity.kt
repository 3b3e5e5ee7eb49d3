/*
 * Builds one scrolling Compose settings screen and the activity that hosts it. Each setting is
 * bound to a holder from MmkvManager. The screen reads each holder's value to draw a switch, list
 * or text field, and the item's callback writes back through that same holder. On every
 * recomposition, a few flags are derived from the mode, tunnel and local proxy holders; these
 * flags decide which items are enabled. Some callbacks also change a second setting so these
 * dependencies stay consistent. Turning on either root option first runs a root check in a
 * coroutine, and the activity supplies the back action and owns the mode help dialog that the
 * screen opens through its callback.
 */
package com.belvetec.ang.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belvetec.ang.R
import com.belvetec.ang.compose.AppTopBar
import com.belvetec.ang.compose.PreferenceGroupHeader
import com.belvetec.ang.compose.SettingsEditItem
import com.belvetec.ang.compose.SettingsListItem
import com.belvetec.ang.compose.SettingsMenuItem
import com.belvetec.ang.compose.SettingsSwitchItem
import com.belvetec.ang.compose.ThemeManager
import com.belvetec.ang.compose.verticalScrollbar
import com.belvetec.ang.extension.toastError
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.root.RootManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// =====================================================================
// 主设置屏幕
// =====================================================================

@Composable
fun SettingsScreen(
    onBackClick: () -> Unit,
    onModeHelpClicked: () -> Unit
) {
    // This scope is tied to the composition. The coroutines launched by the two root switches run
    // in it and are cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Read once per composition and handed to checkAndRequestRoot. The error toast is shown from
    // inside a launched coroutine, where LocalContext.current can't be read.
    val context = LocalContext.current
    // The same state is shared by the scrollbar modifier and verticalScroll, so the bar follows
    // the content's scroll offset.
    val scrollState = rememberScrollState()

    // 在 IO 线程刷新 Root 状态，无 Root 时提示
    suspend fun checkAndRequestRoot(context: Context): Boolean {
        // Only the refresh runs on Dispatchers.IO. After withContext returns, execution resumes on
        // the caller's dispatcher, so the toast below is shown from there. The freshly refreshed
        // result decides the outcome, not the cached one.
        val hasRoot = withContext(Dispatchers.IO) { RootManager.refresh() }
        if (!hasRoot) {
            context.toastError(R.string.toast_root_required)
        }
        // Callers write a root switch to true only when this returns true. On false nothing is
        // written, so the switch stays off.
        return hasRoot
    }

    // ---- UI 设置状态 ----
    val speedEnabled = MmkvManager.rememberMmkvBool("pref_speed_enabled", false)
    // Each rememberMmkvBool or rememberMmkvString call pairs a key string with a default. The
    // holder's value is what the matching item below displays and what its callback assigns.
    val confirmRemove = MmkvManager.rememberMmkvBool("pref_confirm_remove", false)
    val startScanImmediate = MmkvManager.rememberMmkvBool("pref_start_scan_immediate", false)
    val doubleColumnDisplay = MmkvManager.rememberMmkvBool("pref_double_column_display", false)
    val groupAllDisplay = MmkvManager.rememberMmkvBool("pref_group_all_display", false)
    val language = MmkvManager.rememberMmkvString("pref_language", "auto")
    // Stored as a string code, "0" by default. When the list changes, the code is passed unchanged
    // to ThemeManager.setThemeMode.
    val uiModeNight = MmkvManager.rememberMmkvString("pref_ui_mode_night", "0")

    // ---- VPN 设置状态 ----
    val vpnDns = MmkvManager.rememberMmkvString("pref_vpn_dns", "")
    val vpnBypassLan = MmkvManager.rememberMmkvString("pref_vpn_bypass_lan", "0")
    val vpnInterfaceAddress = MmkvManager.rememberMmkvString("pref_vpn_interface_address_config_index", "0")
    // Blank by default. The MTU field below is flagged isNumber, but the holder still keeps a
    // string.
    val vpnMtu = MmkvManager.rememberMmkvString("pref_vpn_mtu", "")
    val appendHttpProxy = MmkvManager.rememberMmkvBool("pref_append_http_proxy", false)
    val localDnsEnabled = MmkvManager.rememberMmkvBool("pref_local_dns_enabled", false)
    val fakeDnsEnabled = MmkvManager.rememberMmkvBool("pref_fake_dns_enabled", false)
    // This is the only VPN-group flag defaulting to true. With modeSetting also at its "VPN"
    // default, usesHevTunnel starts true. That locks the local proxy switch until the tunnel is
    // turned off or the mode changes.
    val useHevTunnel = MmkvManager.rememberMmkvBool("pref_use_hev_tunnel_v2", true)

    // ---- Core 设置状态 ----
    val ipv6Enabled = MmkvManager.rememberMmkvBool("pref_ipv6_enabled", false)
    // Defaults to true, so isVpnOrSharing is true from the start even without the tunnel. This
    // enables the sharing and SOCKS items.
    val enableLocalProxy = MmkvManager.rememberMmkvBool("pref_enable_local_proxy", true)
    val proxySharingEnabled = MmkvManager.rememberMmkvBool("pref_proxy_sharing_enabled", false)
    val preferIpv6 = MmkvManager.rememberMmkvBool("pref_prefer_ipv6", false)
    val sniffingEnabled = MmkvManager.rememberMmkvBool("pref_sniffing_enabled", true)
    val muxEnabled = MmkvManager.rememberMmkvBool("pref_mux_enabled", false)
    val fragmentEnabled = MmkvManager.rememberMmkvBool("pref_fragment_enabled", false)
    val routeOnlyEnabled = MmkvManager.rememberMmkvBool("pref_route_only_enabled", false)

    // ---- SOCKS 设置状态 ----
    val dynamicSocksPort = MmkvManager.rememberMmkvBool("pref_dynamic_socks_port", false)
    // Kept as text. Its field is disabled while dynamicSocksPort is on, but the stored port is
    // left as it was.
    val socksPort = MmkvManager.rememberMmkvString("pref_socks_port", "")
    val socksUsername = MmkvManager.rememberMmkvString("pref_socks_username", "")
    val socksPassword = MmkvManager.rememberMmkvString("pref_socks_password", "")
    // Like the other SOCKS items, its switch is enabled only while isVpnOrSharing is true.
    val socksEnableUdp = MmkvManager.rememberMmkvBool("pref_socks_enable_udp", false)

    // ---- MUX 设置状态 ----
    val muxConcurrency = MmkvManager.rememberMmkvString("pref_mux_concurrency", "8")
    // Parsed into xudpConcurrency below. Text that does not parse as an integer, blank included,
    // is treated as 8.
    val muxXudpConcurrency = MmkvManager.rememberMmkvString("pref_mux_xudp_concurrency", "8")
    val muxXudpQuic = MmkvManager.rememberMmkvString("pref_mux_xudp_quic", "reject")

    // ---- Fragment 设置状态 ----
    val fragmentPackets = MmkvManager.rememberMmkvString("pref_fragment_packets", "tlshello")
    // Range-style defaults such as "50-100" are plain strings. Their fields are not flagged
    // isNumber, so the text is edited freely.
    val fragmentLength = MmkvManager.rememberMmkvString("pref_fragment_length", "50-100")
    val fragmentInterval = MmkvManager.rememberMmkvString("pref_fragment_interval", "10-20")
    // Unlike length and interval, max split is edited with isNumber set.
    val fragmentMaxsplit = MmkvManager.rememberMmkvString("pref_fragment_maxsplit", "10")

    // ---- HevTunnel 设置状态 ----
    val hevTunnelLoglevel = MmkvManager.rememberMmkvString("pref_hev_tunnel_loglevel", "warning")
    // Blank by default, and editable only while usesHevTunnel is true.
    val hevTunnelRwTimeout = MmkvManager.rememberMmkvString("pref_hev_tunnel_rw_timeout_v2", "")

    // ---- Log 设置状态 ----
    val coreLoglevel = MmkvManager.rememberMmkvString("pref_core_loglevel", "warning")
    val remoteDns = MmkvManager.rememberMmkvString("pref_remote_dns", "")
    val domesticDns = MmkvManager.rememberMmkvString("pref_domestic_dns", "")
    val dnsHosts = MmkvManager.rememberMmkvString("pref_dns_hosts", "")
    // Holds a value string from outbound_domain_resolve_method_value, "0" by default, rather than
    // the displayed label.
    val outboundDomainResolveMethod = MmkvManager.rememberMmkvString("pref_outbound_domain_resolve_method", "0")

    // ---- 高级设置状态 ----
    val ipApiUrl = MmkvManager.rememberMmkvString("pref_ip_api_url", "")
    // Only stored by this screen; nothing here acts on it beyond the switch write.
    val isBooted = MmkvManager.rememberMmkvBool("pref_is_booted", false)
    val autoRemoveInvalidAfterTest = MmkvManager.rememberMmkvBool("pref_auto_remove_invalid_after_test", false)
    val autoSortAfterTest = MmkvManager.rememberMmkvBool("pref_auto_sort_after_test", false)
    val delayTestUrl = MmkvManager.rememberMmkvString("pref_delay_test_url", "")
    val realPingConcurrency = MmkvManager.rememberMmkvString("pref_real_ping_concurrency", "16")

    // ---- 模式设置状态 ----
    val modeSetting = MmkvManager.rememberMmkvString("pref_mode", "VPN")

    // ---- Root 模式状态 ----
    val rootModeEnabled = MmkvManager.rememberMmkvBool("pref_root_mode_enabled", false)
    // Both root flags become true only after a root check passes, unless a cached root result
    // already exists. Turning either off writes directly.
    val rootLanSharing = MmkvManager.rememberMmkvBool("pref_root_lan_sharing", false)

    // ---- 依赖状态 ----
    val isVpnMode = modeSetting.value == "VPN"
    // Example: mode "VPN" with the tunnel switch on gives true. Changing the mode to another value
    // gives false, even though useHevTunnel stays stored as true.
    val usesHevTunnel = isVpnMode && useHevTunnel.value
    // Example: local proxy off, mode "VPN" and tunnel on gives true. Local proxy off and tunnel
    // off gives false, which disables the sharing, SOCKS and append-HTTP-proxy items.
    val isVpnOrSharing = enableLocalProxy.value || usesHevTunnel
    // Blank or non-numeric text falls back to 8. So only an explicitly negative number such as
    // "-1" (giving -1) disables the XUDP QUIC list, while "abc" gives 8 and keeps it enabled while
    // mux is on.
    val xudpConcurrency = muxXudpConcurrency.value.toIntOrNull() ?: 8

    // ---- 选项列表 ----
    val languageEntries = stringArrayResource(R.array.language_select).toList()
    val languageValues = stringArrayResource(R.array.language_select_value).toList()
    val uiModeNightEntries = stringArrayResource(R.array.ui_mode_night).toList()
    val uiModeNightValues = stringArrayResource(R.array.ui_mode_night_value).toList()
    val vpnBypassLanEntries = stringArrayResource(R.array.vpn_bypass_lan).toList()
    val vpnBypassLanValues = stringArrayResource(R.array.vpn_bypass_lan_value).toList()
    val vpnInterfaceAddressEntries = stringArrayResource(R.array.vpn_interface_address).toList()
    val vpnInterfaceAddressValues = stringArrayResource(R.array.vpn_interface_address_value).toList()
    val hevTunnelLoglevelEntries = stringArrayResource(R.array.hev_tunnel_loglevel).toList()
    // The same hev_tunnel_loglevel array serves as both entries and values, so the stored string
    // is the displayed label itself.
    val hevTunnelLoglevelValues = stringArrayResource(R.array.hev_tunnel_loglevel).toList()
    val coreLoglevelEntries = stringArrayResource(R.array.core_loglevel).toList()
    // As with the tunnel log level, core_loglevel supplies both labels and values.
    val coreLoglevelValues = stringArrayResource(R.array.core_loglevel).toList()
    val outboundDomainResolveMethodEntries = stringArrayResource(R.array.outbound_domain_resolve_method).toList()
    val outboundDomainResolveMethodValues = stringArrayResource(R.array.outbound_domain_resolve_method_value).toList()
    val muxXudpQuicEntries = stringArrayResource(R.array.mux_xudp_quic_entries).toList()
    val muxXudpQuicValues = stringArrayResource(R.array.mux_xudp_quic_value).toList()
    val fragmentPacketsEntries = stringArrayResource(R.array.fragment_packets).toList()
    // fragment_packets is used for both lists, so the stored packet choice is the label text.
    val fragmentPacketsValues = stringArrayResource(R.array.fragment_packets).toList()
    val modeEntries = stringArrayResource(R.array.mode_entries).toList()
    val modeValues = stringArrayResource(R.array.mode_value).toList()

    // Scaffold lays out the top bar and passes its padding to the content. The Column applies that
    // padding so the first item starts below the bar.
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.title_settings),
                onBackClick = onBackClick
            )
        },
        contentWindowInsets = ScaffoldDefaults.contentWindowInsets
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScrollbar(scrollState)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // =====================================================================
            // 1. UI 设置
            // =====================================================================
            PreferenceGroupHeader(title = stringResource(R.string.title_ui_settings))

            // Plain switches like this one write straight to their holder with no side effects.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_speed_enabled),
                subtitle = stringResource(R.string.summary_pref_speed_enabled),
                checked = speedEnabled.value,
                onCheckedChange = { speedEnabled.value = it }
            )

            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_confirm_remove),
                subtitle = stringResource(R.string.summary_pref_confirm_remove),
                checked = confirmRemove.value,
                onCheckedChange = { confirmRemove.value = it }
            )

            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_start_scan_immediate),
                subtitle = stringResource(R.string.summary_pref_start_scan_immediate),
                checked = startScanImmediate.value,
                onCheckedChange = { startScanImmediate.value = it }
            )

            // The new value is stored first, then SettingsChangeManager.makeSetupGroupTab is
            // called. This happens on every toggle, in either direction.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_double_column_display),
                subtitle = stringResource(R.string.summary_pref_double_column_display),
                checked = doubleColumnDisplay.value,
                onCheckedChange = {
                    doubleColumnDisplay.value = it
                    SettingsChangeManager.makeSetupGroupTab()
                }
            )

            // Same write-then-call sequence as the double-column switch, ending in the same
            // group-tab setup call.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_group_all_display),
                subtitle = stringResource(R.string.summary_pref_group_all_display),
                checked = groupAllDisplay.value,
                onCheckedChange = {
                    groupAllDisplay.value = it
                    SettingsChangeManager.makeSetupGroupTab()
                }
            )

            // Only writes the selected value. Unlike the night-mode list, no call on this screen
            // applies the language choice.
            SettingsListItem(
                title = stringResource(R.string.title_language),
                entries = languageEntries,
                values = languageValues,
                selectedValue = language.value,
                onValueChange = { language.value = it }
            )

            // The new code is stored, then handed to ThemeManager.setThemeMode in the same
            // callback. The theme mode is set right as the choice is made.
            SettingsListItem(
                title = stringResource(R.string.title_pref_ui_mode_night),
                entries = uiModeNightEntries,
                values = uiModeNightValues,
                selectedValue = uiModeNight.value,
                onValueChange = {
                    uiModeNight.value = it
                    ThemeManager.setThemeMode(it)
                }
            )

            // =====================================================================
            // 2. VPN 设置
            // =====================================================================
            PreferenceGroupHeader(title = stringResource(R.string.title_vpn_settings))

            // Every item in this group depends on isVpnMode. Switching the mode away from "VPN" greys
            // them out without changing their stored values.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_ipv6_enabled),
                subtitle = stringResource(R.string.summary_pref_ipv6_enabled),
                checked = ipv6Enabled.value,
                onCheckedChange = { ipv6Enabled.value = it },
                enabled = isVpnMode
            )

            // Needs both VPN mode and IPv6. Switching IPv6 off disables this item but keeps its
            // stored value.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_prefer_ipv6),
                subtitle = stringResource(R.string.summary_pref_prefer_ipv6),
                checked = preferIpv6.value,
                onCheckedChange = { preferIpv6.value = it },
                enabled = isVpnMode && ipv6Enabled.value
            )

            // Local DNS drives two other items: fake DNS is editable only when it is on, and the
            // VPN DNS field only when it is off.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_local_dns_enabled),
                subtitle = stringResource(R.string.summary_pref_local_dns_enabled),
                checked = localDnsEnabled.value,
                onCheckedChange = { localDnsEnabled.value = it },
                enabled = isVpnMode
            )

            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_fake_dns_enabled),
                subtitle = stringResource(R.string.summary_pref_fake_dns_enabled),
                checked = fakeDnsEnabled.value,
                onCheckedChange = { fakeDnsEnabled.value = it },
                enabled = isVpnMode && localDnsEnabled.value
            )

            // Mutually exclusive with local DNS. When localDnsEnabled is true the field is
            // disabled and its text is kept.
            SettingsEditItem(
                title = stringResource(R.string.title_pref_vpn_dns),
                value = vpnDns.value,
                onValueChange = { vpnDns.value = it },
                enabled = isVpnMode && !localDnsEnabled.value
            )

            // isVpnOrSharing can be true from the local proxy alone, so isVpnMode is also
            // required. Example: mode not VPN and local proxy on gives isVpnOrSharing true, but
            // this item stays disabled.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_append_http_proxy),
                subtitle = stringResource(R.string.summary_pref_append_http_proxy),
                checked = appendHttpProxy.value,
                onCheckedChange = { appendHttpProxy.value = it },
                enabled = isVpnMode && isVpnOrSharing
            )

            SettingsListItem(
                title = stringResource(R.string.title_pref_vpn_bypass_lan),
                entries = vpnBypassLanEntries,
                values = vpnBypassLanValues,
                selectedValue = vpnBypassLan.value,
                onValueChange = { vpnBypassLan.value = it },
                enabled = isVpnMode
            )

            SettingsListItem(
                title = stringResource(R.string.title_pref_vpn_interface_address),
                entries = vpnInterfaceAddressEntries,
                values = vpnInterfaceAddressValues,
                selectedValue = vpnInterfaceAddress.value,
                onValueChange = { vpnInterfaceAddress.value = it },
                enabled = isVpnMode
            )

            // Blank is the default MTU text. The field is flagged isNumber, but the holder stores
            // whatever string comes back.
            SettingsEditItem(
                title = stringResource(R.string.title_pref_vpn_mtu),
                value = vpnMtu.value,
                onValueChange = { vpnMtu.value = it },
                enabled = isVpnMode,
                isNumber = true
            )

            // Turning the tunnel off only writes false. It does not switch the local proxy back
            // off.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_use_hev_tunnel),
                subtitle = stringResource(R.string.summary_pref_use_hev_tunnel),
                checked = useHevTunnel.value,
                onCheckedChange = {
                    useHevTunnel.value = it
                    if (it && !enableLocalProxy.value) {
                        // Turning the tunnel on also turns the local proxy on. While
                        // usesHevTunnel holds, the local proxy switch is locked, so it can't then
                        // be turned off from this screen.
                        enableLocalProxy.value = true
                    }
                },
                enabled = isVpnMode
            )

            // Enabled only while usesHevTunnel holds, so it greys out both when the tunnel switch
            // is off and when the mode is not VPN.
            SettingsListItem(
                title = stringResource(R.string.title_pref_hev_tunnel_loglevel),
                entries = hevTunnelLoglevelEntries,
                values = hevTunnelLoglevelValues,
                selectedValue = hevTunnelLoglevel.value,
                onValueChange = { hevTunnelLoglevel.value = it },
                enabled = usesHevTunnel
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_hev_tunnel_rw_timeout),
                value = hevTunnelRwTimeout.value,
                onValueChange = { hevTunnelRwTimeout.value = it },
                enabled = usesHevTunnel,
                isNumber = true
            )

            // =====================================================================
            // 3. Core 设置
            // =====================================================================
            PreferenceGroupHeader(title = stringResource(R.string.title_core_settings))

            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_sniffing_enabled),
                subtitle = stringResource(R.string.summary_pref_sniffing_enabled),
                checked = sniffingEnabled.value,
                onCheckedChange = { sniffingEnabled.value = it }
            )

            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_route_only_enabled),
                subtitle = stringResource(R.string.summary_pref_route_only_enabled),
                checked = routeOnlyEnabled.value,
                onCheckedChange = { routeOnlyEnabled.value = it }
            )

            // Disabled while usesHevTunnel is true. At the defaults (mode "VPN", tunnel on), this
            // switch starts locked in the on position.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_enable_local_proxy),
                subtitle = stringResource(R.string.summary_pref_enable_local_proxy),
                checked = enableLocalProxy.value,
                onCheckedChange = {
                    if (!usesHevTunnel) {
                        // The write happens only when usesHevTunnel is false, matching the
                        // disabled state below. Even if a click reached this handler while
                        // usesHevTunnel is true, the stored value would not change.
                        enableLocalProxy.value = it
                        // With the local proxy off and usesHevTunnel false, isVpnOrSharing is
                        // false, so the append-HTTP-proxy switch becomes disabled. It is cleared
                        // here so it does not stay stored as on while it can't be changed.
                        if (!it && appendHttpProxy.value) {
                            appendHttpProxy.value = false
                        }
                    }
                },
                enabled = !usesHevTunnel
            )

            // Available whenever isVpnOrSharing holds, whatever the mode. Unlike the VPN group, it
            // does not check isVpnMode.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_proxy_sharing_enabled),
                subtitle = stringResource(R.string.summary_pref_proxy_sharing_enabled),
                checked = proxySharingEnabled.value,
                onCheckedChange = { proxySharingEnabled.value = it },
                enabled = isVpnOrSharing
            )

            // When on, the SOCKS port field below is disabled.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_dynamic_socks_port),
                subtitle = stringResource(R.string.summary_pref_dynamic_socks_port),
                checked = dynamicSocksPort.value,
                onCheckedChange = { dynamicSocksPort.value = it },
                enabled = isVpnOrSharing
            )

            // Requires both isVpnOrSharing and a fixed port. Example: local proxy on with dynamic
            // port off enables it, while dynamic port on disables it.
            SettingsEditItem(
                title = stringResource(R.string.title_pref_socks_port),
                value = socksPort.value,
                onValueChange = { socksPort.value = it },
                enabled = isVpnOrSharing && !dynamicSocksPort.value,
                isNumber = true
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_socks_username),
                value = socksUsername.value,
                onValueChange = { socksUsername.value = it },
                enabled = isVpnOrSharing
            )

            // Flagged isPassword. The value is still stored through its holder like the other text
            // fields.
            SettingsEditItem(
                title = stringResource(R.string.title_pref_socks_password),
                value = socksPassword.value,
                onValueChange = { socksPassword.value = it },
                enabled = isVpnOrSharing,
                isPassword = true
            )

            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_socks_enable_udp),
                subtitle = stringResource(R.string.summary_pref_socks_enable_udp),
                checked = socksEnableUdp.value,
                onCheckedChange = { socksEnableUdp.value = it },
                enabled = isVpnOrSharing
            )

            // The three DNS text fields here have no enabled condition and stay editable in every
            // mode.
            SettingsEditItem(
                title = stringResource(R.string.title_pref_remote_dns),
                value = remoteDns.value,
                onValueChange = { remoteDns.value = it }
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_domestic_dns),
                value = domesticDns.value,
                onValueChange = { domesticDns.value = it }
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_dns_hosts),
                value = dnsHosts.value,
                onValueChange = { dnsHosts.value = it }
            )

            SettingsListItem(
                title = stringResource(R.string.title_core_loglevel),
                entries = coreLoglevelEntries,
                values = coreLoglevelValues,
                selectedValue = coreLoglevel.value,
                onValueChange = { coreLoglevel.value = it }
            )

            SettingsListItem(
                title = stringResource(R.string.title_outbound_domain_resolve_method),
                entries = outboundDomainResolveMethodEntries,
                values = outboundDomainResolveMethodValues,
                selectedValue = outboundDomainResolveMethod.value,
                onValueChange = { outboundDomainResolveMethod.value = it }
            )

            // =====================================================================
            // 4. MUX 设置
            // =====================================================================
            PreferenceGroupHeader(title = stringResource(R.string.title_mux_settings))

            // Master switch for the group. The two concurrency fields and the XUDP QUIC list all
            // use muxEnabled for their enabled state.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_mux_enabled),
                subtitle = stringResource(R.string.summary_pref_mux_enabled),
                checked = muxEnabled.value,
                onCheckedChange = { muxEnabled.value = it }
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_mux_concurency),
                value = muxConcurrency.value,
                onValueChange = { muxConcurrency.value = it },
                enabled = muxEnabled.value,
                isNumber = true
            )

            // Edits the same text that is parsed into xudpConcurrency. Typing a negative number
            // here disables the QUIC list on the next recomposition.
            SettingsEditItem(
                title = stringResource(R.string.title_pref_mux_xudp_concurency),
                value = muxXudpConcurrency.value,
                onValueChange = { muxXudpConcurrency.value = it },
                enabled = muxEnabled.value,
                isNumber = true
            )

            // Needs mux on and a non-negative XUDP concurrency. Examples: "8" enables it, "-1"
            // disables it, and "" becomes 8, which enables it.
            SettingsListItem(
                title = stringResource(R.string.title_pref_mux_xudp_quic),
                entries = muxXudpQuicEntries,
                values = muxXudpQuicValues,
                selectedValue = muxXudpQuic.value,
                onValueChange = { muxXudpQuic.value = it },
                enabled = muxEnabled.value && xudpConcurrency >= 0
            )

            // =====================================================================
            // 5. Fragment 设置
            // =====================================================================
            PreferenceGroupHeader(title = stringResource(R.string.title_fragment_settings))

            // The only switch without a subtitle. The four items below use fragmentEnabled for
            // their enabled state.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_fragment_enabled),
                checked = fragmentEnabled.value,
                onCheckedChange = { fragmentEnabled.value = it }
            )

            SettingsListItem(
                title = stringResource(R.string.title_pref_fragment_packets),
                entries = fragmentPacketsEntries,
                values = fragmentPacketsValues,
                selectedValue = fragmentPackets.value,
                onValueChange = { fragmentPackets.value = it },
                enabled = fragmentEnabled.value
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_fragment_length),
                value = fragmentLength.value,
                onValueChange = { fragmentLength.value = it },
                enabled = fragmentEnabled.value
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_fragment_interval),
                value = fragmentInterval.value,
                onValueChange = { fragmentInterval.value = it },
                enabled = fragmentEnabled.value
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_fragment_maxsplit),
                value = fragmentMaxsplit.value,
                onValueChange = { fragmentMaxsplit.value = it },
                enabled = fragmentEnabled.value,
                isNumber = true
            )

            // =====================================================================
            // 6. 高级设置
            // =====================================================================
            PreferenceGroupHeader(title = stringResource(R.string.title_advanced))

            // Like the rest of the advanced group, these items have no enabled condition.
            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_is_booted),
                subtitle = stringResource(R.string.summary_pref_is_booted),
                checked = isBooted.value,
                onCheckedChange = { isBooted.value = it }
            )

            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_auto_remove_invalid_after_test),
                subtitle = stringResource(R.string.summary_pref_auto_remove_invalid_after_test),
                checked = autoRemoveInvalidAfterTest.value,
                onCheckedChange = { autoRemoveInvalidAfterTest.value = it }
            )

            SettingsSwitchItem(
                title = stringResource(R.string.title_pref_auto_sort_after_test),
                subtitle = stringResource(R.string.summary_pref_auto_sort_after_test),
                checked = autoSortAfterTest.value,
                onCheckedChange = { autoSortAfterTest.value = it }
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_delay_test_url),
                value = delayTestUrl.value,
                onValueChange = { delayTestUrl.value = it }
            )

            // Flagged isNumber and stored as text with a default of "16". Nothing on this screen
            // parses it.
            SettingsEditItem(
                title = stringResource(R.string.title_pref_real_ping_concurrency),
                value = realPingConcurrency.value,
                onValueChange = { realPingConcurrency.value = it },
                isNumber = true
            )

            SettingsEditItem(
                title = stringResource(R.string.title_pref_ip_api_url),
                value = ipApiUrl.value,
                onValueChange = { ipApiUrl.value = it }
            )

            // =====================================================================
            // 7. 模式设置
            // =====================================================================
            PreferenceGroupHeader(title = stringResource(R.string.title_mode_settings))

            // Changing the mode recomputes isVpnMode, usesHevTunnel and isVpnOrSharing on the next
            // recomposition. The VPN, tunnel, local proxy and sharing items then update their
            // enabled states together.
            SettingsListItem(
                title = stringResource(R.string.title_mode),
                entries = modeEntries,
                values = modeValues,
                selectedValue = modeSetting.value,
                onValueChange = { modeSetting.value = it }
            )

            // This item only calls onModeHelpClicked. The hosting activity uses that callback to
            // show the help dialog.
            SettingsMenuItem(
                title = stringResource(R.string.title_mode_help),
                onClick = onModeHelpClicked
            )

            // Root 模式
            SettingsSwitchItem(
                title = stringResource(R.string.title_root_mode_enabled),
                subtitle = stringResource(R.string.summary_root_mode_enabled),
                checked = rootModeEnabled.value,
                onCheckedChange = {
                    if (it && !RootManager.cachedRoot()) {
                        // Enabling without a cached root result starts a check in scope. The
                        // switch is not written until the check finishes, so it stays off
                        // meanwhile and stays off if the check fails.
                        scope.launch {
                            if (checkAndRequestRoot(context)) {
                                // Written inside the coroutine after the check, so a failed check
                                // leaves the stored value unchanged.
                                rootModeEnabled.value = true
                            }
                        }
                    } else {
                        // Reached when turning off, or when turning on with a cached root result.
                        // No check is made in either case.
                        rootModeEnabled.value = it
                    }
                }
            )

            // Root LAN 分享
            SettingsSwitchItem(
                title = stringResource(R.string.title_root_lan_sharing),
                subtitle = stringResource(R.string.summary_root_lan_sharing),
                checked = rootLanSharing.value,
                onCheckedChange = {
                    if (it && !RootManager.cachedRoot()) {
                        // Same flow as root mode. This switch runs its own check and does not
                        // depend on root mode being enabled.
                        scope.launch {
                            if (checkAndRequestRoot(context)) {
                                rootLanSharing.value = true
                            }
                        }
                    } else {
                        // Turning LAN sharing off writes false directly, as does turning it on
                        // when root is already cached.
                        rootLanSharing.value = it
                    }
                }
            )

            // Trailing space so the last switch is not flush against the bottom edge when scrolled
            // to the end.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Hosts SettingsScreen inside the app theme and keeps the mode help dialog state outside the
 * screen.
 */
class SettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ThemeManager.AppTheme {
                // Held with remember rather than rememberSaveable, so an open dialog is not
                // restored after the activity is recreated.
                var modeHelp by remember { mutableStateOf(false) }
                // Back finishes the activity. The help callback only sets the flag that shows the
                // dialog below.
                SettingsScreen(onBackClick = { finish() }, onModeHelpClicked = { modeHelp = true })
                // Both dismissing and the OK button clear the flag, which removes the dialog from
                // composition.
                if (modeHelp) {
                    AlertDialog(
                        onDismissRequest = { modeHelp = false },
                        title = { Text(stringResource(R.string.title_mode_help)) },
                        text = { Text(stringResource(R.string.mode_help)) },
                        confirmButton = { TextButton({ modeHelp = false }) { Text(stringResource(android.R.string.ok)) } }
                    )
                }
            }
        }
    }
}
