package app.util;

/** Number format options; flags is a bit set, 0 = defaults. */
public class FormatOptions {
    public int flags;

    public FormatOptions(int flags) {
        this.flags = flags;
    }
}
