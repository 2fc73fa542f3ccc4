package analytics

import android.content.DialogInterface
import app.api.UsersApi
import app.items.ShowErrorIfFalse
import org.json.JSONObject

/** Confirms TurnOffAllClick: switches off recommendation notifications on the server. */
object TurnOffAllConfirmClick : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        UsersApi.updateNotificationsSettings(JSONObject().put("recommendedEpisodesAndPodcasts", false), ShowErrorIfFalse)
    }
}
