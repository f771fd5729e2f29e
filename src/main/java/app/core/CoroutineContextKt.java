package app.core;

public abstract class CoroutineContextKt {
    public static ExecutionContext minusKey(ContextElement element, ContextKey key) {
        Intrinsics.checkParameterNotNull("key", key);
        // An element minus its own key leaves the empty context. Any other key leaves the element
        // unchanged.
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
    }

    public static ExecutionContext plus(ContextElement element, ExecutionContext context) {
        Intrinsics.checkParameterNotNull("context", context);
        // Adding an element to the empty context returns the element itself. Otherwise the COMBINE
        // fold merges them.
        if (context == EmptyContext.INSTANCE) {
            return element;
        }
        return (ExecutionContext) context.fold(element, ContextFolds.COMBINE);
    }
}
