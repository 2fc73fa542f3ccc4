/*
 * Displays a retry panel that shows either a generic error layout or a no-connection layout,
 * depending on network state. updateView sends one analytics event per instance, the first time it
 * runs while a visible fragment is current. It then posts UI work to the main thread that wires
 * the tap targets, re-reads connectivity and toggles between the two layouts. When offline, it
 * also starts a background refresh of the view state. setCompactLayout only changes the height of
 * the retry item.
 */
package com.rallabex.android.views

import com.amplitude.api.Identify
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.UiUtils
import app.library.Query
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.paging.Paginated
import app.player.tabs.TabClickListener
import analytics.Analytics
import com.rallabex.android.R
import downloadui.RefreshRetryViewState
import app.util.StringUtils
import app.ui.ViewUtils
import org.json.JSONObject

class RetryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    var noConnection = false

    var forceSmall: Boolean = false
    private var viewLogged: Boolean = false
    var onRetry: (() -> Unit)? = null

    init {
        inflate(getContext(), R.layout.view_retry, this)

        updateView(false)
    }

    var haveDownloads: Boolean = false

    fun setCompactLayout(compact: Boolean) {
        findViewById<LinearLayout>(R.id.itemRetry).run {
            // Compact mode stretches the item to fill the parent; otherwise it wraps its content,
            // and it is centered horizontally either way.
            getLayoutParams().height = if (compact) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.CENTER_HORIZONTAL)
            requestLayout()
        }

        requestLayout()
    }

    fun updateView(forceSmall: Boolean) {
        this.forceSmall = forceSmall
        // viewLogged makes the logging below run at most once per view, even though init and later
        // callers both call updateView.
        if (!viewLogged) {
            viewLogged = true

            // start error logging
            val fragment = BaseFragment.currentFragment
            if (fragment != null && fragment.isVisible) {
                BaseFragment.currentFragment?.run {
                    val screenName = screenName
                    val paginated = screenName as? Paginated
                    val query: Query? = paginated?.getQuery()
                    val simpleName = StringUtils.screenName(screenName)
                    // Screens whose simplified name is shorter than two characters are not logged.
                    if (simpleName.length >= 2) {
                        val properties = JSONObject()
                        properties.put("fragmentName", simpleName)
                        Analytics.addDeviceInfo(properties)
                        if (query != null) {
                            properties.put("queryName", query)
                            properties.put("query", Analytics.listParamsToJson(query))
                        }
                        properties.put("forceSmall", forceSmall)

                        // The event name and the per-screen counter depend on connectivity, e.g.
                        // "Total retry error view Home" when online, increased by 1.
                        if (UiUtils.isNetworkConnected()) {
                            Analytics.sendEvent("On retry error view", properties)
                            Analytics.sendIdentify(Identify().add("Total retry error view " + simpleName, 1))
                        } else {
                            Analytics.sendEvent(
                                "On retry no connection view",
                                properties
                            )
                            val identify = Identify()
                            identify.add("Total retry no connection view " + simpleName, 1)
                            Analytics.sendIdentify(identify)
                        }
                    }
                }
            }
        }

        UiUtils.runOnMainThread {
            // Reads noConnection before it is refreshed below, so the root click listener depends
            // on the previous state; on the first call it is false and the listener is set.
            if (!noConnection) {
                setOnClickListener(DispatchingClickListener(this))
            }


            findViewById<AppCompatButton>(R.id.callToActionButton)?.run {
                setOnClickListener(TabClickListener(this@RetryView))
            }

            findViewById<TextView>(R.id.tapToRetryButton)?.run {
                setOnClickListener(DispatchingClickListener(this@RetryView))
            }
            noConnection = !UiUtils.isNetworkConnected()

            if (noConnection) {
                UiUtils.runInBackground(RefreshRetryViewState(this@RetryView))
            }

            // In the small offline case, the generic container is reused with the cloud icon and
            // offline title and the dedicated no-connection layout is hidden; otherwise exactly
            // one of the two layouts is visible, e.g. online shows retryContainer.
            if (forceSmall && noConnection) {
                findViewById<ImageView>(R.id.imageView)?.run {
                    setImageResource(R.drawable.ic_no_connection_cloud)
                }

                findViewById<TextView>(R.id.retryTitleTextView)?.run {
                    UiUtils.getStringRes(R.string.you_re_offline).run {
                        setText(this)
                    }
                }
                findViewById<LinearLayout>(R.id.retryContainer)?.run {
                    ViewUtils.setVisible(this, true)
                }
                findViewById<LinearLayout>(R.id.itemNoConnection)?.run {
                    ViewUtils.setVisible(this, false)
                }
            } else {
                findViewById<LinearLayout>(R.id.retryContainer)?.run {
                    ViewUtils.setVisible(this, !noConnection)
                }
                findViewById<LinearLayout>(R.id.itemNoConnection)?.run {
                    ViewUtils.setVisible(this, noConnection)
                }
            }
        }
    }
}
