package ai.lanbezo.app.model

/**
 * What device/add answers: the account, this device and the account's plan.
 */
data class DeviceResponse(val userId: String, val deviceId: String, val plan: String, val devices: Int, val expiresAt: Long)
