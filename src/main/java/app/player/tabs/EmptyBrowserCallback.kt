package app.player.tabs

import android.support.v4.media.MediaBrowserCompat

/**
 * Media browser callback without overrides.
 */
class EmptyBrowserCallback : MediaBrowserCompat.ConnectionCallback()
