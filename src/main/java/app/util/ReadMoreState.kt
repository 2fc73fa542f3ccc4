package app.util

import android.text.TextUtils
import android.view.View
import android.widget.TextView

/**
 * A long description shows its first three lines until tapped ([isClicked] false); once tapped it
 * shows in full.
 */
fun setReadMoreState(view: TextView, isClicked: Boolean) {
    view.maxLines = if (isClicked) Int.MAX_VALUE else 3
    view.ellipsize = if (isClicked) null else TextUtils.TruncateAt.END
    view.setOnClickListener(if (isClicked) null else View.OnClickListener { setReadMoreState(view, true) })
}
