/*
 * Feeds a RecyclerView with food diary rows: when a MyFitnessPal object is set, two fixed rows for
 * it take positions 0 and 1, and each diary entry follows, shifted down by two. getItemCount and
 * onBindViewHolder must apply the same offset, or entries would be skipped or read past the list.
 * New data comes only through update, either called directly or through the bindItems data-binding
 * adapter, and it redraws every row. Row taps go to three nullable callbacks that the host
 * assigns.
 */
package taldarel.application.tracking.foodDiary.list.meals

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.taldarel.ptd.R

import taldarel.model.FoodDiaryEntry
import taldarel.model.MyFitnessPal

class FoodDiaryMealsAdapter(val context: Context): RecyclerView.Adapter<FoodDiaryMealsAdapter.ViewHolder>() {

    /**
     * Replaced as a whole by update; row positions map onto it after the MyFitnessPal offset.
     */
    var items: List<FoodDiaryEntry> = listOf()
    /**
     * When non-null, two MyFitnessPal rows are shown above the entries.
     */
    var mfp: MyFitnessPal? = null
    /**
     * These callbacks are read when a row is tapped, not when it is bound, so one assigned after
     * binding still fires; while it is null a tap does nothing.
     */
    var didSelectMeal: ((FoodDiaryEntry)-> Unit)? = null
    var didSelectMfp: ((MyFitnessPal)-> Unit)? = null
    var didSelectMfpTotals: ((MyFitnessPal)-> Unit)? = null

    /**
     * Looks up each view once per inflated cell; every id must exist in the row layout, or
     * building the holder fails when the null is assigned to a non-null property.
     */
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var title: TextView = item.findViewById(R.id.food_diary_meal_title)
        var summary: TextView = item.findViewById(R.id.food_diary_meal_summary)
        var thumb: ImageView = item.findViewById(R.id.food_diary_meal_thumbnail)
        var icon: ImageView = item.findViewById(R.id.food_diary_meal_icon)
        var iconBg: ConstraintLayout = item.findViewById(R.id.food_diary_thumbnail_bg)
        var mfpIcon: ImageView = item.findViewById(R.id.food_diary_meal_mfp)
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Index into items; with mfp set, adapter position 5 becomes entry 3.
        var currentPosition: Int = position
        // A recycled holder may still show an earlier entry's photo.
        Glide.with(holder.thumb).clear(holder.thumb)

        // INSERT MYFITNESSPAL ROWS, IF MFP
        mfp?.let { mfp ->
            if (position < 2) {
                if (position == 0) {
                    // Position 0 is the account row; it reuses the breakfast drawable tinted
                    // white.
                    holder.mfpIcon.visibility = View.VISIBLE
                    holder.iconBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorMyFitnessPal))
                    holder.title.text = "MyFitnessPal"
                    holder.summary.text = ""
                    val drawable = AppCompatResources.getDrawable(context, R.drawable.food_diary_breakfast)
                    holder.icon.setImageDrawable(drawable)
                    holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.white));
                    // Reads this.mfp at tap time rather than the bound value, so it always uses
                    // the latest update, and does nothing if mfp has since been cleared.
                    holder.itemView.setOnClickListener { this.mfp?.let { didSelectMfp?.invoke(it) } }
                    // Returning here stops the meal-row code below from overwriting this row.
                    return
                } else if (position == 1) {
                    holder.mfpIcon.visibility = View.VISIBLE
                    holder.iconBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorMyFitnessPal))
                    holder.title.text = "MyFitnessPal Daily Macros Totals"
                    holder.summary.text = ""
                    val drawable = AppCompatResources.getDrawable(context, R.drawable.food_diary_myfitnesspaltotals)
                    holder.icon.setImageDrawable(drawable)
                    holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.white));
                    holder.itemView.setOnClickListener { this.mfp?.let { didSelectMfpTotals?.invoke(it) } }
                    return
                }
            }
            else {
                // Skips the two MyFitnessPal rows: position 2 shows items[0].
                currentPosition -= 2
            }
        }

        // INSERT MEAL ROWS
        items.getOrNull(currentPosition)?.let { entry ->
            holder.mfpIcon.visibility = View.INVISIBLE
            holder.title.text = entry.name
            holder.summary.text = entry.description
            // Grey is the default background; feedback entries switch to slate and replace the
            // title.
            holder.iconBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCoolGrey))
            if (entry.is_feedback) {
                holder.iconBg.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSlate))
                holder.title.text = "Trainer Feedback"
            }
            // The icon loses a MyFitnessPal row's white filter, and a photo hides an earlier icon.
            holder.icon.clearColorFilter()
            // With a photo, the icon is emptied so only the thumbnail shows; without one, the
            // thumbnail stays clear from the Glide call at the top.
            if (entry.photo_url.isNotEmpty()) {
                holder.icon.setImageDrawable(null)
                Glide.with(holder.thumb).load(entry.photo_url).into(holder.thumb)
            }
            else {
                // Matching ignores case and the first keyword found wins, in the order breakfast,
                // lunch, dinner, snack, so "Snack after dinner" gets the dinner icon.
                if (entry.name.contains("breakfast", true)) {
                    val drawable = AppCompatResources.getDrawable(context, R.drawable.food_diary_breakfast)
                    holder.icon.setImageDrawable(drawable)
                }
                else if (entry.name.contains("lunch", true)) {
                    val drawable = AppCompatResources.getDrawable(context, R.drawable.food_diary_lunch)
                    holder.icon.setImageDrawable(drawable)
                }
                else if (entry.name.contains("dinner", true)) {
                    val drawable = AppCompatResources.getDrawable(context, R.drawable.food_diary_dinner)
                    holder.icon.setImageDrawable(drawable)
                }
                else if (entry.name.contains("snack", true)) {
                    val drawable = AppCompatResources.getDrawable(context, R.drawable.food_diary_snack)
                    holder.icon.setImageDrawable(drawable)
                }
                else {
                    val drawable = AppCompatResources.getDrawable(context, R.drawable.food_diary_other)
                    holder.icon.setImageDrawable(drawable)
                }
            }
            // Captures the entry bound to this row, so the tap reports this entry even if items is
            // later replaced before the row is rebound.
            holder.itemView.setOnClickListener { didSelectMeal?.invoke(entry) }
        }
    }

    /**
     * Must match the offset in onBindViewHolder: four entries plus mfp gives 6 rows, four entries
     * alone give 4.
     */
    override fun getItemCount(): Int {
        var count = items.size
        mfp?.let {
            count += 2
        }
        return count
    }

    /**
     * Every row, MyFitnessPal or meal, uses the same layout, so there is a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cell_food_diary_meal, parent, false)
        return ViewHolder(itemView)
    }

    fun update(items: List<FoodDiaryEntry>, mfp: MyFitnessPal?) {
        this.items = items
        this.mfp = mfp
        // Redraws all rows rather than computing a diff, since both the list and the MyFitnessPal
        // rows may change.
        notifyDataSetChanged()
    }

    companion object {
        /**
         * With requireAll false either attribute may be bound alone; a missing list becomes empty
         * and a missing mfp removes its two rows. The RecyclerView's adapter must already be a
         * FoodDiaryMealsAdapter when this runs.
         */
        @BindingAdapter(value = ["android:items", "android:mfp"], requireAll = false)
        @JvmStatic
        fun RecyclerView.bindItems(items: List<FoodDiaryEntry>?, mfp: MyFitnessPal?) {
            (this.adapter as FoodDiaryMealsAdapter).update(items ?: listOf(), mfp)
        }

    }
}
