package com.rallabex.android.scenes.tabpages.fragments

/**
 * Ignores the result of marking the notifications as seen
 */
object NotificationsSeenCallback : (Boolean) -> Unit {
    /**
     * A failed seen request changes nothing on screen.
     */
    override fun invoke(seen: Boolean) {
        // do nothing
    }
}
