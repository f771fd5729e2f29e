/*
 * Holds two shared checks on enum numbers; the private constructor keeps it from being
 * instantiated.
 */
package app.core;

import java.util.function.IntPredicate;

/**
 * Stands in for generated protobuf-lite Internal.EnumVerifier instances of ML Kit's shaded protos.
 */
public final class ValueVerifiers {
    /**
     * Both verifiers accept any number from 0 up and reject negatives: 0 and 7 pass, -1 fails.
     */
    public static final IntPredicate TYPE_VERIFIER = number -> number >= 0;
    public static final IntPredicate LIST_VERIFIER = number -> number >= 0;

    private ValueVerifiers() {
    }
}
