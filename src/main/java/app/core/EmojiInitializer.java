/*
 * Provides two services around a stored context: initialize runs an EmojiLoadTask with the
 * caller's callback on a dedicated background executor, and buildConfig wires a TransportComponent
 * from providers built on that context. The context is the application context unless the
 * constructor's type argument is 2. The no-argument constructor leaves it null, and buildConfig
 * then fails.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer implements MetadataLoader {
    public Context context;

    public EmojiInitializer(Context context, int type) {
        // Any type other than 2 stores the application context rather than the passed one; type 2
        // keeps the given context as is.
        if(type != 2) {
            this.context = context.getApplicationContext();
        }
        else {
            this.context = context;
        }
    }

    public EmojiInitializer() {
    }

    @Override
    public void initialize(LoaderCallback callback) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // Core size 0, maximum 1 and an unbounded queue allow at most one worker thread, and with
        // the 15 second keep-alive that thread ends once it sits idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new EmojiLoadTask(this, callback, threadPoolExecutor, 7));
    }

    public TransportComponent buildConfig() {
        Context context = this.context;
        if(context != null) {
            TransportComponent component = new TransportComponent();
            component.executorProvider = SingletonProvider.of(ExecutorModule.INSTANCE);
            ContextProvider contextProvider = new ContextProvider(context);
            component.contextProvider = contextProvider;
            component.registryProvider = SingletonProvider.of(new RegistryFactory(contextProvider, new CreationContextFactory(15, contextProvider)));
            StoreFactory storeSource = new StoreFactory(3, component.contextProvider);
            ValueProvider store = SingletonProvider.of(new StoreFactory(2, storeSource));
            component.storeProvider = store;
            ClockSource clock = new ClockSource(11);
            ContextProvider sharedContext = component.contextProvider;
            RuntimeFactory scheduler = new RuntimeFactory(sharedContext, store, clock, 19);
            ValueProvider executor = component.executorProvider;
            ValueProvider registry = component.registryProvider;
            SchedulerSetup schedulerSetup = new SchedulerSetup();
            schedulerSetup.executor = executor;
            schedulerSetup.registry = registry;
            schedulerSetup.scheduler = scheduler;
            schedulerSetup.store = store;
            // The same store provider object fills both store and guard here, and again in
            // uploaderSetup and workerSetup.
            schedulerSetup.guard = store;
            UploaderSetup uploaderSetup = new UploaderSetup();
            uploaderSetup.context = sharedContext;
            uploaderSetup.registry = registry;
            uploaderSetup.store = store;
            uploaderSetup.scheduler = scheduler;
            uploaderSetup.executor = executor;
            uploaderSetup.guard = store;
            WorkerSetup workerSetup = new WorkerSetup(executor, store, scheduler, store);
            // The runtime provider is built last because it takes the three setups, which need the
            // executor, registry, scheduler and store providers assigned above.
            component.runtimeProvider = SingletonProvider.of(new RuntimeFactory(schedulerSetup, uploaderSetup, workerSetup, 23));
            return component;
        }
        else {
            // Reached when the no-argument constructor was used and context was never set.
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
    }
}
