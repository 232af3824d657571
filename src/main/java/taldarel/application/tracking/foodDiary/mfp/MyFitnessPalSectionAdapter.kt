/*
 * Lists the foods of one meal, with each cell showing the food's name above a nested list of its
 * nutrient rows. MyFitnessPalAdapter fills items per meal and redraws. Each food cell then hands
 * its food to its own MyFitnessPalRowAdapter.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.MyFitnessPalFood

class MyFitnessPalSectionAdapter(val context: Context) : RecyclerView.Adapter<MyFitnessPalSectionAdapter.ViewHolder>() {
    var items = emptyList<MyFitnessPalFood>()

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_cell_mfp_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items[position].name
        // Assigned before notifyDataSetChanged so the nested rows read this food. For a recycled
        // holder, this replaces the previous food.
        holder.adapter.item = items[position]
        holder.adapter.notifyDataSetChanged()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.mfp_meal_title)
        var list: RecyclerView = item.findViewById(R.id.mfp_meal_items)
        /**
         * One row adapter per holder, kept for the holder's lifetime and reused across binds.
         */
        var adapter: MyFitnessPalRowAdapter = MyFitnessPalRowAdapter()

        init {
            // Uses the context passed to this adapter, which the inner class can reach.
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
        }
    }
}
