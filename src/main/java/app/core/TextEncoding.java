package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The text encoding of stored secrets. */
public final class TextEncoding {
    public static final Charset charset = StandardCharsets.UTF_8;
}
