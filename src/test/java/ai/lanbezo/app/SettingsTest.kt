/*
 * Robolectric Compose tests of the settings screen, which the deep link from launch opens. Each
 * test seeds Px with signIn, sets the network and so starts StubServer, drives the screen, and
 * then checks Px, the text-to-speech shadow, the latest toast or the started intent. Activities
 * come from launch rather than the rule, so closeLaunched runs after each test to stop them.
 * StubServer.failWith is global, so a test that sets it resets it in a finally block.
 */
package ai.lanbezo.app

import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.model.Plan
import ai.lanbezo.app.repo.DeviceRepo
import android.content.Intent
import android.os.Bundle
import android.speech.tts.Voice
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.StubServer

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    /**
     * An empty rule, because the activity comes from launch and the rule only finds and drives its
     * nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeLaunched()

    /**
     * Waiting for the email label makes sure the screen is composed before the first click.
     */
    private fun openSettings() {
        launch(deepLink = true)
        compose.waitForText(text(R.string.label_your_email))
    }

    /**
     * A 1000 px drag down from the top of the email label, taken slowly over 500 ms, fires the
     * screen's pull-to-refresh.
     */
    private fun pullToRefresh() = compose.onNodeWithText(text(R.string.label_your_email))
        .performTouchInput { swipeDown(startY = top, endY = top + 1000f, durationMillis = 500) }

    @Test fun thePlanLoadsOnOpenAndPullToRefreshUpdatesIt() {
        network(on = true)
        val context = ApplicationProvider.getApplicationContext<App>()
        // The stub makes a new user for this email with one device, so its plan is "Free".
        val device = runBlocking { DeviceRepo.add(context, "family@example.com") }!!
        signIn(Kid("Anna", 2019, "Girl", true))
        Px.user_id = device.userId
        // With a stale plan in Px, the "Free" label can only come from the load that opening the
        // screen starts.
        Px.plan = Plan("Old", 0, 0)
        openSettings()
        compose.waitForText(text(R.string.label_change_plan, "Free"))
        compose.onNodeWithText(text(R.string.label_change_number_of_device, 1)).assertExists()

        // The test relies on the new model giving a second device id, so the stub holds two
        // devices and answers "Family" with devices 2.
        ShadowBuild.setModel("Second phone")
        runBlocking { DeviceRepo.add(context, "family@example.com") }
        pullToRefresh()
        compose.waitForText(text(R.string.label_change_plan, "Family"))
        assertEquals(2, Px.plan?.devices)

        // A 200 with no body is a failed load, and the screen must keep the "Family" it already
        // shows.
        StubServer.failWith = 200
        try {
            pullToRefresh()
            compose.waitForText(text(R.string.label_change_plan, "Family"))
        } finally {
            StubServer.failWith = null
        }

        // Offline, refreshing shows the no-internet toast and leaves the plan as it was.
        network(on = false)
        pullToRefresh()
        compose.waitFor { ShadowToast.getTextOfLatestToast() == text(R.string.msg_no_internet_try_again) }
    }

    @Test fun kidsAreAddedEditedMadeActiveAndDeleted() {
        signIn(Kid("Anna", 2019, "Girl", true))
        network(on = true)
        val app = launch(deepLink = true)
        compose.waitForText(text(R.string.label_your_email))
        compose.onNodeWithText(text(R.string.btn_add_kid)).performScrollTo().performClick()
        // The name is the dialog's only text field; it is typed as "ben" but checked as "Ben".
        compose.onNode(hasSetTextAction()).performTextInput("ben")
        compose.onNodeWithText(text(R.string.btn_save)).performClick()
        compose.waitFor { Px.kids.map { it.name } == listOf("Anna", "Ben") }
        // Adding a kid leaves Anna active.
        assertFalse(Px.kids[1].isActive)

        // Index 1 is Ben's edit button, because the rows follow the order of Px.kids.
        compose.onAllNodesWithText("\u270F\uFE0F")[1].performScrollTo().performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Benny")
        compose.onNodeWithText(text(R.string.btn_save)).performClick()
        compose.waitFor { Px.kids[1].name == "Benny" }

        // A tap on the row makes that kid active; substring matching is used because the row holds
        // more than the name.
        compose.onNodeWithText("Benny", substring = true).performScrollTo().performClick()
        assertEquals("Benny", Px.activeKid?.name)

        // This removes Anna, the active kid, after the confirmation dialog.
        compose.onAllNodesWithText("\uD83D\uDDD1\uFE0F")[0].performScrollTo().performClick()
        compose.onNodeWithText("Remove").performClick()
        compose.waitFor { Px.kids.map { it.name } == listOf("Benny") }

        compose.onNodeWithText(text(R.string.nav_chat)).performClick()
        compose.onNodeWithText("\u2699\uFE0F").performClick()
        compose.onNodeWithText("Option 3").performClick()
        // The stub's greeting begins "Hello <kid>", so this bubble shows that the next chat is
        // with Benny.
        compose.waitForBubble(app, "Hello Benny")
    }

    @Test fun languageRateAndPitchGoToPxAndTheEngine() {
        for (locale in listOf(Locale.GERMANY, Locale.FRANCE)) {
            // The settings language list offers only locales that have a voice here, because
            // ShadowTextToSpeechEngine answers getAvailableLanguages from these voices.
            ShadowTextToSpeech.addVoice(Voice("$locale-voice", locale, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()))
        }
        signIn(Kid("Anna", 2019, "Girl", true))
        openSettings()
        compose.onNodeWithText("▾", substring = true).performScrollTo().performClick()
        compose.onNodeWithText("français (France)").assertExists()
        compose.onNodeWithText("Deutsch (Deutschland)").performClick()
        // Px stores both the BCP 47 tag and the English name of the chosen language.
        assertEquals("de-DE", Px.languageTag)
        assertEquals("German", Px.language)
        val engine = shadowOf(App.tts)
        assertEquals(Locale.GERMANY, engine.currentLanguage)
        assertEquals(Locale.GERMANY, engine.currentVoice.locale)

        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // The formula assumes a 0.5 to 2.0 range split into steps + 1 intervals; for example, 5
        // steps give 0.5 + 1.5 / 6 = 0.75. Landing on a tick means snapping leaves the value as it
        // is.
        val firstTick = 0.5f + 1.5f / (sliders[0].fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].steps + 1)
        sliders[0].performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(firstTick) }
        assertEquals(firstTick, Px.speechRate, 0.001f)
        sliders[0].performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(1.5f) }
        sliders[1].performScrollTo().performSemanticsAction(SemanticsActions.SetProgress) { it(0.6f) }
        assertEquals(1.5f, Px.speechRate, 0.01f)
        assertEquals(0.6f, Px.pitch, 0.01f)
        // TextToSpeech keeps rate and pitch only in its private mParams bundle as percentages, so
        // 1.5 is stored as 150 and 0.6 as 60.
        val params = ReflectionHelpers.getField<Bundle>(App.tts, "mParams")
        assertEquals(150, params.getInt("rate"))
        assertEquals(60, params.getInt("pitch"))
    }

    /**
     * Each label must start a browser view of its page, and the payment links carry the signed-in
     * user_id u-1.
     */
    @Test fun planDevicesTermsAndPrivacyLinksOpenTheBrowser() {
        signIn(Kid("Anna", 2019, "Girl", true))
        openSettings()
        val links = mapOf(
            text(R.string.label_change_plan, "Free") to "payment?user_id=u-1&utm_source=app&utm_medium=plan",
            text(R.string.label_change_number_of_device, 1) to "payment?user_id=u-1&utm_source=app&utm_medium=devices",
            text(R.string.label_terms_of_use) to "page/terms-of-use",
            text(R.string.label_privacy_policy) to "page/privacy-policy",
        )
        for ((label, url) in links) {
            compose.onNodeWithText(label).performScrollTo().performClick()
            // The shadow returns each started intent once, so every pass of the loop sees only the
            // intent from its own click.
            val intent = shadowOf(ApplicationProvider.getApplicationContext<App>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.dataString, intent.dataString!!.startsWith("https://kidchat.example/$url"))
        }
    }
}
