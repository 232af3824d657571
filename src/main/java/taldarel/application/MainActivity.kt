/*
 * Starts the tracking coordinator on this activity's fragment manager, then puts the day list in
 * the content area.
 */
package taldarel.application

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import taldarel.application.tracking.foodDiary.list.meals.FoodDiaryMealsFragment
import taldarel.coordinators.TrackingCoordinator

/**
 * The launcher: today's food diary.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come first, because every show call of the coordinator needs the manager set
        // here.
        TrackingCoordinator.start(supportFragmentManager)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, FoodDiaryMealsFragment()).commit()
    }
}
