package adapter

import androidx.recyclerview.widget.RecyclerView
import app.adapter.fast.ListItem
import util.ItemFilter

/**
 * ItemFilter is the conversion step, so model and item types coincide.
 */
open class ItemAdapter<Item : ListItem<out RecyclerView.ViewHolder>> : HeaderAdapter<Item, Item>(ItemFilter as (Item) -> Item)
