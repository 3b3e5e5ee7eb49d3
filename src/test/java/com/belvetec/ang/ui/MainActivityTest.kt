package com.belvetec.ang.ui

import android.app.Application
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.belvetec.ang.dto.GroupMapItem
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsChangeManager
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val scenarios = mutableListOf<ActivityScenario<*>>()

    // An activity left open keeps Compose busy in the tests that follow.
    @After
    fun closeActivities() = scenarios.forEach { it.close() }

    private fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun server(name: String, sub: String = "") =
        MmkvManager.encodeServerConfig("", ProfileItem(name, "$name.example", "443", sub))

    private fun subscriptions(vararg ids: String) = MMKV.mmkvWithID("MAIN")
        .encode(MmkvManager.KEY_SUBSCRIPTIONS, Gson().toJson(ids.map { GroupMapItem(it, "Group $it") }))

    private fun setting(key: String) = MMKV.mmkvWithID("SETTING").encode(key, true)

    private fun button(tag: String, name: String) = rule.onNode(hasTestTag(tag) and hasAnyAncestor(hasText(name)))

    private fun fillDialog(vararg values: Pair<String, String>) {
        values.forEach { (old, new) -> rule.onNode(hasSetTextAction() and hasText(old)).performTextReplacement(new) }
        rule.onNodeWithText("OK").performClick()
    }

    @Test
    fun serverListSelectsRemovesEditsAddsAndShares() {
        val alpha = server("alpha")
        val beta = server("beta")
        launch()
        rule.onNodeWithText("alpha.example:443").assertIsDisplayed()
        // The name stands left of the row's buttons.
        rule.onNodeWithText("beta").performTouchInput { click(centerLeft + Offset(40f, 0f)) }
        assertEquals(beta, MmkvManager.getSelectServer())

        button("remove", "alpha").performClick()
        rule.onNodeWithText("alpha").assertDoesNotExist()
        assertNull(MmkvManager.decodeServerConfig(alpha))

        button("edit", "beta").performClick()
        fillDialog("beta" to "gamma", "443" to "8443")
        rule.onNodeWithText("beta.example:8443").assertIsDisplayed()
        assertEquals(ProfileItem("gamma", "beta.example", "8443"), MmkvManager.decodeServerConfig(beta))

        rule.onNodeWithContentDescription("Add").performClick()
        fillDialog("Name" to "delta", "Address" to "delta.example", "Port" to "1080")
        rule.onNodeWithText("delta.example:1080").assertIsDisplayed()
        assertEquals(listOf(beta), MmkvManager.decodeServerList().take(1))
        assertEquals(2, MmkvManager.decodeServerList().size)

        button("share", "gamma").performClick()
        val chooser = shadowOf(app).nextStartedActivity
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("beta.example:8443"))

        button("more", "gamma").performClick()
        rule.onNodeWithText("Share config").assertIsDisplayed()
        rule.onNodeWithText("Edit config").assertIsDisplayed()
        rule.onNodeWithText("Delete config").performClick()
        rule.onNodeWithText("gamma").assertDoesNotExist()
        assertNull(MmkvManager.decodeServerConfig(beta))
    }

    @Test
    fun confirmRemoveAsksFirst() {
        setting("pref_confirm_remove")
        server("alpha")
        launch()
        button("remove", "alpha").performClick()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("alpha").assertIsDisplayed()
        button("remove", "alpha").performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("alpha").assertDoesNotExist()
    }

    @Test
    fun tabsMoveThePagerAndSetTheCurrentSubscription() {
        subscriptions("s1", "s2")
        server("zero")
        server("one", "s1")
        server("two", "s2")
        launch()
        rule.onNodeWithText("zero").assertIsDisplayed()
        rule.onNodeWithText("Group s2").performClick()
        rule.onNodeWithText("two").assertIsDisplayed()
        rule.onNodeWithText("zero").assertDoesNotExist()

        rule.onNodeWithContentDescription("Add").performClick()
        fillDialog("Name" to "added")
        assertEquals("s2", MmkvManager.decodeServerConfig(MmkvManager.decodeServerList().last())!!.subscriptionId)

        // With group all, an "All" page with every server comes first.
        setting("pref_group_all_display")
        SettingsChangeManager.makeSetupGroupTab()
        rule.onNodeWithText("All").performClick()
        listOf("zero", "one").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
    }

    @Test
    fun locateOnOpenTurnsToTheSelectedServer() {
        subscriptions("s1")
        val guids = (0 until 40).map { server("n$it", "s1") }
        MmkvManager.setSelectServer(guids[30])
        launch()
        rule.onNodeWithText("n30").assertIsDisplayed()
        rule.onNodeWithText("n0").assertDoesNotExist()
    }

    @Test
    fun doubleColumnShowsAGridThatLocatesAndSelects() {
        subscriptions("s1")
        val guids = (0 until 40).map { server("n$it", "s1") }
        MmkvManager.setSelectServer(guids[31])
        setting("pref_double_column_display")
        launch()
        val left = rule.onNodeWithText("n30").assertIsDisplayed().fetchSemanticsNode().boundsInRoot
        val right = rule.onNodeWithText("n31").assertIsDisplayed().fetchSemanticsNode().boundsInRoot
        assertEquals(left.top, right.top)
        assertTrue(left.right <= right.left)
        rule.onNodeWithText("n30").performClick()
        assertEquals(guids[30], MmkvManager.getSelectServer())
    }

    @Test
    fun dragReordersTheGroupAndKeepsIt() {
        val guids = listOf("a", "b", "c").map { server(it) }
        launch()
        val height = rule.onNodeWithText("a").fetchSemanticsNode().boundsInRoot.height
        rule.onNodeWithText("a").performTouchInput {
            down(center)
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            repeat(20) { moveBy(Offset(0f, height * 3 / 20)) }
            up()
        }
        rule.waitForIdle()
        assertNotEquals(guids, MmkvManager.decodeServerList())
        assertEquals(guids[1], MmkvManager.decodeServerList().first())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawerOpensSettings() {
        server("alpha")
        val main = launch()
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Settings").assertIsDisplayed()
        main.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Settings").assertIsNotDisplayed()
        main.onActivity { rule.onRoot().captureToBitmap(it).writePng("target/screenshots/main.png") }

        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Settings").performClick()
        rule.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        main.close()
        scenarios += ActivityScenario.launch<SettingsActivity>(intent).onActivity {
            rule.onRoot().captureToBitmap(it).writePng("target/screenshots/settings.png")
        }
    }
}
