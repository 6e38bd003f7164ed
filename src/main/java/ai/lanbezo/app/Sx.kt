/*
 * Holds compile-time constants: debug flag, log tag, base URLs, sign-in client ID and version
 * number.
 */
package ai.lanbezo.app

class Sx {
    companion object {
        const val DEBUG = true
        const val TAG = "lanbezo"
        const val URL = "https://app.example"
        const val API = "https://api.example"
        const val GOOGLE_SERVER_WEB_CLIENT_ID = "YOUR_GOOGLE_SERVER_WEB_CLIENT_ID"
        const val VERSION = 1
    }
}
