package app.util

import app.library.Episode
import app.media.DownloadUtil
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.rallabex.android.foundations.RallabexApplication

/**
 * Episode audio reads through the download cache first, so downloaded episodes play offline. The
 * cache key is the original url, the uri downloads are requested with.
 */
object MediaSourceFactory {
    private val dataSourceFactory by lazy {
        CacheDataSource.Factory()
            .setCache(DownloadUtil.downloadCache)
            .setUpstreamDataSourceFactory(DefaultDataSourceFactory(RallabexApplication.instance))
            .setCacheWriteDataSinkFactory(null)
    }

    /** The episode is the media item's tag, so the player can hand it back. */
    fun create(url: String, finalUrl: String?, episode: Episode): MediaSource {
        val mediaItem = MediaItem.Builder()
            .setUri(finalUrl ?: url)
            .setCustomCacheKey(url)
            .setMediaId(episode.id)
            .setTag(episode)
            .build()
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
    }
}
