/*
 * Shows the nutrient values of a single food as a fixed list of eight label/value rows. The food
 * must be assigned to item before the list binds, because item is lateinit and reading it earlier
 * throws. MyFitnessPalSectionAdapter assigns it for each food cell and then redraws the list.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.MyFitnessPalFood

class MyFitnessPalRowAdapter : RecyclerView.Adapter<MyFitnessPalRowAdapter.ViewHolder>() {
    /**
     * Read on every bind, so replacing it needs a notifyDataSetChanged before the rows show the
     * new food.
     */
    lateinit var item: MyFitnessPalFood

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_cell_mfp_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position picks both the label and the field: position 3, for example, shows
        // "Protein" with item.protein. Values are assigned as they are, without conversion. Only
        // positions 0 to 7 are handled, matching getItemCount.
        when(position) {
            0 -> {
                holder.label.text = "Calories"
                holder.value.text = item.calories
            }
            1 -> {
                holder.label.text = "Carbs"
                holder.value.text = item.carbs
            }
            2 -> {
                holder.label.text = "Fat"
                holder.value.text = item.fat
            }
            3 -> {
                holder.label.text = "Protein"
                holder.value.text = item.protein
            }
            4 -> {
                holder.label.text = "Cholesterol"
                holder.value.text = item.cholesterol
            }
            5 -> {
                holder.label.text = "Sodium"
                holder.value.text = item.sodium
            }
            6 -> {
                holder.label.text = "Sugars"
                holder.value.text = item.sugars
            }
            7 -> {
                holder.label.text = "Fiber"
                holder.value.text = item.fiber
            }
        }
    }

    override fun getItemCount(): Int {
        // Tied to the eight branches in onBindViewHolder. A higher count would leave the extra
        // rows with whatever text their views already held.
        return 8
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var label: TextView = item.findViewById(R.id.mfp_item_label)
        var value: TextView = item.findViewById(R.id.mfp_item_value)
    }
}
