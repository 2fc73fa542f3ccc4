package analytics

import android.content.DialogInterface
import android.view.View
import app.api.NullCheckCallbackW
import app.api.PlaylistApi
import app.navigation.AppNavigator
import app.network.NetworkHelper
import com.rallabex.android.scenes.listen.playlist.EditPlaylistFragment
import com.rallabex.android.scenes.tabpages.MainActivity
import org.json.JSONObject

/**
 * Confirms "Delete playlist": deletes it on the server, then returns the tab to its start screen,
 * since the playlist page below the edit screen is gone. The button stays disabled while the request runs.
 */
class DeletePlaylistClick(private val button: View, private val fragment: EditPlaylistFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        button.isEnabled = false
        NetworkHelper.enqueueAuthenticated(3, PlaylistApi.BASE_URL + "/" + fragment.playlistId, JSONObject(),
            callback = NullCheckCallbackW { success: Boolean ->
                button.isEnabled = true
                if (success) MainActivity.popToRoot() else AppNavigator.showError()
            })
    }
}
