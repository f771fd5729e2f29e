package app.core

/** A catalog product of a department. */
class CatalogItem(
    @JvmField val productId: Int,
    @JvmField val barcode: String,
    @JvmField val productCode: String,
    @JvmField val description: String,
)
