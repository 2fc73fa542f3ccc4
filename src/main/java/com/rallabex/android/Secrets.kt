/*
 * Native key-based string lookups, backed by the "secrets" library that the companion loads on
 * class initialization.
 */
package com.rallabex.android

class Secrets {
    external fun getACCESS_TOKEN(key: String): String?
    external fun getAMPLITUDE_TOKEN(key: String): String?
    external fun getTRAILING_KEY(key: String): String?
    companion object {
        init {
            System.loadLibrary("secrets")
        }
    }

}
