/*
 * Fills an empty-state panel once from XML attributes, putting the title from index 1 and the
 * description from index 0 into the inflated text views.
 */
package com.rallabex.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rallabex.android.R

class NoContentView(context: Context, attrs: AttributeSet) : ConstraintLayout(
    context, attrs
) {
    init {
        inflate(context, R.layout.view_no_content, this)
        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.NoContentView)
        findViewById<TextView>(R.id.emptyPageTitleTextView)?.run {
            setText(styledAttributes.getString(1))
        }
        findViewById<TextView>(R.id.emptyPageDescriptionTextView)?.run {
            setText(styledAttributes.getString(0))
        }
        styledAttributes.recycle()
    }
}
