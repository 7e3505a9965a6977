// Stand-in for Firebase Auth (com.google.firebase:firebase-auth is not served here): a credential
// only carries what it was made from.
package com.google.firebase.auth

open class AuthCredential(val provider: String, val idToken: String?)
