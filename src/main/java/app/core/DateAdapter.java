/*
 * Encodes a Date as a UTC timestamp string with millisecond precision through one shared
 * formatter.
 */
package app.core;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stands in for JsonDataEncoderBuilder's TimestampEncoder: writes a Date as an RFC 3339 UTC string.
 */
public final class DateAdapter implements ValueEncoder<Date> {
    private static final DateFormat RFC_3339;

    static {
        RFC_3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        RFC_3339.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(Date value, ValueEncoderContext context) throws IOException {
        String text;
        // SimpleDateFormat keeps mutable state, so the shared instance is used only under its own
        // lock; for example, a Date of 0 ms gives 1970-01-01T00:00:00.000Z.
        synchronized (RFC_3339) {
            text = RFC_3339.format(value);
        }
        context.add(text);
    }
}
