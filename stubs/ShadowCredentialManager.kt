/*
 * STAND-IN, not the real service: the device's credential service (Google sign-in) under Robolectric.
 * It signs in the Google account that the setting signin.account names (-Dsignin.account=...) and
 * refuses, as with no account on the device, when none is set. Registered in robolectric.properties.
 */
package stubs

import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        val account = System.getProperty("signin.account")
        executor.execute {
            if (account.isNullOrBlank()) {
                callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No Google account is signed in"))
            } else {
                val token = Base64.encodeToString(account.toByteArray(), Base64.NO_WRAP)
                val google = GoogleIdTokenCredential.Builder().setId(account).setIdToken(token).build()
                callback.onResult(GetCredentialResponse(Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, google.data)))
            }
        }
    }
}
