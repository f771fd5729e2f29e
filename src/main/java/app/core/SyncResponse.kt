package app.core

/** The device state: its ready sessions and company notices. */
class SyncResponse(
    @JvmField val sessions: List<AlertRecord>,
    @JvmField val announcements: List<AnnouncementInfo>,
)
