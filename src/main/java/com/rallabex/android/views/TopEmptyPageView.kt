/*
 * A compound view that inflates an empty-page layout into itself. It fills the title, image and
 * description from attributes under the TopEmptyPageView styleable.
 */
package com.rallabex.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.rallabex.android.R

class TopEmptyPageView(
        context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_top_empty_page, this)

        // Styleable indices: 0 = description, 1 = image, 2 = title
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopEmptyPageView)

        findViewById<TextView>(R.id.topEmptyPageTitleTextView)?.apply {
            text = typedArray.getString(2)
        }

        // If no image attribute is given, the large subscriptions drawable is used.
        findViewById<ImageView>(R.id.topEmptyPageImageView)?.setImageResource(
            typedArray.getResourceId(1, R.drawable.ic_subscriptions_large))

        findViewById<TextView>(R.id.topEmptyPageDescriptionTextView)?.apply {
            text = typedArray.getString(0)
        }

        // The TypedArray is recycled after the last read, so it must not be read after this line.
        typedArray.recycle()
    }
}
