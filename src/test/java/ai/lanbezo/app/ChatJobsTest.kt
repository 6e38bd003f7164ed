/*
 * Robolectric tests of a chat against a stub server, each starting signed in with one active kid.
 * They cover the greeting and options, a tapped option, a spoken reply fed in as a faked
 * recognizer result, and the emoji button. They also cover a reply to an unknown chat id, recovery
 * from offline and server errors, and ChatRepo called directly. The assertions expect the stub to
 * answer with the text it received, as "You said …" plus a word count.
 */
package ai.lanbezo.app

import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.repo.ChatRepo
import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

@RunWith(AndroidJUnit4::class)
class ChatJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeLaunched()

    @Before fun signedInWithAKid() = signIn(Kid("Anna", 2019, "Girl", true))

    @Test fun chatStartShowsTheGreetingAndOptions() {
        network(on = true)
        val app = launch()
        compose.waitForBubble(app, "Hello Anna! You are")
        compose.onNodeWithText("My name is Anna").assertExists()
    }

    @Test fun tappingAnOptionSendsItAndSpeaksTheAnswer() {
        // The chat must be running with its first options before a tap.
        val app = compose.startChatWithAnna()
        compose.onNodeWithText("My name is Anna").performClick()
        // Polls until the engine has spoken the answer. That exact text must then show as a
        // bubble, so what is said and what is shown match.
        compose.waitFor { shadowOf(App.tts).lastSpokenText?.startsWith("You said My name is Anna.") == true }
        compose.waitForBubble(app, shadowOf(App.tts).lastSpokenText)
        compose.onNodeWithText("Tell me more about Anna").assertExists()
    }

    /**
     * Runs on the test thread under runBlocking, without the UI.
     */
    @Test fun chatRepoListsAndGetsTheChatsTheServerHolds() = runBlocking {
        network(on = true)
        val started = ChatRepo.start()
        // single with an id match fails unless exactly one listed chat has the started id.
        val summary = ChatRepo.getAll().single { it.id == started.id }
        assertEquals("Anna", summary.kid)
        val detail = ChatRepo.get(started.id)
        // The new chat holds just the start response as its one message, with the same options.
        assertEquals(listOf(started.response), detail.messages.map { it.content })
        assertEquals(started.options, detail.options)
    }

    /** Taps the mic and answers as the speech recognizer does. */
    private fun say(app: ActivityScenario<MainActivity>, words: String) {
        // The click must start an ACTION_RECOGNIZE_SPEECH request for a result. The shadow then
        // returns RESULT_OK with words as the only result, the way a recognizer answers.
        compose.onNodeWithContentDescription("Mic").performClick()
        app.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
            val result = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(words))
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, result)
        }
    }

    @Test fun voiceReplyIsSentAndItsEmojiSetsTheBackgroundAndButton() {
        val app = compose.startChatWithAnna()
        say(app, "I love my \uD83D\uDC36")
        // The stub counts 3 words in the sentence, so the emoji is counted as one word.
        compose.waitForBubble(app, "You said I love my \uD83D\uDC36. That is 3 words")
        // The emoji from the reply must show up as a clickable button.
        compose.onNode(hasText("\uD83D\uDC36") and hasClickAction()).assertExists()
        // Exactly six nodes with that emoji text are expected across the whole screen.
        assertEquals(6, compose.onAllNodesWithText("\uD83D\uDC36").fetchSemanticsNodes().size)
        // The user's own words are never spoken back.
        assertFalse(shadowOf(App.tts).spokenTextList.any { it.startsWith("I love") })
    }

    @Test fun theEmojiButtonChangesTheTopic() {
        val app = compose.startChatWithAnna()
        say(app, "Dogs \uD83D\uDC36")
        compose.waitForBubble(app, "You said Dogs")
        // Kept to show that changing the topic stays in the same chat.
        val chatId = Px.chatId
        compose.onNode(hasText("\uD83D\uDC36") and hasClickAction()).performClick()
        // Sent through the emoji button, the emoji alone counts as 0 words.
        compose.waitForBubble(app, "You said \uD83D\uDC36. That is 0 words")
        assertEquals(chatId, Px.chatId)
    }

    @Test fun aReplyToAChatTheServerDoesNotKnowStartsANewChat() {
        compose.startChatWithAnna()
        // Forced to an id the stub does not know.
        Px.chatId = "c-unknown"
        compose.onNodeWithText("My name is Anna").performClick()
        // Waits until the reply has replaced the id with a new chat.
        compose.waitFor { Px.chatId != "c-unknown" }
        val restarted = runBlocking { ChatRepo.get(Px.chatId!!) }
        // The restarted chat holds only the assistant's greeting, not the reply that was tapped.
        assertEquals("assistant", restarted.messages.single().role)
    }

    @Test fun offlineAndServerErrorsShowAMessageAndTryAgain() {
        network(on = false)
        val app = launch()
        compose.waitForText(text(R.string.msg_no_internet_try_again))
        // Offline, the start fails before any chat is created.
        assertNull(Px.chatId)
        network(on = true)
        compose.onNodeWithText(text(R.string.btn_try_again)).performClick()
        compose.waitForBubble(app, "Hello Anna")

        // A failing server, then one that answers with an empty reply.
        for (status in listOf(500, 200)) {
            StubServer.failWith = status
            try {
                compose.onNodeWithText("My name is Anna").performClick()
                compose.waitForText(text(R.string.msg_something_is_wrong_try_again))
            } finally {
                StubServer.failWith = null
            }
            compose.onNodeWithText(text(R.string.btn_try_again)).performClick()
            // Try again must remove the error row after each failure.
            compose.onNodeWithText(text(R.string.msg_something_is_wrong_try_again)).assertDoesNotExist()
        }
        // After both errors an option still sends and is answered.
        compose.onNodeWithText("My name is Anna").performClick()
        compose.waitForBubble(app, "You said My name is Anna")
    }
}
