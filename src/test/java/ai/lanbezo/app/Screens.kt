package ai.lanbezo.app

import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.model.Plan
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.StubServer

/** Test helpers: the state a signed-in parent leaves in Px, and the app's launches. */
fun signIn(vararg kids: Kid) {
    Px.user_id = "u-1"
    Px.device_id = "d-1"
    Px.email = "parent@example.com"
    Px.plan = Plan("Free", 1, System.currentTimeMillis() / 1000 + 86_400)
    Px.kids = kids.toList()
    Px.loggedIn = true
}

fun text(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<App>().getString(id, *args)

private val launched = mutableListOf<ActivityScenario<MainActivity>>()

fun launch(deepLink: Boolean = false): ActivityScenario<MainActivity> =
    (if (deepLink) ActivityScenario.launch(Intent(Intent.ACTION_VIEW, Uri.parse("lanbezo://open")).setPackage("ai.lanbezo.app"))
    else ActivityScenario.launch(MainActivity::class.java)).also { launched += it }

/** Closes what launch started, so no screen of one test goes on running into the next. */
fun closeLaunched() {
    launched.forEach { it.close() }
    launched.clear()
}

/** Waits 10 s at most for condition, running the main looper's clock meanwhile (frames, coroutines). */
fun ComposeTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); condition() }

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** The device online (with internet) or not, as Ux.isNetworkAvailable sees it; starts the stand-in server. */
fun network(on: Boolean) {
    StubServer.start()
    val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
}

/** The texts of the chat bubbles (Markwon TextViews) on screen. */
fun ActivityScenario<MainActivity>.bubbles(): List<String> {
    var texts = listOf<String>()
    onActivity { texts = textViews(it.window.decorView) }
    return texts
}

private fun textViews(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
    else -> emptyList()
}

fun ComposeTestRule.waitForBubble(scenario: ActivityScenario<MainActivity>, prefix: String): String {
    waitFor { scenario.bubbles().any { it.startsWith(prefix) } }
    return scenario.bubbles().last { it.startsWith(prefix) }
}

/** Online, the app launched and its chat with the signed-in kid Anna started. */
fun ComposeTestRule.startChatWithAnna(): ActivityScenario<MainActivity> {
    network(on = true)
    return launch().also { waitForBubble(it, "Hello Anna") }
}
