/*
 * Adapts Theme entries to dialog rows through data binding, reusing the binding kept on a recycled
 * row or else inflating row_dialog_theme, and shows each theme's title with the drawable named by
 * resFileName. Ids are theme ids and are declared stable, so a click listener gets the theme id,
 * not a position.
 */
package shared.common.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import app.databinding2.ListIconTitleAltBinding
import app.model.Theme
import com.bramemex.list.R

/**
 * Rows of the theme dialog: the theme's preview drawable, looked up by resFileName, and its title.
 * A row's id is the theme id, which the dialog hands back as the chosen theme.
 */
class ThemeAdapter(context: Context, themes: List<Theme>) :
    ArrayAdapter<Theme>(context, R.layout.row_dialog_theme, themes) {

    /**
     * -1 is returned only for a position that has no theme.
     */
    override fun getItemId(position: Int): Long = getItem(position)?.id ?: -1L

    override fun hasStableIds(): Boolean = true

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding: ListIconTitleAltBinding = convertView?.let { DataBindingUtil.getBinding(it) }
            ?: DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.row_dialog_theme, parent, false)
        val theme = getItem(position)
        binding.title.text = theme?.title
        // getIdentifier returns 0 for a missing name, and resource 0 clears the image.
        val drawableId = context.resources.getIdentifier(theme?.resFileName ?: "", "drawable", context.packageName)
        binding.icon.setImageResource(drawableId)
        return binding.root
    }
}
