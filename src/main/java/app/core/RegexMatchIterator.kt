/*
 * Walks the input like a split and yields the spans between delimiter matches. Each range is
 * computed lazily on demand. state -1 means not yet computed, 1 means a value is ready, and 0
 * means iteration is finished. Once no match remains, the tail up to the end of the input is the
 * last range, and searchIndex is set to -1 so the following call ends iteration.
 */
package app.core

/** Yields the ranges of [DelimitedRanges.input] that lie between the matched delimiters. */
class RegexMatchIterator(private val ranges: DelimitedRanges) : Iterator<IntRange> {
    private var nextValue: IntRange? = null
    private var state = -1
    private var searchStart = 0.coerceIn(0, ranges.input.length)
    private var searchIndex = searchStart

    private fun computeNext() {
        val input = ranges.input
        if (searchIndex < 0) {
            state = 0
            nextValue = null
            return
        } else if (searchIndex > input.length) {
            val endIndex = input.length - 1
            nextValue = IntRange(searchStart, endIndex)
            searchIndex = -1
        } else {
            val range = ranges.getNextMatch(input, searchIndex)
            if (range == null) {
                nextValue = IntRange(searchStart, input.length - 1)
                searchIndex = -1
            } else {
                val (start, length) = range
                // Example: input "a,b" with a match (1,1) yields 0..0, and searchStart becomes 2.
                nextValue = if (start > Int.MIN_VALUE) IntRange(searchStart, start - 1) else IntRange.EMPTY
                searchStart = start + length
                // After an empty match the search moves one character ahead, so the same empty
                // match is not found again.
                searchIndex = searchStart + (if (length == 0) 1 else 0)
            }
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) computeNext()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) computeNext()
        if (state == 0) throw NoSuchElementException()
        // Resetting state makes the next hasNext or next call compute a fresh value.
        return nextValue!!.also {
            nextValue = null
            state = -1
        }
    }
}
