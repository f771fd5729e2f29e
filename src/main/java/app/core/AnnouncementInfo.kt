package app.core

/** A company notice sent to the device. */
class AnnouncementInfo(
    @JvmField val scope: String,
    @JvmField val announcementId: Int,
    @JvmField val noticeUuid: String,
    @JvmField val title: String,
    @JvmField val excerpt: String,
    @JvmField val priority: String,
    @JvmField val publishedAt: String,
)
