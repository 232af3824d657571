/*
 * Shows a MyFitnessPalTotal as eight fixed label/value rows, using the same cell layout and view
 * IDs as MyFitnessPalRowAdapter. It differs from that adapter only in converting each field with
 * toString() before display. The item is lateinit, so it must be assigned before the list first
 * binds. A replaced item only appears after notifyDataSetChanged is called.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.MyFitnessPalTotal

class MyFitnessPalTotalsAdapter : RecyclerView.Adapter<MyFitnessPalTotalsAdapter.ViewHolder>() {
    /**
     * Read on every bind. Reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: MyFitnessPalTotal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_cell_mfp_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Maps positions to nutrients in the same order as MyFitnessPalRowAdapter. For example,
        // position 0 shows "Calories" with the text of item.calories, and position 7 shows
        // "Fiber". A position outside 0 to 7 would leave the row's views untouched.
        when(position) {
            0 -> {
                holder.label.text = "Calories"
                holder.value.text = item.calories.toString()
            }
            1 -> {
                holder.label.text = "Carbs"
                holder.value.text = item.carbs.toString()
            }
            2 -> {
                holder.label.text = "Fat"
                holder.value.text = item.fat.toString()
            }
            3 -> {
                holder.label.text = "Protein"
                holder.value.text = item.protein.toString()
            }
            4 -> {
                holder.label.text = "Cholesterol"
                holder.value.text = item.cholesterol.toString()
            }
            5 -> {
                holder.label.text = "Sodium"
                holder.value.text = item.sodium.toString()
            }
            6 -> {
                holder.label.text = "Sugars"
                holder.value.text = item.sugars.toString()
            }
            7 -> {
                holder.label.text = "Fiber"
                holder.value.text = item.fiber.toString()
            }
        }
    }

    override fun getItemCount(): Int {
        // Must match the eight branches in onBindViewHolder.
        return 8
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var label: TextView = item.findViewById(R.id.mfp_item_label)
        var value: TextView = item.findViewById(R.id.mfp_item_value)
    }
}
