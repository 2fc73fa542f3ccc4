/*
 * Lets the user choose podcast topics in a three-column grid and enables the continue button only
 * once at least three topics are selected. onCreate fills a FastAdapter from
 * PodcastCategoryOptions.categories and preselects three of them. The static instance field lets
 * the delayed callback reach the live activity and its selectedTopics list, and onDestroy clears
 * it. Clicks on continue go to a DispatchingClickListener, and the paging hooks keep whatever
 * scroll listener and query they are given.
 */
package com.rallabex.android.scenes.onboarding

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.PodcastCategoryOptions
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.Query
import app.library.Tag
import app.listeners.DispatchingClickListener
import app.listitems.TopicItem
import app.login.BaseActivity
import app.login.EndlessScrollListener
import app.paging.Paginated
import app.subscription.ui.InputWindowUtils
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

class PickTopicsActivity : BaseActivity(), Paginated {
  lateinit var itemTopicAdapter: ItemAdapter<TopicItem>
  lateinit var fastAdapter: FastAdapter<TopicItem>
  var footer: EndlessScrollListener? = null
  @JvmField
  val selectedTopics = mutableListOf<Tag>()

  override fun onCreate(savedInstanceState: Bundle?) {
    // This is set first so that the preselection loop and the delayed button update below can
    // reach this activity through instance.
    instance = this
    // Entering this screen marks onboarding as not passed in the stored preferences.
    RallabexApplication.getInstance().preferences.setOnboardingPassed(false)

    setTheme(R.style.AppTheme)
    InputWindowUtils.setStatusBarColorCompat(window, AppGlobals.getColorRes(R.color.backgroundColor))
    InputWindowUtils.setFullscreenUiFlags(window)
    super.onCreate(savedInstanceState)
    val toolbar = supportActionBar
    if (toolbar != null) {
      toolbar.hide()
    }

    setContentView(R.layout.activity_pick_topics)

    // This guard stops the list from being built, and the defaults from being selected, a second
    // time if onCreate runs again on the same object.
    if (!::fastAdapter.isInitialized) {
      itemTopicAdapter = ItemAdapter()
      fastAdapter = FastAdapter.with(itemTopicAdapter)

      PodcastCategoryOptions.categories.forEach { topic ->
        if (topic.id in arrayOf("news", "government", "comedy")) {
          topic.selected = true
          instance?.selectedTopics?.add(topic)
        }
        itemTopicAdapter.add(TopicItem(topic))
      }

      fastAdapter.notifyAdapterDataSetChanged()
    }

    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(this, 3)
    findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fastAdapter
    findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
    findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = null

    // The button state is refreshed after 1.5 seconds through instance, so nothing happens if the
    // activity was destroyed in between.
    UiUtils.runDelayed(1500L) {
      instance?.updateContinueButton()
    }
  }

  override fun initViews() {
    findViewById<AppCompatButton>(R.id.continueButton)?.setOnClickListener(DispatchingClickListener(this))
  }

  override fun onDestroy() {
    super.onDestroy()
    instance = null
  }

  /**
   * With two selected topics the button is dimmed to half opacity and disabled. With three or more
   * it is fully opaque and enabled.
   */
  fun updateContinueButton() {
    if (selectedTopics.size < 3) {
      findViewById<AppCompatButton>(R.id.continueButton)?.setAlpha(0.5f)
      findViewById<AppCompatButton>(R.id.continueButton)?.isEnabled = false
    } else {
      findViewById<AppCompatButton>(R.id.continueButton)?.setAlpha(1f)
      findViewById<AppCompatButton>(R.id.continueButton)?.isEnabled = true
    }
  }

  var topicsState: Query = Query()
  override fun getQuery() = topicsState
  override fun getPaginator(): EndlessScrollListener? = footer

  override fun setListener(listener: EndlessScrollListener?) {
    footer = listener
  }

  override fun getRecyclerView(): RecyclerView? {
    return findViewById(R.id.recyclerView)
  }

  override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
    throw UninitializedPropertyAccessException("lateinit property footerAdapter has not been initialized")
  }

  companion object {
    var instance: PickTopicsActivity? = null
  }
}
