package app.core

/**
 * Stands in for kotlin.text's DelimitedRangesSequence: the input and how to find the next
 * delimiter (start index and length) from a position.
 */
class DelimitedRanges(
    val input: CharSequence,
    val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?
)
