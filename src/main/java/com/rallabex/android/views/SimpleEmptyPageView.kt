/*
 * Fills an empty-page layout from XML attributes with an image, a title, a description and an
 * optional login button.
 */
package com.rallabex.android.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.rallabex.android.R
import app.ui.ViewUtils

class SimpleEmptyPageView(context: Context, attrs: AttributeSet) : ConstraintLayout(
    context, attrs
) {
    init {
        inflate(context, R.layout.view_simple_empty_page, this)
        val styledAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.SimpleEmptyPageView)
        findViewById<ImageView>(R.id.emptyPageImageView)?.run {
            // Index 1 is the image resource; when it is absent the id 0 is passed to
            // setImageResource.
            setImageResource(styledAttributes.getResourceId(1, 0))
        }
        findViewById<TextView>(R.id.emptyPageTitleTextView)?.run {
            // Index 3 holds the title and index 0 the description.
            setText(styledAttributes.getString(3))
        }
        findViewById<TextView>(R.id.emptyPageDescriptionTextView)?.run {
            setText(styledAttributes.getString(0))
        }
        // The login button stays visible unless the attribute at index 2 is explicitly false.
        val hasLogin = styledAttributes.getBoolean(2, true)
        findViewById<AppCompatButton>(R.id.loginButton)?.run {
            ViewUtils.setVisible(this,  hasLogin)
        }
        styledAttributes.recycle()
    }
}
