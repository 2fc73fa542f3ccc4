/*
 * Reads the "url" string extra from an optional Intent, returning null when any part is missing.
 */
package com.rallabex.android.scenes.tabpages

import android.content.Intent

class IntentUrlProvider(private val intent: Intent?): () -> String? {
    override fun invoke(): String? {
        return intent?.extras?.getString("url") ?: return null
    }
}
