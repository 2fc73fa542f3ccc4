/*
 * Measures how far the current episode's playback moved since the last sample and, when that
 * movement fits the elapsed wall time, sends a listening analytics event, adds to the user's total
 * listening duration and, when online, posts start and stop positions to the episode's
 * listening-duration endpoint. The object keeps the last position per episode id, the last sample
 * time and a flag against overlapping reports across calls.
 */
package app.feed

import com.amplitude.api.Identify
import analytics.Analytics
import analytics.ListenLaterToggle
import app.api.BooleanCallbackMapper
import app.api.EpisodeApi
import app.network.NetworkHelper
import com.rallabex.android.scenes.tabpages.MainActivity
import org.json.JSONObject

object ListeningTracker {

    /** set while a listening event is being reported */
    var reporting = false

    /** last reported playback position per episode id */
    var lastPositions: MutableMap<String, Int> = LinkedHashMap()

    /** time of the previous sample */
    var lastSampleTime: Long = UiUtils.currentTimeSeconds

    /**
     * Reports the part listened since the last report, as the periodic report does; called when
     * the main screen pauses or goes away.
     */
    @JvmStatic
    fun stopListeningEpisode() = sendListeningDuration()

    @JvmStatic
    fun sendListeningDuration() {
        print("SendListeningDuration")
        val currentSeconds = UiUtils.getCurrentPlaybackSeconds()
        // Any failure reading the current episode ends the call quietly, as does an episode with
        // an empty id.
        val episode = UiUtils.runCatchingOrNull { MainActivity.episodeFragment.currentEpisode() } ?: return
        val id = episode.id
        if (id.isEmpty()) {
            return
        }
        try {
            if (lastPositions.getValue(id) > currentSeconds) {
                // playback went back, count from the new position
                lastPositions[id] = currentSeconds
                return
            }
        } catch (e: Throwable) {
            // getValue throws for an id never seen, so the first sample stores the position here;
            // lastDiff then comes out 0 and the call returns without reporting.
            lastPositions[id] = currentSeconds
        }

        // Episodes played from a playlist are skipped while the queue is empty, and their stored
        // position stays unchanged.
        if (episode.playlist != null && MainActivity.episodeFragment.playingQueue().size < 1) {
            return
        }

        val lastDiff = currentSeconds - lastPositions.getValue(id)
        if (lastDiff < 1) {
            return
        }

        UiUtils.updateEpisodeProgress(episode, currentSeconds)

        val timeDiff = UiUtils.currentTimeSeconds - lastSampleTime
        lastSampleTime = UiUtils.currentTimeSeconds

        // Position change divided by playback speed gives real listening time: 60 seconds advanced
        // at 2x speed counts as 30.
        val realSeconds = lastDiff / (MainActivity.episodeFragment.player?.playbackParameters?.speed ?: 1f)

        // report only if the position did not advance faster than the elapsed time allows
        if (!reporting && !(realSeconds > timeDiff + 4)) {
            lastPositions[id].toString()
            reporting = true
            val start = lastPositions.getValue(id)
            val viewedFromType = MainActivity.episodeFragment.currentEpisodeViewedFromType

            val event = JSONObject()
            event.put("name", episode.name)
            Analytics.addDeviceInfo(event)
            event.put("fromOffline", episode.isDownloaded)
            event.put("playingContext", Analytics.playingContextToJson(episode.playlist))
            event.put("episodeViewedFromType", viewedFromType.label)
            event.put("id", episode.id)
            // The percentage uses integer division and coerceAtLeast(1) keeps the divisor nonzero,
            // e.g. 90 of 360 seconds gives 25.
            event.put("episodeDuration", episode.duration)
            event.put("positionPercentage", currentSeconds * 100 / episode.durationInSeconds.coerceAtLeast(1))
            event.put("start", start)
            event.put("stop", currentSeconds)
            val duration = currentSeconds - start
            event.put("duration", duration)
            Analytics.sendEvent("Listening episode", event)

            val identify = Identify()
            identify.add("Total listening duration", duration)
            Analytics.sendIdentify(identify)

            // Offline, the stored position still moves to the current one, so this span is not
            // sent to the server later.
            if (!UiUtils.isNetworkConnected) {
                lastPositions[id] = currentSeconds
            } else {
                val cur = lastPositions.getValue(id)
                val playlist = episode.playlist
                val url = "${EpisodeApi.EPISODE_URL}/$id/listening-duration"

                val params = JSONObject()
                params.put("start", cur)
                params.put("stop", currentSeconds)
                if (playlist != null) {
                    val playingContext = JSONObject()
                    playingContext.put("name", playlist.name)
                    playingContext.put("ownerName", playlist.ownerName)
                    playingContext.put("contextId", playlist.customId)
                    playingContext.put("type", playlist.type.label)
                    // Only the first filter value is sent.
                    val filters = playlist.query.filters.values
                    if (!filters.isEmpty()) {
                        playingContext.put("filter", filters.first())
                    }
                    playingContext.put("sortBy", playlist.query.sort?.toString())
                    playingContext.put("position", playlist.position)
                    params.put("playingContext", playingContext)
                }

                NetworkHelper.enqueueAuthenticated(
                    2,
                    url,
                    params,
                    callback = {}
                )

                lastPositions[id] = currentSeconds
            }
            reporting = false
            return
        }
        // Reached when a report is in progress or the position jumped further than elapsed time
        // plus 4 seconds, e.g. 120 seconds advanced in 30 seconds at 1x; the position moves on
        // without reporting that span.
        lastPositions[id] = currentSeconds
    }
}
