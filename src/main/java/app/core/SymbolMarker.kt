/*
 * A marker named x prints as <x>.
 */
package app.core

/** Stands in for kotlinx.coroutines.internal.Symbol: a named marker value. */
class SymbolMarker(val name: String, val kind: Int) {
    override fun toString(): String = "<$name>"
}
