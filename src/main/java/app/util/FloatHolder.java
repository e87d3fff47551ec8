package app.util;

/** Out-parameter holding a float (see NumberParser.tryParseFloat). */
public class FloatHolder {
    public float value;

    public FloatHolder(float value) {
        this.value = value;
    }
}
