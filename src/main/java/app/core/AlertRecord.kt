package app.core

/** An open count session offered by the hub. */
class AlertRecord(
    @JvmField val id: Int,
    @JvmField val department: String,
    @JvmField val source: String,
    @JvmField val countNo: String,
    @JvmField val storeName: String,
    @JvmField val storeCode: String,
    @JvmField val countType: String,
    @JvmField val effectiveDate: String,
    @JvmField val status: String,
)
