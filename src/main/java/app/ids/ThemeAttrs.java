/*
 * Holds static constants: small index and ordinal values plus fixed int arrays. It is abstract and
 * has only static members, so callers read it without creating an instance.
 */
package app.ids;

public abstract class ThemeAttrs {

    public static final int zeroIndex = 0;
    public static final int oneIndex = 1;
    public static final int twoIndex = 2;

    public static final int firstOrdinal = 0;
    public static final int secondOrdinal = 1;

    /**
     * Code that reads these arrays by position depends on their order, so reordering or removing
     * entries shifts what every index refers to. final fixes only the array reference, and any
     * caller can still change the elements.
     */
    public static final int[] attrSetA =
    new int[] {
        16843173,
        16843551,
        16844359,
        2130968660,
        2130969298
    };

    public static final int[] attrSetB = new int[] {
        2130969178,
        2130969179,
        2130969180,
        2130969181,
        2130969182,
        2130969183,
        2130969184
    };

    public static final int[] attrSetC = new int[] {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969176,
        2130969185,
        2130969186,
        2130969187,
        2130970002
    };

    public static final int[] attrSetD = new int[] {
        16842755,
        16842960,
        16842961
    };

    /**
     * Its values repeat entries from attrSetD, but it is a separate array, so changing one leaves
     * the other unchanged.
     */
    public static final int[] attrSetH = new int[] {
        16842755,
        16842961
    };

    public static final int[] attrSetK = new int[] {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    public static final int[] attrSetL = new int[] {
        16843173,
        16844052
    };

}
