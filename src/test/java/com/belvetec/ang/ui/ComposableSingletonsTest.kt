package com.belvetec.ang.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.belvetec.ang.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposableSingletonsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun everyLambdaRendersFromTheAppsResources() {
        val main = ComposableSingletonsMainActivity
        val icons: List<@Composable () -> Unit> = listOf(
            main.emptyContent, main.appNameColumn, main.backIcon, main.menuIcon, main.filterIcon, main.addIcon,
            main.moreIcon, main.emptyContentSecondary, main.moreIconSized, main.shareIcon, main.editIcon, main.deleteIcon,
            ComposableSingletonsServerGroupActivity.delConfigIcon,
            ComposableSingletonsServerGroupActivity.saveConfigIcon,
            ComposableSingletonsServerProxyChainActivity.addMemberIcon,
            ComposableSingletonsServerProxyChainActivity.removeMemberIcon,
            ComposableSingletonsServerProxyChainActivity.delConfigIcon,
            ComposableSingletonsServerProxyChainActivity.saveConfigIcon,
            ComposableSingletonsSubEditActivity.saveConfigIcon,
            ComposableSingletonsSubEditActivity.delConfigIcon,
            ComposableSingletonsSubSettingActivityKt.getAddConfigIcon(),
            ComposableSingletonsSubSettingActivityKt.getUpdateSubIcon(),
            ComposableSingletonsSubSettingActivityKt.getShareIcon(),
            ComposableSingletonsSubSettingActivityKt.getEditIcon(),
            ComposableSingletonsSubSettingActivityKt.getDeleteIcon(),
            ComposableSingletonsTaskerActivityKt.getSaveConfigIcon(),
            ComposableSingletonsUserAssetActivityKt.addAssetIcon,
            ComposableSingletonsUserAssetActivityKt.addFileText,
            ComposableSingletonsUserAssetActivityKt.addUrlText,
            ComposableSingletonsUserAssetActivityKt.scanQrcodeText,
            ComposableSingletonsUserAssetActivityKt.downloadFileIcon,
            ComposableSingletonsUserAssetActivityKt.editConfigIcon,
            ComposableSingletonsUserAssetActivityKt.delConfigIcon,
            ComposableSingletonsUserAssetUrlActivityKt.delConfigIcon,
            ComposableSingletonsUserAssetUrlActivityKt.saveConfigIcon,
        )
        val headers: List<@Composable LazyItemScope.() -> Unit> = listOf(
            ComposableSingletonsServerProxyChainActivity.membersHeader,
            ComposableSingletonsUserAssetActivityKt.titleItem,
        )
        rule.setContent {
            LazyColumn {
                headers.forEach { item(content = it) }
                item { Column { icons.forEach { it() } } }
            }
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        listOf(
            R.string.app_name, R.string.menu_item_add_file, R.string.menu_item_add_url, R.string.menu_item_scan_qrcode,
            R.string.server_proxy_chain_members, R.string.title_user_asset_setting
        ).forEach { rule.onNodeWithText(context.getString(it)).assertExists() }
        val descriptions = listOf(
            R.string.menu_item_del_config, R.string.menu_item_save_config, R.string.menu_item_add_config,
            R.string.title_sub_update, R.string.menu_item_add_asset, R.string.menu_item_download_file, R.string.menu_item_edit_config
        ).map { context.getString(it) } + listOf("Back", "Menu", "filter", "Add", "Add member", "Remove", "Share", "Edit", "Delete")
        descriptions.forEach {
            assertTrue(it, rule.onAllNodesWithContentDescription(it).fetchSemanticsNodes().isNotEmpty())
        }
    }
}
