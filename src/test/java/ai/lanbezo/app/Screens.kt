package ai.lanbezo.app

import ai.lanbezo.app.model.Kid
import ai.lanbezo.app.model.Plan
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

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

fun launch(deepLink: Boolean = false): ActivityScenario<MainActivity> =
    if (deepLink) ActivityScenario.launch(Intent(Intent.ACTION_VIEW, Uri.parse("lanbezo://open")).setPackage("ai.lanbezo.app"))
    else ActivityScenario.launch(MainActivity::class.java)

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
