/*
 * Adapts ListUnit entries to chooser rows through data binding, reusing the binding kept on a
 * recycled row or else inflating row_dialog_list. The item id is the list's own id and ids are
 * declared stable, so a click listener receives the list id rather than a position.
 */
package shared.common.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import app.databinding2.ListIconTitleBinding
import app.model.ListUnit
import app.util.ColorPalette
import com.bramemex.list.R

/**
 * Rows of the list chooser dialog: the list's icon in its colour and its title. A row's id is the
 * list id, which the dialog hands back as the chosen list. widgetColor 2 is the dark widget
 * dialog, whose icons take the bright palette colour.
 */
class ListItemAdapter(context: Context, lists: List<ListUnit>, private val widgetColor: Int) :
    ArrayAdapter<ListUnit>(context, R.layout.row_dialog_list, lists) {

    /**
     * -1 is returned only for a position that has no item.
     */
    override fun getItemId(position: Int): Long = getItem(position)?.id ?: -1L

    override fun hasStableIds(): Boolean = true

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding: ListIconTitleBinding = convertView?.let { DataBindingUtil.getBinding(it) }
            ?: DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.row_dialog_list, parent, false)
        val list = getItem(position)
        binding.title.text = list?.title
        // A null item falls back to colour id 0.
        val colors = ColorPalette.getPaletteColors(context, list?.colorId ?: 0)
        binding.icon.setColorFilter(if (widgetColor == 2) colors[4] else colors[0])
        return binding.root
    }
}
