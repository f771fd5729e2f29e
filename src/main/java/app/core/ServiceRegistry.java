package app.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import app.core.d00;

public abstract class ServiceRegistry {

    /**
     * Filled once when the class loads and holds the single ServiceProvider.
     */
    public static final List services;

    static {
        Iterator iterator;
        // A provider that fails to construct makes class initialisation fail with
        // ServiceConfigurationError, keeping the cause.
        try {
            iterator = Arrays.asList(new ServiceProvider()).iterator();
        } catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
        d00.e("<this>", iterator);
        IteratorWrapper iteratorWrapper = new IteratorWrapper(iterator);
        services = ListConverter.toList(new SequenceAdapter(iteratorWrapper));
    }
}
