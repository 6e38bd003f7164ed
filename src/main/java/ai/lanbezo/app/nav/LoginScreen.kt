/*
 * Signs the parent in with a Google account, then registers this device. A tap checks the network
 * and gets the account email through Credential Manager. It then calls DeviceRepo.add with that
 * email, and only after both succeed writes the returned ids, the email and the plan into Px and
 * calls onLoggedIn. Each failure shows as one string resource in message. registering drives the
 * loading overlay, which covers only the device call, not the account picker.
 */
package ai.lanbezo.app.nav

import ai.lanbezo.app.Px
import ai.lanbezo.app.R
import ai.lanbezo.app.Sx
import ai.lanbezo.app.Ux
import ai.lanbezo.app.compose.CopyrightText
import ai.lanbezo.app.compose.GradientBorderedText
import ai.lanbezo.app.compose.LoadingOverlay
import ai.lanbezo.app.model.Plan
import ai.lanbezo.app.repo.DeviceRepo
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Google sign-in, then the device is registered; user_id, device_id, email and plan are stored in
 * Px only when both succeed, and onLoggedIn follows.
 */
@Composable
fun LoginScreen(onLoggedIn: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var registering by remember { mutableStateOf(false) }
    // Holds a string resource id rather than text, so it is resolved in the current locale when
    // drawn. Nothing here sets it back to null, so an error stays until a newer one replaces it.
    var message by remember { mutableStateOf<Int?>(null) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            GradientBorderedText()
            Image(painter = painterResource(R.drawable.login), contentDescription = null, modifier = Modifier.size(160.dp))
            message?.let {
                Text(stringResource(it), color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
            }
            Button(onClick = {
                if (!Ux.isNetworkAvailable(context)) {
                    message = R.string.msg_no_internet_try_again
                    return@Button
                }
                // On the main thread whatever the composition's dispatcher: the screen's state is
                // written after DeviceRepo's IO work.
                scope.launch(Dispatchers.Main) {
                    val email = signInWithGoogle(context)
                    // A null email covers a cancelled picker, a failed request and a credential of
                    // another type alike, and all of them show as login required.
                    if (email == null) {
                        message = R.string.msg_login_required
                        return@launch
                    }
                    // The overlay is up only while DeviceRepo.add runs.
                    registering = true
                    val device = DeviceRepo.add(context, email)
                    registering = false
                    // A null device means registration failed; nothing has been written to Px yet,
                    // so the parent stays signed out.
                    if (device == null) {
                        message = R.string.msg_something_is_wrong_try_again
                        return@launch
                    }
                    Px.user_id = device.userId
                    Px.device_id = device.deviceId
                    Px.email = email
                    // Built from the three plan fields of DeviceResponse. expiresAt is passed
                    // through unchanged, and Plan reads it as epoch seconds.
                    Px.plan = Plan(device.plan, device.devices, device.expiresAt)
                    // Called last, so whatever comes next already finds the account in Px.
                    onLoggedIn()
                }
            }) {
                Text(stringResource(R.string.btn_google_login))
            }
            CopyrightText()
        }
        if (registering) LoadingOverlay()
    }
}

/**
 * The email of the Google account the user picks, or null when sign-in is refused or cancelled.
 */
private suspend fun signInWithGoogle(context: Context): String? {
    // setFilterByAuthorizedAccounts(false) offers every Google account on the device, not only
    // ones that signed in before. The server client id names the backend the ID token is issued
    // for.
    val option = GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(false)
        .setServerClientId(Sx.GOOGLE_SERVER_WEB_CLIENT_ID)
        .build()
    val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
    return try {
        // Suspends while the system account picker is open and resumes with the chosen credential.
        val credential = CredentialManager.create(context).getCredential(context, request).credential
        // Only a Google ID token credential is accepted. Its id is the account's email, which is
        // returned.
        if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)
            GoogleIdTokenCredential.createFrom(credential.data).id
        else null
    } catch (e: GetCredentialException) {
        Ux.log("Google sign-in: ${e.type} ${e.message}", isError = true)
        null
    }
}
