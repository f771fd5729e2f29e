package app.core

/** Device credentials issued by the hub when the device is paired, kept per scope. */
class ApiClient(
    @JvmField val uuid: String,
    @JvmField val token: String,
    @JvmField val name: String,
    @JvmField val type: String,
    @JvmField val registryDepartment: String,
    @JvmField val scope: EnvironmentType,
)
