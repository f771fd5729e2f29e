/*
 * COMBINE drops any element under the new element's key before adding it, so when keys repeat, the
 * last one folded wins.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Stands in for the fold of kotlin's CoroutineContext.plus: adds each element to the accumulated
 * context, replacing one with the same key.
 */
public final class ContextFolds {
    public static final Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> COMBINE =
            (acc, element) -> acc.minusKey(element.getKey()).plus(element);

    private ContextFolds() {
    }
}
