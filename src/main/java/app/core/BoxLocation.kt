package app.core

/** A prepared box of an online session. */
class BoxLocation(
    @JvmField val boxNo: Int,
    @JvmField val countRound: Int,
    @JvmField val locationLabel: String,
    @JvmField val status: String,
)
