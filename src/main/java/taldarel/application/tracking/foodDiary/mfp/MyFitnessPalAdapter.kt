/*
 * Shows a list of meals in which each cell holds the meal's name and a nested list of its foods.
 * Each nested list is driven by a MyFitnessPalSectionAdapter, which in turn nests a
 * MyFitnessPalRowAdapter for each food. Data enters through update or through the android:items
 * binding adapter, and either one replaces the whole list and redraws every cell. When a meal cell
 * is bound, it pushes that meal's foods into its own nested adapter.
 */
package taldarel.application.tracking.foodDiary.mfp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.model.MyFitnessPalMeal

class MyFitnessPalAdapter(val context: Context) : RecyclerView.Adapter<MyFitnessPalAdapter.ViewHolder>() {
    /**
     * Replaced as a whole by update. Until then it is empty, so the list shows no cells.
     */
    var items = emptyList<MyFitnessPalMeal>()

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_cell_mfp_section, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = items[position].name
        // The nested adapter is created once per holder and reused, so a recycled cell swaps in
        // the new meal's foods and redraws its whole nested list.
        holder.adapter.items = items[position].foods
        holder.adapter.notifyDataSetChanged()
    }

    fun update(items: List<MyFitnessPalMeal>) {
        this.items = items
        notifyDataSetChanged()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.mfp_section_title)
        var list: RecyclerView = item.findViewById(R.id.mfp_section_list)
        var adapter: MyFitnessPalSectionAdapter = MyFitnessPalSectionAdapter(context)

        init {
            // The layout manager uses the context passed to the outer adapter, which this inner
            // class can reach.
            list.layoutManager = LinearLayoutManager(context)
            list.adapter = adapter
        }
    }

    companion object {
        /**
         * Casts the RecyclerView's current adapter, so a MyFitnessPalAdapter must already be
         * attached when the binding runs. A null list is shown as an empty one.
         */
        @JvmStatic
        @BindingAdapter(value = ["android:items"], requireAll = false)
        fun RecyclerView.bindItems(items: List<MyFitnessPalMeal>?) {
            (adapter as MyFitnessPalAdapter).update(items ?: emptyList())
        }
    }
}
