/*
 * Builds one recommendation notification from a feed record. The id, name and viewed fields are
 * optional and fall back to defaults. The nested episode and the creation date are required.
 */
package app.api

import app.feed.IdReader
import app.feed.NameReader
import app.feed.RecordIdReader
import app.feed.ViewedFlagReader
import app.feed.DateParser
import app.feed.parseEpisode
import app.feed.UiUtils.runCatchingOrNull
import app.model.enums.NotificationType
import app.data.NotificationModel
import org.json.JSONObject

object RecommendationParser : (JSONObject) -> NotificationModel {
    override fun invoke(json: JSONObject): NotificationModel {
        // The record id is tried first and the plain id second. The id is an empty string when
        // neither yields a value.
        val id = runCatchingOrNull { RecordIdReader(json).invoke() } ?: runCatchingOrNull { IdReader(json).invoke() } ?: ""
        val subtitle = runCatchingOrNull { NameReader(json).invoke() } ?: ""
        val viewed = runCatchingOrNull { ViewedFlagReader(json).invoke() } ?: false
        // The episode lives at "on" then "episode". A missing key at either level makes
        // getJSONObject throw JSONException out of invoke.
        val episodeJson = json.getJSONObject("on").getJSONObject("episode")
        // getString throws JSONException if "createdAt" is absent, so the record has no default
        // date.
        val created = DateParser.parse(json.getString("createdAt"))
        val episode = parseEpisode(episodeJson)
        return NotificationModel(id, subtitle, created, episode, NotificationType.RECOMMENDATION, viewed)
    }
}
