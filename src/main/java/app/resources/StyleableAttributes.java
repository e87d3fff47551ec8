/*
 * Holds int constants and int arrays with no logic; the constants lie between 0 and 35, and the
 * arrays hold from 1 to 36 values each. As static final ints, the constants are inlined into code
 * that uses them, so changing one means recompiling that code, whereas the arrays are shared
 * objects read at run time.
 */
package app.resources;

/**
 * Abstract with only static members, so it is a holder that cannot be instantiated directly.
 */
public abstract class StyleableAttributes {

    /**
     * Values repeat across names (attrIndexA0, attrIndexB and attrIndexF0 are all 3), so a value
     * alone does not identify its constant.
     */
    public static final int attrIndexA = 2;

    public static final int attrIndexA0 = 3;

    public static final int attrIndexB = 3;

    public static final int attrIndexC = 4;

    public static final int attrIndexD0 = 1;

    public static final int attrIndexE = 0;

    public static final int attrIndexE0 = 2;

    public static final int attrIndexF = 1;

    public static final int attrIndexF0 = 3;

    public static final int attrIndexG = 2;

    public static final int attrIndexG0 = 4;

    public static final int attrIndexH = 3;

    public static final int attrIndexH0 = 5;

    public static final int attrIndexI0 = 6;

    /**
     * attrIndexJ to attrIndexZ count 0 to 16, and attrIndexLowA0 onward continue from 17 to 35, a
     * run of 36 values that spans every position of styleableI.
     */
    public static final int attrIndexJ = 0;

    public static final int attrIndexK = 1;

    /**
     * attrIndexK0 to attrIndexT0 run 0 to 9, ten positions, the length of styleableJ0 and of
     * styleableU0.
     */
    public static final int attrIndexK0 = 0;

    public static final int attrIndexL = 2;

    public static final int attrIndexL0 = 1;

    public static final int attrIndexM = 3;

    public static final int attrIndexM0 = 2;

    public static final int attrIndexN = 4;

    public static final int attrIndexN0 = 3;

    public static final int attrIndexO = 5;

    public static final int attrIndexO0 = 4;

    public static final int attrIndexP = 6;

    public static final int attrIndexP0 = 5;

    public static final int attrIndexQ = 7;

    public static final int attrIndexQ0 = 6;

    public static final int attrIndexR = 8;

    public static final int attrIndexR0 = 7;

    public static final int attrIndexS = 9;

    public static final int attrIndexS0 = 8;

    public static final int attrIndexT = 10;

    public static final int attrIndexT0 = 9;

    public static final int attrIndexU = 11;

    public static final int attrIndexV = 12;

    /**
     * attrIndexV0 to attrIndexLowE1 also run 0 to 9.
     */
    public static final int attrIndexV0 = 0;

    public static final int attrIndexW = 13;

    public static final int attrIndexW0 = 1;

    public static final int attrIndexX = 14;

    public static final int attrIndexX0 = 2;

    public static final int attrIndexY = 15;

    public static final int attrIndexY0 = 3;

    public static final int attrIndexZ = 16;

    public static final int attrIndexZ0 = 4;

    public static final int attrIndexLowA0 = 17;

    public static final int attrIndexLowA1 = 5;

    public static final int attrIndexLowB0 = 18;

    public static final int attrIndexLowB1 = 6;

    /**
     * attrIndexLowC to attrIndexLowH run 0 to 5, matching the six entries of styleableLowB.
     */
    public static final int attrIndexLowC = 0;

    public static final int attrIndexLowC0 = 19;

    public static final int attrIndexLowC1 = 7;

    public static final int attrIndexLowD = 1;

    public static final int attrIndexLowD0 = 20;

    public static final int attrIndexLowD1 = 8;

    public static final int attrIndexLowE = 2;

    public static final int attrIndexLowE0 = 21;

    public static final int attrIndexLowE1 = 9;

    public static final int attrIndexLowF = 3;

    public static final int attrIndexLowF0 = 22;

    public static final int attrIndexLowG = 4;

    public static final int attrIndexLowG0 = 23;

    public static final int attrIndexLowH = 5;

    public static final int attrIndexLowH0 = 24;

    public static final int attrIndexLowI0 = 25;

    /**
     * attrIndexLowJ to attrIndexLowU run 0 to 11, matching the twelve entries of styleableLowI.
     */
    public static final int attrIndexLowJ = 0;

    public static final int attrIndexLowJ0 = 26;

    public static final int attrIndexLowK = 1;

    public static final int attrIndexLowK0 = 27;

    public static final int attrIndexLowL = 2;

    public static final int attrIndexLowL0 = 28;

    public static final int attrIndexLowM = 3;

    public static final int attrIndexLowM0 = 29;

    public static final int attrIndexLowN = 4;

    public static final int attrIndexLowN0 = 30;

    public static final int attrIndexLowO = 5;

    public static final int attrIndexLowO0 = 31;

    public static final int attrIndexLowP = 6;

    public static final int attrIndexLowP0 = 32;

    public static final int attrIndexLowQ = 7;

    public static final int attrIndexLowQ0 = 33;

    public static final int attrIndexLowR = 8;

    public static final int attrIndexLowR0 = 34;

    public static final int attrIndexLowS = 9;

    public static final int attrIndexLowS0 = 35;

    public static final int attrIndexLowT = 10;

    public static final int attrIndexLowU = 11;

    /**
     * Two runs of 0 to 2 close the list; styleableLowV0 is the only three-entry array.
     */
    public static final int attrIndexLowW = 0;
    public static final int attrIndexLowW0 = 1;
    public static final int attrIndexLowX0 = 2;
    public static final int attrIndexLowY = 0;
    public static final int attrIndexLowZ = 1;
    public static final int attrIndexLowZ0 = 2;

    /**
     * Each array keeps its values in ascending order, and inserting or reordering entries shifts
     * the value at every later position. final fixes only the reference, so entries stay
     * assignable and a change is seen by every user.
     */
    public static final int[] styleableLowA = { 16843534, 2130969704 };


    /**
     * Every value here also appears in styleableJ0 and styleableU0, which add four more.
     */
    public static final int[] styleableLowB = { 16843247, 16843248, 16843249, 2130969036, 2130969806, 2130969807 };


    public static final int[] styleableLowI = { 16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130969027, 2130969028, 2130969029, 2130969033, 2130969569, 2130969631 };

    /**
     * Its single value is also the last entry of styleableLowX.
     */
    public static final int[] styleableLowV = { 2130970028 };

    public static final int[] styleableLowX = { 16842930, 16843256, 2130969094, 2130969095, 2130970028 };

    /**
     * Same four values as the first four entries of styleableLowX, but a separate array.
     */
    public static final int[] styleableD = { 16842930, 16843256, 2130969094, 2130969095 };


    /**
     * Thirty-six entries, positions 0 to 35.
     */
    public static final int[] styleableI = { 16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968656, 2130968658, 2130969020, 2130969024, 2130969080, 2130969082, 2130969191, 2130969229, 2130969234, 2130969263, 2130969294, 2130969309, 2130969584, 2130969617, 2130969703, 2130969721, 2130969741, 2130969805, 2130969948, 2130970048 };

    /**
     * Same values as styleableLowU0 but a different object, so == between them is false and
     * writing to one leaves the other as it is.
     */
    public static final int[] styleableLowT0 = { 16842994, 16843049, 16843050, 2130968657 };

    public static final int[] styleableLowU0 = { 16842994, 16843049, 16843050, 2130968657 };

    public static final int[] styleableLowV0 = { 16843239, 2130969257, 2130969585 };

    public static final int[] styleableLowY0 = { 16843039, 16843040, 2130969492, 2130969497 };


    /**
     * Seventeen entries, including a block of ten consecutive values.
     */
    public static final int[] styleableB0 = { 2130968807, 2130969030, 2130969068, 2130969073, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969701, 2130969810, 2130969811 };

    public static final int[] styleableC0 = { 16842994, 16843062, 2130968642, 2130969504, 2130969700, 2130969729, 2130970023 };


    /**
     * Identical contents to styleableU0 in a separate array, so comparing them needs Arrays.equals
     * rather than ==.
     */
    public static final int[] styleableJ0 = { 16843247, 16843248, 16843249, 16843627, 16843628, 2130969036, 2130969806, 2130969807, 2130969814, 2130969815 };

    public static final int[] styleableU0 = { 16843247, 16843248, 16843249, 16843627, 16843628, 2130969036, 2130969806, 2130969807, 2130969814, 2130969815 };
}
