/*
 * Re-runs the user row's bindProfile when invoked, reloading its avatar and profile info.
 */
package app.listitems

class FollowAction(private val holder: UserItem.UserHolder) : () -> Unit {
    override fun invoke() {
        holder.bindProfile()
    }
}
