/*
 * A full-screen dialog for editing one food diary meal, taking its data from the view model that
 * TrackingCoordinator holds when the fragment is created. onCreateView builds a form in a
 * RecyclerView, pre-filled from viewModel.entry, and onActivityCreated wires the toolbar's close
 * and save actions and hides the saving overlay. Saving validates the form, reads the date, name
 * and description by tag, and passes them to the view model with any photo part picked earlier.
 * Deleting asks for confirmation first. Both show the overlay, dismiss on success and on failure
 * show an error dialog whose retry repeats the same call.
 */
package taldarel.application.tracking.foodDiary.edit

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.thejuki.kformmaster.helper.FormBuildHelper
import com.thejuki.kformmaster.helper.button
import com.thejuki.kformmaster.helper.date
import com.thejuki.kformmaster.helper.form
import com.thejuki.kformmaster.helper.imageView
import com.thejuki.kformmaster.helper.text
import com.thejuki.kformmaster.helper.textArea
import com.thejuki.kformmaster.widget.FormElementPadding
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.helpers.serverDateTime
import taldarel.shared.helpers.strServerDate
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.SavingOverlay

class FoodDiaryEditMealFragment : DialogFragment() {

    /**
     * Null until an image is picked in the form, and replaced by each later pick. submitForm sends
     * whatever is held here, so an existing photo_url with no new pick is saved with null.
     */
    var photo: MultipartBody.Part? = null
    private lateinit var formBuilder: FormBuildHelper
    /**
     * Assigned in onCreate from TrackingCoordinator, so every form value and callback works on the
     * entry that view model held at that moment.
     */
    internal lateinit var viewModel: FoodDiaryEditMealViewModel
    /**
     * Assigned in onActivityCreated; submitForm and deleteEntry make it visible and hide it again
     * only on success.
     */
    lateinit var loadingSpinner: SavingOverlay

    // Form element tags; elements are identified by ordinal
    private enum class Tag {
        Date, Name, Description, Photo, Delete
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because a DialogFragment's style has to be chosen before its dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        viewModel = TrackingCoordinator.foodDiaryEditMealViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_food_diary_edit_meal, container, false)

        val recyclerView : RecyclerView = view.findViewById(R.id.recyclerView)
        setupForm(recyclerView)

        // Resize mode shrinks the window when the keyboard opens, so the lower form fields can
        // scroll into view instead of sitting behind it.
        dialog?.window?.setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadingSpinner = view?.findViewById(R.id.savingOverlay) as SavingOverlay
        loadingSpinner.visibility = View.INVISIBLE

        view?.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { dismiss() }

        view?.findViewById<Toolbar>(R.id.toolbar)?.inflateMenu(R.menu.save_action)
        // Any item in the inflated save menu triggers a save; returning true marks the click as
        // handled.
        view?.findViewById<Toolbar>(R.id.toolbar)?.setOnMenuItemClickListener {
            submitForm()
            return@setOnMenuItemClickListener true
        }
    }

    private fun setupForm(recycler: RecyclerView) {
        // Without a context no form is built.
        val ctx = context ?: return

        formBuilder = form(ctx, recycler) {

            date(Tag.Date.ordinal) {
                title = "Date"
                // If strServerDate returns null for the stored date string, the field starts at
                // the current date and time.
                dateValue = strServerDate(viewModel.entry.date_string) ?: Date()
                // This format only affects display (abbreviated weekday, day, month, two-digit
                // year); submitForm reformats the Date with serverDateTime.
                dateFormat = SimpleDateFormat("E d MMM yy", Locale.US)
                required = true
                maxLines = 1
                enabled = true
            }

            text(Tag.Name.ordinal) {
                title = "Meal Type"
                value = viewModel.entry.name
                required = true
                enabled = true
                maxLines = 1
            }

            textArea(Tag.Description.ordinal) {
                title = "What did you eat?"
                value = viewModel.entry.description
                maxLines = 4
                required = false
                enabled = true
            }

            imageView(Tag.Photo.ordinal) {
                required = false
                changeImageLabel = "Select Image"
                defaultImage = R.drawable.icon_select_photo
                displayImageHeight = 200
                displayImageWidth = 200
                imageTransformation = null
                // Shows the stored photo_url as the current image; this value is never read back
                // when saving.
                value = viewModel.entry.photo_url
                clickable = true
                padding = FormElementPadding(0, 16, 0, 8)

                imagePickerOptions = {
                    maxWidth = 1200
                    maxHeight = 1200
                    maxSize = 3000
                }

                // A null file or a file that cannot be opened only shows a toast and leaves photo
                // as it was.
                onSelectImage = onSelectImage@{
                    if (it != null) {
                        val fileInputStream =
                            try {
                                FileInputStream(it)
                            } catch (e: FileNotFoundException) {
                                Toast.makeText(ctx, "Error: file not found.", Toast.LENGTH_LONG).show()
                                return@onSelectImage
                            }

                        // The whole file is read into memory and always sent as "image/jpeg",
                        // whatever the picked file's real type is. The stream is closed once read.
                        val requestFile = fileInputStream.use { stream -> stream.readBytes() }.toRequestBody("image/jpeg".toMediaType())
                        // Sent under the part name "food_diary_photo" with the picked file's own
                        // name as filename.
                        photo = MultipartBody.Part.createFormData( "food_diary_photo", it.name, requestFile)
                    }
                    else {
                        Toast.makeText(ctx, "Error selecting the image.", Toast.LENGTH_LONG).show()
                    }
                }
            }

            button(Tag.Delete.ordinal) {
                value = "Delete Meal"
                valueTextColor = Color.RED
                // The entry is deleted only from the dialog's Delete button; Cancel just closes
                // the dialog.
                valueObservers += { _, _ ->

                    Log.i("PTD", "Delete")

                    val dialogBuilder = AlertDialog.Builder(ctx)
                    dialogBuilder.setTitle("Delete Meal?")
                    dialogBuilder.setMessage("This will permanently remove the selected food diary meal.")
                    dialogBuilder.setPositiveButton("Delete") { _, _ -> deleteEntry() }
                    dialogBuilder.setNeutralButton("Cancel") { _, _ -> }

                    val dialog = dialogBuilder.create()
                    dialog.show()
                }
            }
        }
    }

    /**
     * When the form is invalid, each failing element gets the same message. Only Date and Name are
     * marked required, so these are the fields that can show it. The result is read again from
     * isValidForm.
     */
    private fun validate() : Boolean {
        if (! formBuilder.isValidForm) {
            for (element in formBuilder.elements) {
                if (!element.isValid) {
                    element.error = "This field is required."
                }
            }
        }
        return formBuilder.isValidForm
    }

    internal fun submitForm() {
        if (validate()) {

            // Defaults to the current time in case no element carries the Date tag.
            var date_string = serverDateTime(Date())
            var typeString = ""
            var descriptionString = ""

            // Elements tagged Photo or Delete match no branch and are skipped; the photo comes
            // from the field instead.
            for (element in formBuilder.elements) {
                when (element.tag) {
                    // Tag.Date's value is sent in the serverDateTime format, as the default is,
                    // not as shown to the user. A value that is not a Date throws
                    // ClassCastException.
                    Tag.Date.ordinal -> date_string = serverDateTime(element.value as Date)
                    Tag.Name.ordinal -> typeString = element.valueAsString
                    Tag.Description.ordinal -> descriptionString = element.valueAsString
                }
            }

            // Stays visible on failure while the error dialog shows. A retry calls submitForm
            // again, which re-validates and re-reads the current form values.
            loadingSpinner.visibility = View.VISIBLE

            viewModel.saveFoodDiaryEntry(date_string, typeString, descriptionString, photo) { result ->
                if (result.isSuccess) {
                    loadingSpinner.visibility = View.INVISIBLE
                    dismiss()
                }
                else {
                    // A callback that arrives after the fragment has been detached shows no
                    // dialog.
                    activity?.let { ErrorDialog.displayError(it, ErrorType.Saving) { submitForm() } }
                }
            }
        }
    }

    /**
     * Runs only after the confirmation dialog. A retry from the error dialog calls this again
     * directly, with no second confirmation.
     */
    internal fun deleteEntry() {
        loadingSpinner.visibility = View.VISIBLE
        viewModel.deleteFoodDiaryEntry { result ->

            if (result.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE
                dismiss()
            }
            else {
                activity?.let { ErrorDialog.displayError(it, ErrorType.Delete) { deleteEntry() } }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start so the dialog window fills the screen and uses the slide animation.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setWindowAnimations(R.style.AppTheme_Slide)
    }
    companion object {
        @JvmStatic
        fun newInstance() = FoodDiaryEditMealFragment().apply { arguments = Bundle().apply { } }
    }
}
