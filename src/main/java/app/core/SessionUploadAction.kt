/*
 * A dialog button listener that starts the upload in the activity's lifecycle scope, so the
 * coroutine is cancelled if the activity is destroyed. onClick returns at once without waiting for
 * the upload.
 */
package app.core

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.launch

/** "Upload Now" (kind 0): submits the finalized boxes of the joined online session. */
class SessionUploadAction(
    private val activity: MainActivity,
    private val credentials: ApiClient,
    private val session: BoxSession,
    private val boxes: List<BoxRecord>,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // dialog and which are ignored; the session, boxes and client captured at construction are
        // what gets uploaded.
        activity.lifecycleScope.launch { uploadBoxes(activity, session, boxes, credentials) }
    }
}
