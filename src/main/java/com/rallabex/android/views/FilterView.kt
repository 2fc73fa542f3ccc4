/*
 * Wraps a button and a hidden spinner into one filter chip that can open a dropdown, show the
 * picked option and switch between a collapsed and an expanded style. Its XML attributes supply
 * the label, whether the dropdown is enabled, and an initial subscribed styling. Callers must pass
 * in the option labels and their matching Filter objects through setItems. The spinner then
 * reports picks back to onItemSelected, which forwards the Filter to the caller and restyles the
 * chip. Tapping the chip or its button runs onFilterClicked, which opens the spinner only when the
 * dropdown is enabled.
 */
package com.rallabex.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import analytics.FilterOptions
import app.feed.UiUtils
import app.library.Filter
import app.library.Topic
import app.subscription.ui.SocialButtonUtils
import com.rallabex.android.R
import app.ui.ViewUtils

class FilterView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), AdapterView.OnItemSelectedListener {
    var name: String = ""

    /**
     * Built from the label in init; its subscribed flag mirrors whether the chip currently shows
     * the light (expanded) or blue (collapsed) style.
     */
    lateinit var searchFilter: Topic

    private var dropdownEnabled: Boolean = false

    /**
     * Parallel to the spinner labels by position and assigned only by setItems, so a selection
     * callback that fires before setItems would throw on this lateinit property.
     */
    lateinit var queryFilters: List<Filter>

    /**
     * Gate for forwarding spinner picks; setItems clears it so the adapter reset and the delayed
     * preselection do not reach the callback until it is set back to true.
     */
    var itemSelectionEnabled: Boolean = false

    var onItemSelected: ((Int, Filter) -> Unit)? = null

    var onFilterClickedListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.view_filter, this)

        findViewById<ConstraintLayout>(R.id.viewFilter)?.run {
            setOnClickListener { onFilterClicked() }
        }
        findViewById<AppCompatButton>(R.id.filterButton)?.run {
            setOnClickListener { onFilterClicked() }
        }

        val spinner = findViewById<Spinner>(R.id.spinner)
        spinner.onItemSelectedListener = this@FilterView

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FilterView)

        // Attribute indices follow the FilterView styleable order: 0 is the label, 1 the dropdown
        // flag, 2 the subscribed flag; a missing label becomes an empty name, and "genre" would
        // become "Genre".
        name = (styledAttributes.getString(0) ?: "").replaceFirstChar { it.titlecase() }
        val subscribed = styledAttributes.getBoolean(2, false)
        dropdownEnabled = styledAttributes.getBoolean(1, false)

        searchFilter = Topic(name, name)

        spinner?.run { ViewUtils.setVisible(this, dropdownEnabled) }
        setButtonText(name)

        // Applies the opposite style to the current subscribed flag and flips that flag, so the
        // chip starts in a styled state from XML.
        if (subscribed) {
            val filter = searchFilter
            val filterView = findViewById<ConstraintLayout>(R.id.viewFilter)
            val filterButton = findViewById<AppCompatButton>(R.id.filterButton)
            val dropdownImageView = findViewById<ImageView>(R.id.dropdownImageView)
            if (filter != null && filterView != null && filterButton != null && dropdownImageView != null) {
                UiUtils.runDelayed(1000L) { }
                if (!filter.subscribed) {
                    SocialButtonUtils.styleLightDropdown(filterView, filterButton, dropdownImageView)
                    filter.subscribed = true
                } else {
                    SocialButtonUtils.styleBlueDropdown(filterView, filterButton, dropdownImageView)
                    filter.subscribed = false
                }
            }
        }

        styledAttributes.recycle()
    }

    fun onFilterClicked() {
        onFilterClickedListener?.invoke()
        if (dropdownEnabled) {
            findViewById<Spinner>(R.id.spinner).performClick()
        }
    }

    /**
     * With a callback set and selection disabled, the pick is dropped before the button text is
     * updated; with no callback, only the text and style change.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (onItemSelected != null) {
            if (!itemSelectionEnabled) {
                return
            }
            onItemSelected?.invoke(position, queryFilters.get(position))
        }
        updateButtonText(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Index 0 is the "no choice" entry: the chip shows its own name and collapses; any other index
     * shows that spinner label, e.g. index 2 shows the third label, and expands.
     */
    fun updateButtonText(selectedIndex: Int) {
        if (selectedIndex == DEFAULT_SELECTED_INDEX) {
            findViewById<AppCompatButton>(R.id.filterButton)?.run {
                setText(name)
            }
            collapseFilter()
        } else {
            expandFilter()
            findViewById<AppCompatButton>(R.id.filterButton)?.run {
                setText(this@FilterView.findViewById<Spinner>(R.id.spinner).getItemAtPosition(selectedIndex).toString())
            }
        }
    }

    fun setButtonText(name: String) {
        findViewById<AppCompatButton>(R.id.filterButton)?.run {
            setText(name)
        }
    }

    fun expandFilter() {
        searchFilter.subscribed = true
        SocialButtonUtils.styleLightDropdown(
            findViewById<ConstraintLayout>(R.id.viewFilter),
            findViewById<AppCompatButton>(R.id.filterButton),
            findViewById<ImageView>(R.id.dropdownImageView)
        )
    }

    fun collapseFilter() {
        searchFilter.subscribed = false
        SocialButtonUtils.styleBlueDropdown(
            findViewById<ConstraintLayout>(R.id.viewFilter),
            findViewById<AppCompatButton>(R.id.filterButton),
            findViewById<ImageView>(R.id.dropdownImageView)
        )
    }

    /**
     * Rejects mismatched lists, e.g. 3 labels with 2 filters, by throwing Error; the initial
     * selection is posted with a 1 ms delay and then run on the main thread, after the adapter is
     * in place.
     */
    fun setItems(items: List<String>, queryFilters: List<Filter>, selectedIndex: Int) {
        itemSelectionEnabled = false
        if (items.size != queryFilters.size) {
            throw Error("Lists not same")
        }

        findViewById<Spinner>(R.id.spinner).run {
            setAdapter(FilterOptions.createSpinnerAdapter(items))
        }

        this.queryFilters = queryFilters
        UiUtils.runDelayed(1L) { UiUtils.runOnMainThread(SelectFilterAction(this, selectedIndex)) }
    }


    companion object {
        private const val DEFAULT_SELECTED_INDEX = 0
    }
}
