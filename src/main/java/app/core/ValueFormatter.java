/*
 * A function object whose kind fixes the formatting. Kinds 0 and 1 pass a boxed Byte to
 * String.format. Kind 3, like every other kind, renders a CountLine as its description, then its
 * barcode in parentheses, then " × " followed by the quantity. No state is shared between calls,
 * so one instance can be reused for many values.
 */
package app.core;

import com.lannono.pcount.ui.MainActivity;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ValueFormatter implements Function1 {
    public final int kind;

    public ValueFormatter(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Object[] objArr = new Object[1];
                Byte b = (Byte) obj;
                objArr[0] = b;
                // Unboxing makes a null byte fail with NullPointerException before formatting.
                b.byteValue();
                return String.format("", Arrays.copyOf(objArr, 1));
            }
            case 1: {
                Object[] objArr2 = new Object[1];
                Byte b2 = (Byte) obj;
                objArr2[0] = b2;
                b2.byteValue();
                return String.format("", Arrays.copyOf(objArr2, 1));
            }
            case 3: {
                CountLine countLine = (CountLine) obj;
                // A null line throws here instead of producing a partial string.
                Intrinsics.checkNotNullParameter(countLine, "");
                String label = countLine.description;
                String detail = countLine.barcode;
                int count = countLine.quantity;
                // The quantity is not added here; it goes with the built prefix to
                // appendAndToString, which returns the finished text.
                return Exceptions.appendAndToString(new StringBuilder("").append(label).append(" (").append(detail).append(") × "), count, "");
            }
            default: {
                // Kind 2, and any kind other than 0, 1 or 3, lands here and formats exactly as
                // kind 3 does.
                CountLine countLine2 = (CountLine) obj;
                Intrinsics.checkNotNullParameter(countLine2, "");
                String label2 = countLine2.description;
                String detail2 = countLine2.barcode;
                int count2 = countLine2.quantity;
                return Exceptions.appendAndToString(new StringBuilder("").append(label2).append(" (").append(detail2).append(") × "), count2, "");
            }
        }
    }
}
