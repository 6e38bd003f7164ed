package ai.lanbezo.app

import ai.lanbezo.app.nav.ChatScreen
import ai.lanbezo.app.nav.LoginScreen
import ai.lanbezo.app.nav.MainCallbacks
import ai.lanbezo.app.nav.MainNavHost
import ai.lanbezo.app.nav.OnboardingScreen
import ai.lanbezo.app.nav.LocalMainCallbacks
import ai.lanbezo.app.ui.theme.KidGPTAITheme
import ai.lanbezo.app.viewmodel.ChatViewModel
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel


class MainActivity : ComponentActivity() {
    private lateinit var viewModel: ChatViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handle the deep link passed in the initial Intent
        handleDeepLink(intent)
        enableEdgeToEdge()

        setContent {
            // Returns the activity-scoped instance, the same one handleDeepLink may already have
            // created, so a cold-start gotoSetting survives.
            viewModel = viewModel()
            val mainCallbacks = MainCallbacks(
                onLogout = ::onLogout
            )

            KidGPTAITheme(
                darkTheme = isSystemInDarkTheme()
            ) {
                // Provide the callbacks to the entire composition tree
                CompositionLocalProvider(
                    LocalMainCallbacks provides mainCallbacks
                ) {
                    // The state-driven UI: Based on viewModel state, display the correct screen.
                    when {
                        // The login check is the highest priority.
                        // If not logged in, ALWAYS show the authentication screen.
                        !viewModel.loggedIn -> {
                            // onLoggedIn updates the state, triggering recomposition.
                            LoginScreen(onLoggedIn = ::onLoggedIn)
                        }
                        // Branch order is priority: logged out, then no kids, then navigation
                        // flags, so a pending gotoSetting waits until a kid exists.
                        viewModel.kids.isEmpty() -> {
                            // If logged in but no kids, show the onboarding screen to add a child.
                            OnboardingScreen(viewModel,onKidAdded = { kid -> viewModel.addKid(kid) })
                        }
                        // Either flag routes to the nav host; onLogout resets them alongside
                        // logging out.
                        viewModel.gotoHistory || viewModel.gotoSetting -> {
                            MainNavHost(viewModel)
                        }
                        else -> {
                            // The default state: show the main chat screen.
                            ChatScreen(viewModel)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs when the activity is already running; the flag lands on the existing ViewModel.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Ux.log("handle deep link")

        // Handle the deep link when the activity is already running
        handleDeepLink(intent)
    }

    /**
     * viewModel is assigned during first composition, before LoginScreen can call this.
     */
    private fun onLoggedIn() {
        viewModel.updateLoggedIn(true)
    }

    private fun onLogout() {
        viewModel.updateLoggedIn(false)
        viewModel.resetNavigationFlags()
    }

    /**
     * Not cancelable, so only OK closes it; onOk runs after the dialog is dismissed.
     */
    private fun Context.showDialog(message: String, onOk: (() -> Unit)? = null) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.app_name))
            .setMessage(message)
            .setPositiveButton(this@MainActivity.getString(android.R.string.ok)) { d, _ ->
                d.dismiss()
                onOk?.invoke()
            }
            .setCancelable(false)
            .show()
    }

    private fun handleDeepLink(intent: Intent) {
        val action = intent.action
        val data: Uri? = intent.data

        if (Intent.ACTION_VIEW == action && data != null) {
            // Check if the URI scheme is 'lanbezo' and the host is 'open'
            if (data.scheme == "lanbezo" && data.host == "open") {
                Ux.log("Launched via lanbezo://open")

                // On a cold start the composition has not assigned the ViewModel yet
                if (!::viewModel.isInitialized) {
                    viewModel = ViewModelProvider(this)[ChatViewModel::class.java]
                }
                // Trigger the action you want to perform
                viewModel.gotoSetting = true
            }
        }
    }
}
