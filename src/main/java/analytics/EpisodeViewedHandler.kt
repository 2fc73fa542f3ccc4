/*
 * Boolean result handler that binds a screen route, a fragment and a request code, and forwards
 * them with the result to EpisodeOpenAction.callback.
 */
package analytics

import app.model.enums.ScreenRoute as EpisodeViewedFromType
import app.login.BaseFragment
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

internal class EpisodeViewedHandler(private val viewedFromType: EpisodeViewedFromType, private val fragment: BaseFragment, private val requestCode: Int) : FunctionReferenceImpl(1, Intrinsics.Kotlin::class.java, "callback",
    "invoke\$callback(Lcom/rallabex/android/domain/enumtype/EpisodeViewedFromType;Lcom/rallabex/android/foundations/BaseFragment;IZ)V", 0), (Boolean) -> Unit {
  override fun invoke(p1: Boolean) {
    // The result flag is passed last, unchanged.
    EpisodeOpenAction.callback(viewedFromType, fragment, requestCode, p1);
  }
}
