// Stand-in for the device's picture picker (its gallery and camera are not rebuilt here): it hands
// back the newest picture in the app's pictures folder, or null when there is none.
package picker

import android.content.Context
import android.os.Environment
import java.io.File

object PicturePicker {
    fun pick(context: Context): File? =
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.listFiles()?.maxByOrNull { it.lastModified() }
}
