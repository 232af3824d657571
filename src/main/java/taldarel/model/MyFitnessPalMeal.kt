/*
 * One named meal of a MyFitnessPal day, with its foods.
 */
package taldarel.model

data class MyFitnessPalMeal(val name: String = "", val foods: List<MyFitnessPalFood> = listOf())
