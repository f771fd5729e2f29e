package app.core

/** One counted product in a box. */
class CountLine(
    @JvmField val productId: Int,
    @JvmField val barcode: String,
    @JvmField val productCode: String,
    @JvmField val description: String,
    @JvmField val quantity: Int,
)
