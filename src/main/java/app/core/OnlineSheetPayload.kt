package app.core

/** The participant's sheets, the boxes it has submitted and the session's prepared boxes. */
class OnlineSheetPayload(
    @JvmField val sheets: List<ServerSheet>,
    @JvmField val blockedBoxes: List<Int>,
    @JvmField val locations: List<BoxLocation>,
)
