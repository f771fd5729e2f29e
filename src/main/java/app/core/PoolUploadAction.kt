/*
 * A dialog click listener that starts a BoxUploader in the activity's lifecycleScope, so the
 * upload is cancelled when that lifecycle is destroyed.
 */
package app.core

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.lannono.pcount.ui.MainActivity
import kotlinx.coroutines.launch

/** "Upload to Pool": uploads the pending offline boxes to the cloud pool. */
class PoolUploadAction(
    private val activity: MainActivity,
    private val boxes: List<BoxRecord>,
    private val credentials: ApiClient,
    private val session: OfflineSessionInfo,
    private val profile: UploadSettings,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // ArrayList(boxes) gives the uploader its own list, so later changes to the caller's list
        // do not affect this upload.
        activity.lifecycleScope.launch { BoxUploader(ArrayList(boxes), activity, credentials, session, profile).upload() }
    }
}
