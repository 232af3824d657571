/*
 * Robolectric tests that launch MainActivity and drive the food diary through its views: listing a
 * day, adding, editing, deleting, photos, failed calls and both MyFitnessPal screens. Each test
 * runs a local FoodDiaryServer and points the app at it through the ptd.server property before
 * launching. Replies reach the app by way of the main looper, so every wait idles that looper
 * while polling. Dialogs are found among the activity's fragments.
 */
package taldarel

import FoodDiaryServer
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import taldarel.application.MainActivity
import taldarel.application.tracking.foodDiary.edit.FoodDiaryEditMealFragment
import taldarel.application.tracking.foodDiary.list.meals.FoodDiaryMealsAdapter
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalFragment
import taldarel.application.tracking.foodDiary.mfp.MyFitnessPalTotalsFragment

/**
 * The food diary's jobs, from the launcher activity against the server stand-in seeded with
 * stubs/server/seed.json.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class FoodDiaryTest {
    private lateinit var server: FoodDiaryServer
    /**
     * Port of the current server as start returns it. It is passed back on a restart so the
     * address the app already holds still reaches the server.
     */
    private var port = 0
    private lateinit var activity: MainActivity

    @Before
    fun startServer() = startServer(File("stubs/server/seed.json"))

    @After
    fun stopServer() {
        server.stop()
    }

    private fun startServer(seed: File, onPort: Int = 0) {
        server = FoodDiaryServer(seed)
        port = server.start(onPort)
        // NetworkProvider reads this property each time ptdApi is called, and FoodDiaryViewModel
        // keeps the API it got. So it must be set before launch, and later restarts reuse the same
        // port.
        System.setProperty("ptd.server", "http://localhost:$port/")
    }

    /**
     * Runs the work queued on the main looper, then checks condition, sleeping 10 ms between
     * tries. After 1500 tries, about 15 seconds of sleep, the test fails.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out waiting for $what")
    }

    /**
     * Returns the view and all its descendants, each parent before its children and siblings in
     * child order, so destructuring follows the form's row order.
     */
    private fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).tree() } } ?: listOf())

    private inline fun <reified T : View> View.all() = tree().filterIsInstance<T>()

    /**
     * activity.findViewById searches only the activity's window, not its dialogs.
     */
    private fun mealsList() = activity.findViewById<RecyclerView>(R.id.food_diary_meals_list_view)

    /**
     * Only rows the RecyclerView has attached count. The h2000dp qualifier gives a screen tall
     * enough for every row.
     */
    private fun rows() = (0 until mealsList().childCount).map { mealsList().getChildAt(it) }

    private fun titles() = rows().map { it.findViewById<TextView>(R.id.food_diary_meal_title).text.toString() }

    /**
     * setup() creates, starts, resumes and shows the activity. The list then loads over the
     * network, so launch waits until exactly rowCount rows appear.
     */
    private fun launch(rowCount: Int) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the day list") { rows().size == rowCount }
    }

    /**
     * TrackingCoordinator shows its dialogs on this same fragment manager, so open forms and
     * screens are found among its fragments.
     */
    private inline fun <reified T : DialogFragment> dialogs() = activity.supportFragmentManager.fragments.filterIsInstance<T>()

    /**
     * Clicks the first row with this title; a title with no match gives index -1, which throws.
     */
    private fun openMeal(title: String): View {
        rows()[titles().indexOf(title)].performClick()
        waitFor("the meal form") { dialogs<FoodDiaryEditMealFragment>().isNotEmpty() }
        return dialogs<FoodDiaryEditMealFragment>().single().requireView()
    }

    private fun save(form: View) = form.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)

    private fun formClosed() = dialogs<FoodDiaryEditMealFragment>().isEmpty()

    private fun latestAlert() = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * The seeded day has four rows, with both MyFitnessPal rows before the entries. A feedback row
     * is told apart from a meal by its thumbnail background.
     */
    @Test
    fun startShowsTodaysDiaryWithMyFitnessPalRowsFirst() {
        launch(4)
        rows().forEach { println("Row: " + it.all<TextView>().joinToString(" | ") { view -> view.text }) }
        assertEquals(listOf("MyFitnessPal", "MyFitnessPal Daily Macros Totals", "Breakfast", "Trainer Feedback"), titles())
        val feedback = rows()[3]
        assertEquals("Good protein today, more water tomorrow.", feedback.findViewById<TextView>(R.id.food_diary_meal_summary).text)
        assertEquals(activity.getColor(R.color.colorSlate), (feedback.findViewById<View>(R.id.food_diary_thumbnail_bg).background as ColorDrawable).color)
        assertEquals(activity.getColor(R.color.colorCoolGrey), (rows()[2].findViewById<View>(R.id.food_diary_thumbnail_bg).background as ColorDrawable).color)
    }

    @Test
    fun dayWithoutMyFitnessPalShowsOnlyItsEntries() {
        // The seeded server gives way to one whose day has only a Lunch entry and no MyFitnessPal
        // data. It gets a fresh port, which works because launch comes after.
        server.stop()
        startServer(File.createTempFile("seed", ".json").apply { writeText("""{"today": {"entries": [{"name": "Lunch"}]}}""") })
        launch(1)
        assertEquals(listOf("Lunch"), titles())
    }

    @Test
    fun addButtonOpensOneEmptyFormAndSavingShowsTheNewMeal() {
        launch(4)
        val add = activity.findViewById<View>(R.id.food_diary_add_meal_btn)
        // Both clicks land before the main looper runs, yet only one form may open.
        add.performClick()
        add.performClick()
        waitFor("the meal form") { dialogs<FoodDiaryEditMealFragment>().isNotEmpty() }
        assertEquals(1, dialogs<FoodDiaryEditMealFragment>().size)
        val form = dialogs<FoodDiaryEditMealFragment>().single().requireView()
        // Takes the form's first two EditTexts in row order, as meal type and then description.
        val (type, description) = form.all<EditText>()
        assertEquals("", type.text.toString())
        type.setText("Snack")
        description.setText("Apple")
        save(form)
        // Saving closes the form and reloads the day list; both must hold before the new row is
        // read.
        waitFor("the new meal in the list") { formClosed() && titles().contains("Snack") }
        assertEquals("Apple", rows()[titles().indexOf("Snack")].findViewById<TextView>(R.id.food_diary_meal_summary).text)
    }

    @Test
    fun editingAMealSavesItAndAnEmptyMealTypeIsRefused() {
        launch(4)
        // This adapter is read again after the save, so the check relies on the reload refilling
        // it rather than replacing it.
        val adapter = mealsList().adapter as FoodDiaryMealsAdapter
        // Noted so the end of the test can show that an edit keeps the meal's date.
        val date = adapter.items.single { it.name == "Breakfast" }.date_string
        val form = openMeal("Breakfast")
        val (type, description) = form.all<EditText>()
        assertEquals("Porridge with blueberries", description.text.toString())
        // An emptied type must be refused: the required-field error shows and the form stays open.
        type.setText("")
        save(form)
        // One idle is enough here because the refusal needs no network reply.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(form.all<TextView>().any { it.text == "This field is required." && it.visibility == View.VISIBLE })
        assertTrue(!formClosed())
        type.setText("Brunch")
        description.setText("Eggs")
        save(form)
        waitFor("the edited meal in the list") { formClosed() && titles().contains("Brunch") }
        assertEquals(listOf("MyFitnessPal", "MyFitnessPal Daily Macros Totals", "Brunch", "Trainer Feedback"), titles())
        assertNull(latestAlert())
        assertEquals(date, adapter.items.single { it.name == "Brunch" }.date_string)
    }

    @Test
    fun aPickedPhotoIsSentWithTheNextSaveAndShownInTheList() {
        launch(4)
        // Writes meal.png from a bundled drawable into the app's pictures folder. The byte check
        // below confirms this is the file the form sent.
        val picture = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "meal.png")
        picture.writeBytes(activity.resources.openRawResource(R.drawable.food_diary_lunch).readBytes())
        val form = openMeal("Breakfast")
        // The image row's single ImageView sits in the clickable layout FormImageElement builds,
        // so its parent takes the tap that picks a photo.
        form.findViewById<RecyclerView>(R.id.recyclerView).all<ImageView>().single().parent.let { (it as View).performClick() }
        save(form)
        val adapter = mealsList().adapter as FoodDiaryMealsAdapter
        waitFor("the photo in the list") { formClosed() && adapter.items.any { it.photo_url.isNotEmpty() } }
        val entry = adapter.items.single { it.photo_url.isNotEmpty() }
        assertEquals("Breakfast", entry.name)
        assertTrue(URL(entry.photo_url).readBytes().contentEquals(picture.readBytes()))
        val thumbnail = rows()[titles().indexOf("Breakfast")].findViewById<ImageView>(R.id.food_diary_meal_thumbnail)
        // The thumbnail fills in later than its row, so its drawable is awaited.
        waitFor("the photo in its row") { thumbnail.drawable != null }
        openMeal("Breakfast").all<Button>().single { it.text == "Delete Meal" }.performClick()
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the meal gone from the list") { formClosed() && titles() == listOf("MyFitnessPal", "MyFitnessPal Daily Macros Totals", "Trainer Feedback") }
        assertTrue(rows().all { it.findViewById<ImageView>(R.id.food_diary_meal_thumbnail).drawable == null })
    }

    @Test
    fun deleteAsksFirstAndRemovesTheMealOnlyOnDelete() {
        launch(4)
        val form = openMeal("Breakfast")
        val deleteMeal = form.all<Button>().single { it.text == "Delete Meal" }
        deleteMeal.performClick()
        assertEquals("Delete Meal?", shadowOf(latestAlert()).title)
        // The neutral button backs out, and the form must stay open.
        latestAlert()!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!formClosed())
        deleteMeal.performClick()
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the meal gone from the list") { formClosed() && titles() == listOf("MyFitnessPal", "MyFitnessPal Daily Macros Totals", "Trainer Feedback") }
    }

    @Test
    fun aFailedSaveShowsTheErrorDialogWhoseRetrySavesAgain() {
        launch(4)
        val form = openMeal("Breakfast")
        form.all<EditText>().first().setText("Lunch")
        server.stop()
        save(form)
        // Waits for ErrorDialog's alert carrying ErrorType.Saving's message.
        waitFor("the error dialog") { latestAlert()?.isShowing == true }
        assertEquals("The meal could not be saved.", shadowOf(latestAlert()).message)
        // Reuses the same port, so the address the app already read still reaches the server.
        server.start(port)
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the saved meal in the list") { formClosed() && titles().contains("Lunch") }
        // Second part: a save still pending when its form is closed must neither keep the form
        // open nor bring up an error.
        val closed = openMeal("Lunch")
        server.stop()
        // A server that holds the save until the form has closed, then drops it.
        ServerSocket(port, 1, InetAddress.getByName("localhost")).use { held ->
            save(closed)
            // accept returns once the app has connected, so the form is closed while its save is
            // outstanding.
            held.accept().use {
                // The toolbar's only ImageButton is its navigation button, which closes the form.
                closed.findViewById<Toolbar>(R.id.toolbar).all<ImageButton>().single().performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // About a second of idling lets the failed call's callback arrive before the check.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(formClosed() && latestAlert()?.isShowing != true)
    }

    @Test
    fun deletingAMealTheServerDoesNotKnowShowsTheErrorDialog() {
        launch(4)
        val form = openMeal("Breakfast")
        // The server restarts on the same port with an empty seed, so the open Breakfast form now
        // deletes an entry the server lacks.
        server.stop()
        startServer(File.createTempFile("seed", ".json").apply { writeText("{}") }, port)
        form.all<Button>().single { it.text == "Delete Meal" }.performClick()
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the error dialog") { latestAlert()?.isShowing == true && shadowOf(latestAlert()).message == "The meal could not be deleted." }
        assertTrue(!formClosed())
    }

    private fun texts(dialog: DialogFragment) = dialog.requireView().all<TextView>().map { it.text.toString() }

    /**
     * The texts of the screen that the row opens, once its last text shows; then the screen's
     * toolbar closes it.
     */
    private inline fun <reified T : DialogFragment> textsOfScreen(row: Int, last: String): List<String> {
        rows()[row].performClick()
        // Waiting for the last text means every row is bound before the texts are read.
        waitFor("the screen of row $row") { dialogs<T>().isNotEmpty() && texts(dialogs<T>().single()).contains(last) }
        val screen = dialogs<T>().single()
        val texts = texts(screen)
        screen.requireView().findViewById<Toolbar>(R.id.toolbar).all<ImageButton>().single().performClick()
        waitFor("the screen to close") { !screen.isAdded }
        return texts
    }

    @Test
    fun myFitnessPalRowShowsEachMealWithItsFoodsAndNutrients() {
        launch(4)
        // Row 0 opens the meals screen. Chicken salad is its last food, so seeing it marks a full
        // list.
        val texts = textsOfScreen<MyFitnessPalFragment>(0, "Chicken salad")
        assertEquals(listOf("Breakfast", "Porridge"), texts.subList(texts.indexOf("Breakfast"), texts.indexOf("Porridge") + 1))
        // Each food's name is followed by eight label and value pairs in a fixed order, then the
        // next meal's name.
        assertEquals(listOf("Blueberries", "Calories", "57", "Carbs", "14g", "Fat", "0g", "Protein", "1g", "Cholesterol", "0mg",
                            "Sodium", "1mg", "Sugars", "10g", "Fiber", "2g", "Lunch", "Chicken salad"),
                     texts.subList(texts.indexOf("Blueberries"), texts.indexOf("Chicken salad") + 1))
    }

    @Test
    fun totalsRowShowsTheDaysEightTotals() {
        launch(4)
        // Row 1 opens the totals dialog; Fiber, its last label, marks a full list.
        val texts = textsOfScreen<MyFitnessPalTotalsFragment>(1, "Fiber")
        // The eight pairs end the dialog's texts, each value shown as a Double's text.
        assertEquals(listOf("Calories", "777.0", "Carbs", "80.0", "Fat", "27.0", "Protein", "52.0", "Cholesterol", "110.0",
                            "Sodium", "756.0", "Sugars", "16.0", "Fiber", "14.0"), texts.subList(texts.indexOf("Calories"), texts.size))
    }
}
