package app.core;

import java.util.HashMap;

public final class RegisteredLauncher extends ResultLauncher {
    public final ResultContract contract;
    public final String id;
    public final ResultRegistry registry;

    public RegisteredLauncher(ResultRegistry registry, String id, ResultContract contract) {
        this.registry = registry;
        this.id = id;
        this.contract = contract;
    }

    @Override
    public final void launch(Object obj) {
        // The id has no request code until it is registered, and launching without one throws
        // rather than being ignored.
        HashMap hashMap = this.registry.keyToRequestCode;
        String str = this.id;
        Integer num = (Integer) hashMap.get(str);
        ResultContract contract = this.contract;
        if (num == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        ResultRegistry registry = this.registry;
        // The key is marked as launched before onLaunch runs. If onLaunch throws, the mark is
        // removed and the exception is rethrown, so a failed launch never stays recorded.
        registry.launchedKeys.add(str);
        try {
            registry.onLaunch(num.intValue(), contract, obj);
        } catch (Exception e) {
            registry.launchedKeys.remove(str);
            throw e;
        }
    }
}
