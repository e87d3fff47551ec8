package app.util;

/** Out-parameter holding a double (see NumberParser.parse). */
public class DoubleRef {
    public double value;

    public DoubleRef(double value) {
        this.value = value;
    }
}
