package app.core

import com.lannono.pcount.ui.MainActivity

/** Runs [uploadBoxes] (the online "Upload (N)" job) for callers that launch tasks from Java. */
class UploadBoxesTask(
    private val activity: MainActivity,
    private val session: BoxSession,
    private val boxes: List<BoxRecord>,
    private val credentials: ApiClient,
) : SuspendTask {
    override suspend fun run() = uploadBoxes(activity, session, boxes, credentials)
}
