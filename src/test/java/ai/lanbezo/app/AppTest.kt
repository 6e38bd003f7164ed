/*
 * UI tests that start the whole app and drive it through the Compose test rule. They cover the
 * login screen on a plain start, onboarding's refusal of a blank name followed by adding a kid,
 * and a deep link on a cold start that opens settings. The rule launches no activity itself: each
 * test starts the app through launch(), and closeLaunched runs after every test.
 */
package ai.lanbezo.app

import ai.lanbezo.app.model.Kid
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeLaunched()

    @Test fun startShowsTheLoginScreen() {
        launch()
        compose.onNodeWithText(text(R.string.btn_google_login)).assertIsDisplayed()
    }

    @Test fun onboardingRefusesABlankNameThenAddsTheActiveKid() {
        signIn()
        launch()
        compose.onNodeWithText(text(R.string.label_get_started)).performClick()
        compose.waitForIdle()
        // With autoAdvance off, the frame clock moves only by the 200 ms given, so the error is
        // checked at a fixed point in time.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText(text(R.string.btn_save)).performClick()
        compose.mainClock.advanceTimeBy(200)
        // Any text field carrying the Error semantics key shows that the blank name was refused;
        // the dialog title still showing proves it stayed open.
        compose.onNode(hasSetTextAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).assertExists()
        compose.onNodeWithText(text(R.string.label_kid_info)).assertIsDisplayed()
        compose.mainClock.autoAdvance = true

        // Leading spaces and a lower-case first letter are typed on purpose; the stored name is
        // expected trimmed and capitalised.
        compose.onNode(hasSetTextAction()).performTextInput("  anna")
        compose.onNodeWithText(text(R.string.btn_save)).performClick()
        compose.waitForIdle()
        assertEquals("Anna", Px.activeKid?.name)
        // The mic button only appears on the chat screen, so it shows the app moved on after the
        // kid was added.
        compose.onNodeWithContentDescription("Mic").assertIsDisplayed()
    }

    @Test fun deepLinkOnAColdStartOpensSettings() {
        signIn(Kid("Tom", 2019, "Boy", true))
        launch(deepLink = true)
        compose.waitForText(text(R.string.label_your_email))
        compose.onNodeWithText("parent@example.com").assertExists()
    }
}
