/*
 * No-argument callback that reruns bindDetails on its captured view holder.
 */
package podcast.list

import kotlin.jvm.internal.Lambda

class BindDetailsLambda(val holder: PodcastMediumItem.MediumViewHolder): Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        holder.bindDetails()
    }
}
