/*
 * Calls bindCounts on the given profile fragment each time it is invoked.
 */
package app.social.users

import com.rallabex.android.scenes.social.user.ProfileFragment

class ProfileRefreshAction(private val fragment: ProfileFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.bindCounts()
    }

}
