package app.tabs.callbacks

import android.view.View
import app.clicks.MenuClickListener
import app.feed.UiUtils
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.fragments.MeFragment

/**
 * Rows of the Me tab. Kind 0 ("my code") shows the signed-in user's QR code, as the scanner
 * screen's my-code row does; any other kind shares the app's web address.
 */
class MeActionClickListener(private val fragment: MeFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> MenuClickListener.SHARE.onClick(view)
            else -> UiUtils.share(fragment.getString(R.string.app_name), "https://www.podcasts.example")
        }
    }
}
