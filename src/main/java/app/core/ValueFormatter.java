package app.core;

import com.lannono.pcount.ui.MainActivity;

import java.util.Arrays;

public final class ValueFormatter implements SingleArgFunction {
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
            case 2: {
                DisplayItem item = (DisplayItem) obj;
                return item instanceof SectionItem ? (SectionItem) item : null;
            }
            case 3: {
                CountLine countLine = (CountLine) obj;
                int i2 = MainActivity.DEFAULT_FLAG;
                ParamChecks.requireParameter("", countLine);
                String label = countLine.label;
                String detail = countLine.detail;
                int count = countLine.count;
                return Exceptions.appendAndToString(new StringBuilder("").append(label).append(" (").append(detail).append(""), count, "");
            }
            default: {
                CountLine countLine2 = (CountLine) obj;
                int i3 = MainActivity.DEFAULT_FLAG;
                ParamChecks.requireParameter("", countLine2);
                String label2 = countLine2.label;
                String detail2 = countLine2.detail;
                int count2 = countLine2.count;
                return Exceptions.appendAndToString(new StringBuilder("").append(label2).append(" (").append(detail2).append(""), count2, "");
            }
        }
    }
}
