package app.core;

import java.util.Collections;
import java.util.Set;

/** The shared empty string set. */
public final class EmptyStringSet {
    public static final Set<String> INSTANCE = Collections.emptySet();
}
