/*
 * Builds a static list of services when the class loads. It wraps an iterator over one new
 * ServiceProvider in IteratorWrapper and SequenceAdapter, then converts the result with
 * ListConverter. Any failure while creating the provider becomes a ServiceConfigurationError that
 * keeps the cause.
 */
package app.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlin.jvm.internal.Intrinsics;

public abstract class ServiceRegistry {

    public static final List services;

    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new ServiceProvider()).iterator();
        } catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        IteratorWrapper iteratorWrapper = new IteratorWrapper(iterator);
        services = ListConverter.toList(new SequenceAdapter(iteratorWrapper));
    }
}
