package handlers

import android.view.KeyEvent
import android.view.View
import app.model.enums.GenderOption
import com.rallabex.android.scenes.signup.GenderFragment

/** Gender screen rows and buttons; kind picks which of the two actions a listener runs. */
class GenderOptionClickListener(private val fragment: GenderFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = fragment.selectGender(if (kind == 0) GenderOption.Female else GenderOption.Custom)
}

class GenderChoiceClickListener(private val fragment: GenderFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = if (kind == 0) fragment.selectGender(GenderOption.Male) else fragment.onUserReady()
}

class ReferMeAsClickListener(private val fragment: GenderFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = if (kind == 0) fragment.selectGender(GenderOption.RatherNotSay) else fragment.showReferMeAsDialog()
}

/** Enter in the custom gender field goes on to the pronoun choice. */
class GenderKeyListener(private val fragment: GenderFragment) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) fragment.showReferMeAsDialog()
        return false
    }
}
