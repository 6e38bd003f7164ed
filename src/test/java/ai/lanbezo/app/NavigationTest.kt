/*
 * Tests of moving between screens, each starting signed in with one active kid. They cover the
 * menu to two other screens and back through the chat tab, a deep link to settings while the app
 * runs, logout back to login, and speech stopping when the app goes to the background.
 */
package ai.lanbezo.app

import ai.lanbezo.app.model.Kid
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.startup.InitializationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NavigationTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeLaunched()

    @Before fun signedInWithAKid() = signIn(Kid("Anna", 2019, "Girl", true))

    @Test fun theMenuOpensHistoryAndSettingsAndTheChatTabReturnsToTheChat() {
        val app = compose.startChatWithAnna()
        val chatId = Px.chatId
        // Opens the menu through its button text.
        compose.onNodeWithText("\u2699\uFE0F").performClick()
        compose.onNodeWithText("Option 1").performClick()
        // Waits for that screen's glyph.
        compose.waitForText("\uD83E\uDDE9")
        compose.onNodeWithText(text(R.string.nav_chat)).performClick()
        compose.waitForBubble(app, "Hello Anna")
        // The chat tab must bring back the same chat, not start a new one.
        assertEquals(chatId, Px.chatId)
        compose.onNodeWithText("\u2699\uFE0F").performClick()
        compose.onNodeWithText("Option 2").performClick()
        compose.waitForText(text(R.string.label_your_email))
    }

    @Test fun theDeepLinkOpensSettingsWhileTheAppIsRunning() {
        // Built directly with Robolectric instead of launch(). The wait for the offline message
        // makes sure the activity is on screen before the new intent arrives.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitForText(text(R.string.msg_no_internet_try_again))
        // A view intent with the app's own scheme, delivered to the running activity.
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("lanbezo://open")))
        compose.waitForText(text(R.string.label_your_email))
    }

    @Test fun logoutReturnsToTheLoginScreen() {
        launch(deepLink = true)
        compose.waitForText(text(R.string.label_your_email))
        // Scrolled to first because the logout button may sit below the visible part of settings.
        compose.onNodeWithText(text(R.string.btn_logout)).performScrollTo().performClick()
        compose.waitForText(text(R.string.btn_google_login))
        // Logout must also clear the stored sign-in.
        assertFalse(Px.loggedIn)
    }

    @Test fun goingToTheBackgroundStopsSpeech() {
        // Sets up the androidx.startup provider before launch so its initializers run in this
        // test.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "ai.lanbezo.app.androidx-startup")
        network(on = true)
        val app = launch()
        // Speech must be under way before the app leaves the foreground.
        compose.waitFor { shadowOf(App.tts).lastSpokenText?.startsWith("Hello Anna") == true }
        assertFalse(shadowOf(App.tts).isStopped)
        // CREATED takes the activity through onStop.
        app.moveToState(Lifecycle.State.CREATED)
        // Idling the main looper for a second runs any work the stop posted with a delay, before
        // isStopped is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(App.tts).isStopped)
    }
}
