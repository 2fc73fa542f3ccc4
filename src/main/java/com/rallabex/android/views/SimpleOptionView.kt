/*
 * Shows an option row with an icon and a text, both set from XML attributes. An attribute flag can
 * recolor both with R.color.blue. setTrailingText later replaces the same text that init set.
 */
package com.rallabex.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.AppGlobals
import app.feed.UiUtils
import com.rallabex.android.R

class SimpleOptionView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    init {
        inflate(getContext(), R.layout.view_simple_option, this)
        val styledAttributes =
            getContext().obtainStyledAttributes(attrs, R.styleable.SimpleOptionView)
        findViewById<TextView>(R.id.editText)?.run {
            setText(styledAttributes.getString(2))
        }
        // Index 2 is the text, index 1 the icon resource (0 when absent) and index 0 the
        // showAsGreen flag.
        findViewById<ImageView>(R.id.imageView)?.run {
            setImageResource(styledAttributes.getResourceId(1, 0))
        }
        val showAsGreen = styledAttributes.getBoolean(0, false)
        // When the showAsGreen flag is set, the text color and the icon tint both use
        // R.color.blue.
        if (showAsGreen) {
            var blueColor = AppGlobals.color(colorId = R.color.blue)
            findViewById<TextView>(R.id.editText)?.run {
                setTextColor(AppGlobals.color(colorId = R.color.blue))
            }
            UiUtils.tintImageView(blueColor, findViewById<ImageView>(R.id.imageView))
        }
        styledAttributes.recycle()
    }

    /**
     * Writes into the same editText view that holds the label from attribute index 2, so the label
     * is overwritten.
     */
    fun setTrailingText(text: String) {
        findViewById<TextView>(R.id.editText)?.run {
            setText(text)
        }
    }
}
