// Stand-in for Firebase Auth (not served here): there is no Firebase project to sign in to, so
// every sign-in fails with "not signed in" and signOut has nothing to clear.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface AuthResult

class FirebaseAuth private constructor() {
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        Tasks.forException(IllegalStateException("No se inició sesión: Firebase Auth no está disponible."))

    fun signOut() {}

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
