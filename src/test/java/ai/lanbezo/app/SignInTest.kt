/*
 * Robolectric tests of signing in. ShadowCredentialManager signs in the account named by the
 * signin.account system property, or refuses when it is unset, and StubServer registers the
 * device. A success must fill Px, while each failure must show its own message and leave Px empty.
 */
package ai.lanbezo.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.StubServer

@RunWith(AndroidJUnit4::class)
class SignInTest {
    @get:Rule val compose = createEmptyComposeRule()

    @After fun close() = closeLaunched()

    /**
     * Clearing the property makes the next test start with no account on the device.
     */
    @After fun signOutOfTheDevice() {
        System.clearProperty("signin.account")
    }

    @Test fun signInRegistersTheDeviceAndLeadsToOnboarding() {
        network(on = true)
        System.setProperty("signin.account", "parent@example.com")
        launch()
        compose.onNodeWithText(text(R.string.btn_google_login)).performClick()
        // Registration ends on onboarding, and the stub gives a new user one device.
        compose.waitForText(text(R.string.label_get_started))
        assertEquals("parent@example.com", Px.email)
        assertNotNull(Px.user_id)
        assertNotNull(Px.device_id)
        assertEquals(1, Px.plan?.devices)
        assertEquals(true, Px.loggedIn)
    }

    /**
     * The three failures are tried in turn: offline, online with no account, and an account while
     * the server answers 500.
     */
    @Test fun signInFailuresShowTheirMessageAndStoreNothing() {
        network(on = false)
        launch()
        val signIn = compose.onNodeWithText(text(R.string.btn_google_login))
        signIn.performClick()
        compose.waitForText(text(R.string.msg_no_internet_try_again))

        network(on = true)
        signIn.performClick()
        compose.waitForText(text(R.string.msg_login_required))

        System.setProperty("signin.account", "parent@example.com")
        StubServer.failWith = 500
        try {
            signIn.performClick()
            compose.waitForText(text(R.string.msg_something_is_wrong_try_again))
        } finally {
            StubServer.failWith = null
        }
        // None of the three attempts may leave a user, an email or a login in Px.
        assertNull(Px.user_id)
        assertNull(Px.email)
        assertFalse(Px.loggedIn)
    }
}
