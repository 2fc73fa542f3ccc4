/*
 * Builds, on first access to the companion, the one database provider, download cache and download
 * manager that the download code shares. The cache sits in a "downloads" folder under the external
 * files directory, or the internal files directory when there is none. The manager fetches over
 * HTTP with a user agent built from the app version and Android release. The manager runs
 * downloads one at a time.
 */
package app.media

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.rallabex.android.foundations.RallabexApplication
import java.io.File

class DownloadUtil() {
    companion object {
        val databaseProvider: ExoDatabaseProvider = ExoDatabaseProvider(RallabexApplication.getInstance())
        val downloadCache: SimpleCache
        val downloadManager: DownloadManager

        init {
            val downloadContentDirectory: File =
                File(
                    RallabexApplication.getInstance().getExternalFilesDir(null)
                        ?: RallabexApplication.getInstance().filesDir,
                    "downloads"
                )
            // NoOpCacheEvictor never evicts, so downloaded media stays until it is removed
            // explicitly.
            downloadCache =
                SimpleCache(
                    downloadContentDirectory,
                    NoOpCacheEvictor(),
                    databaseProvider
                )

            // User agent: "<app>/<version> (Linux;Android <release>) ExoPlayerLib/2.14.1"
            val context: Context = RallabexApplication.getInstance()
            // "?" remains in the user agent when the package lookup fails.
            var versionName = "?"
            try {
                versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
            val userAgent =
                "Podwave/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") " + "ExoPlayerLib/2.14.1"

            downloadManager =
                DownloadManager(
                    RallabexApplication.getInstance(),
                    databaseProvider,
                    downloadCache,
                    DefaultHttpDataSourceFactory(userAgent)
                )

            // Queued requests run one after another rather than in parallel.
            downloadManager.setMaxParallelDownloads(1)
        }
    }

}
