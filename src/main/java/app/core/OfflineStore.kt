package app.core

/** A store of a department, synced for offline counting. */
class OfflineStore(
    @JvmField val department: String,
    @JvmField val storeId: Int,
    @JvmField val storeName: String,
    @JvmField val storeCode: String,
    @JvmField val locationAddress: String,
)
