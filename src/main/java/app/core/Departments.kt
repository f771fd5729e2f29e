/*
 * Turns a department code into a display label: fixed labels for known codes, otherwise the first
 * letter capitalised.
 */
package app.core

object Departments {
    @JvmStatic
    fun formatDepartment(dept: String): String {
        return when(dept.lowercase()) {
            "boys" -> "Boys"
            "girls" -> "Girls"
            "ladies" -> "Ladies"
            "mens" -> "Men's"
            "demo" -> "Demo"
            else -> dept.replaceFirstChar { it.uppercase() }
        }
    }
}
