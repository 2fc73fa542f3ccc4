/*
 * Same forwarding as EpisodeViewedHandler: the bound screen route, fragment and request code go to
 * EpisodeOpenAction.callback together with the boolean result.
 */
package analytics

import app.model.enums.ScreenRoute as EpisodeViewedFromType
import app.login.BaseFragment
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

internal class EpisodeViewedHandlerAlt(private val viewedFromType: EpisodeViewedFromType, private val fragment: BaseFragment, private val requestCode: Int) : FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "callback",
    "invoke\$callback(Lcom/rallabex/android/domain/enumtype/EpisodeViewedFromType;Lcom/rallabex/android/foundations/BaseFragment;IZ)V", 0), (Boolean) -> Unit {
  override fun invoke(p1: Boolean) {
    // Nothing is checked or changed before forwarding.
    EpisodeOpenAction.callback(viewedFromType,fragment, requestCode, p1)
  }
}
