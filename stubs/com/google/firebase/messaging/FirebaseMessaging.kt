// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): hands out a registration
// token made once per process (no Google Play services here).
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.security.SecureRandom

class FirebaseMessaging private constructor() {
    private val registrationToken: String by lazy {
        val bytes = ByteArray(24).also { SecureRandom().nextBytes(it) }
        bytes.joinToString("") { "%02x".format(it) }
    }

    val token: Task<String>
        get() = Task.done(registrationToken)

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
