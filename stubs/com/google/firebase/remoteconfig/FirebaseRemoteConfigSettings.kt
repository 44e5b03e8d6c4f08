// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config); the code uses the defaults.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}
