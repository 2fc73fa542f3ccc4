/*
 * Displays items through the standard ArrayAdapter rows, but overwrites each row's titleTextView
 * text with a run of spaces; rows without that id are returned unchanged.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.rallabex.android.R

class BlankTitleAdapter<T>(
    context: Context,
    resource: Int,
    objects: List<T>
) : ArrayAdapter<T>(context, resource, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val titleView = view.findViewById<TextView?>(R.id.titleTextView)
        titleView?.text = "                           "
        return view
    }
}
