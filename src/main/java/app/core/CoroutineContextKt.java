/*
 * Key removal and context joining for a single coroutine context element.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public abstract class CoroutineContextKt {
    /**
     * An element holds only its own key, so removing that key leaves the empty context; any other
     * key leaves the element unchanged.
     */
    public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }

    public static CoroutineContext plus(CoroutineContext.Element element, CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding the empty context changes nothing, so the fold is skipped.
        if (context == EmptyCoroutineContext.INSTANCE) {
            return element;
        }
        // Folds every element of context onto this one, using the ContextFolds.COMBINE operation.
        return (CoroutineContext) context.fold(element, ContextFolds.COMBINE);
    }
}
