/*
 * Re-runs bindProfile on an already bound small user row, refreshing its profile info line.
 */
package app.listitems

class SmallFollowAction(private val holder: SmallUserItem.SmallUserHolder) : () -> Unit {
    override fun invoke() {
        holder.bindProfile()
    }
}
