package core;

import java.util.Collections;
import java.util.List;

/** The shared empty list. */
public final class EmptyValues {
    public static final List LIST = Collections.emptyList();
}
