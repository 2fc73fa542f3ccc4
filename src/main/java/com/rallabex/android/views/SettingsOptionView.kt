/*
 * Builds a settings row with a title, an optional description and a switch, all set from XML
 * attributes. Taps on the row go to a DispatchingClickListener and taps on the switch go to a
 * TabClickListener, each given this view. setSwitchState changes the switch from code, and
 * onSwitchChanged is a callback slot that callers can assign.
 */
package com.rallabex.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import app.listeners.DispatchingClickListener
import app.player.tabs.TabClickListener
import com.rallabex.android.R
import app.ui.ViewUtils

class SettingsOptionView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    init {
        inflate(context, R.layout.view_settings_option, this)
        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.SettingsOptionView)
        // Attribute indices: 2 is the title, 0 the description and 1 the initial switch state,
        // which defaults to off.
        findViewById<TextView>(R.id.titleTextView)?.run {
            setText(styledAttributes.getString(2))
        }

        findViewById<TextView>(R.id.descriptionTextView)?.run {
            setText(styledAttributes.getString(0))
        }
        // Hides the description when its text is empty or only whitespace, so a row without one
        // shows only the title.
        findViewById<TextView>(R.id.descriptionTextView)?.run {
            ViewUtils.setVisible(
                        this,
                findViewById<TextView>(R.id.descriptionTextView)?.text
                    ?.isNotBlank() ?: false
                    )
        }
        findViewById<SwitchMaterial>(R.id.optionSwitch)
            .setChecked(styledAttributes.getBoolean(1, false))
        styledAttributes.recycle()
        findViewById<ConstraintLayout>(R.id.settingsOption)
            ?.also {
                it.setOnClickListener    (DispatchingClickListener(this));
            }
        findViewById<SwitchMaterial>(R.id.optionSwitch)?.also{
                it.setOnClickListener    (TabClickListener(this));
            }

    }

    fun setSwitchState(on: Boolean) {
        findViewById<SwitchMaterial>(R.id.optionSwitch).setChecked(on)
    }

    @JvmField
    var onSwitchChanged: ((Boolean) -> Unit)? = null
}
