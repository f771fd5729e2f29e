package app.core

/** One page of the online catalog; total is null when the server gives none. */
class CatalogPage(
    @JvmField val products: List<CatalogItem>,
    @JvmField val total: Int?,
)
