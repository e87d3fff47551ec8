/*
 * Holds fixed tables of attribute ids together with named positions into them. Each int[]
 * STYLEABLE_n lists ids, and each int STYLEABLE_n_k names one slot, so a reader writes
 * STYLEABLE_n[STYLEABLE_n_k] rather than a bare number. The class has only static members and no
 * methods, so no call order matters. The arrays are built once, when the class initializes. Every
 * index constant here holds the number written after its last underscore. The same id can sit at
 * different slots in different arrays, so an index is only meaningful with the array named in its
 * prefix.
 */
package app.res;

/**
 * Styleable attribute id arrays. Each {@code STYLEABLE_n_k} constant is the index {@code k}
 * of an attribute within the array {@code STYLEABLE_n}.
 */
public abstract class ResourceIds
{
  /**
   * Constants are declared interleaved across many arrays rather than grouped, so their order
   * carries no meaning. Search by prefix to find every slot of one array. STYLEABLE_20_6 selects
   * the seventh entry of STYLEABLE_20, so STYLEABLE_20[STYLEABLE_20_6] reads 2130968703.
   */
  public static final int STYLEABLE_20_6 = 6;
  /**
   * STYLEABLE_33 has three entries, so 2 is its last valid slot and STYLEABLE_33[STYLEABLE_33_2]
   * gives 2130969707. A value of 3 here would throw ArrayIndexOutOfBoundsException on access.
   */
  public static final int STYLEABLE_33_2 = 2;
  /**
   * STYLEABLE_73 holds seven ids, so slots run 0 to 6. Slot 5 holds 2130969737, and STYLEABLE_73_6
   * reaches the last one, 2130969738.
   */
  public static final int STYLEABLE_73_5 = 5;
  /**
   * Slot 1 of STYLEABLE_79 holds 2130968760. Slot 0 of that array holds a much smaller value,
   * 16843015, so slot order does not follow id size across the whole array.
   */
  public static final int STYLEABLE_79_1 = 1;
  public static final int STYLEABLE_99_3 = 3;
  public static final int STYLEABLE_120_1 = 1;
  public static final int STYLEABLE_130_3 = 3;
  /**
   * These are compile-time constants, so Java copies their values into every class that reads
   * them. After a number here changes, the classes that use it must be rebuilt, or they keep
   * reading the old slot.
   */
  public static final int STYLEABLE_132_39 = 39;
  public static final int STYLEABLE_20_7 = 7;
  public static final int STYLEABLE_73_6 = 6;
  public static final int STYLEABLE_79_2 = 2;
  public static final int STYLEABLE_99_4 = 4;
  public static final int STYLEABLE_120_2 = 2;
  public static final int STYLEABLE_130_4 = 4;
  /**
   * Within STYLEABLE_132, slot 40 holds 2130969104 and slot 41 holds 2130969105. An index one off
   * in either direction silently yields a neighbouring id, because nothing checks that the slot
   * matches the intended attribute.
   */
  public static final int STYLEABLE_132_40 = 40;
  public static final int STYLEABLE_20_8 = 8;
  public static final int STYLEABLE_79_3 = 3;
  public static final int STYLEABLE_99_5 = 5;
  public static final int STYLEABLE_120_3 = 3;
  public static final int STYLEABLE_130_5 = 5;
  public static final int STYLEABLE_132_41 = 41;
  public static final int STYLEABLE_20_9 = 9;
  /**
   * STYLEABLE_74 holds 22 ids, so its valid slots run 0 through 21. Slot 0 holds 16842964, and the
   * same value opens STYLEABLE_11 and STYLEABLE_140 at their slot 0.
   */
  public static final int STYLEABLE_74_0 = 0;
  public static final int STYLEABLE_79_4 = 4;
  public static final int STYLEABLE_99_6 = 6;
  public static final int STYLEABLE_120_4 = 4;
  public static final int STYLEABLE_130_6 = 6;
  public static final int STYLEABLE_132_42 = 42;
  public static final int STYLEABLE_20_10 = 10;
  /**
   * STYLEABLE_29 holds 42 ids, valid slots 0 to 41. Slot 0 holds 16842804, the same id found at
   * slot 0 of STYLEABLE_17? No: STYLEABLE_17 opens with 16842804 too, so two arrays share that
   * first id while differing after it.
   */
  public static final int STYLEABLE_29_0 = 0;
  public static final int STYLEABLE_74_1 = 1;
  /**
   * Slot 6 of STYLEABLE_79 holds 2130968800. The id just before it, 2130968770, also appears as
   * slot 0 of STYLEABLE_82, so the same id is slot 5 in one array and slot 0 in another.
   */
  public static final int STYLEABLE_79_6 = 6;
  public static final int STYLEABLE_99_7 = 7;
  public static final int STYLEABLE_120_5 = 5;
  public static final int STYLEABLE_130_7 = 7;
  public static final int STYLEABLE_132_43 = 43;
  public static final int STYLEABLE_20_11 = 11;
  public static final int STYLEABLE_29_1 = 1;
  public static final int STYLEABLE_74_2 = 2;
  public static final int STYLEABLE_79_7 = 7;
  public static final int STYLEABLE_99_8 = 8;
  public static final int STYLEABLE_120_6 = 6;
  public static final int STYLEABLE_130_8 = 8;
  public static final int STYLEABLE_132_44 = 44;
  public static final int STYLEABLE_20_12 = 12;
  public static final int STYLEABLE_29_3 = 3;
  public static final int STYLEABLE_74_3 = 3;
  public static final int STYLEABLE_79_8 = 8;
  public static final int STYLEABLE_99_9 = 9;
  public static final int STYLEABLE_120_7 = 7;
  public static final int STYLEABLE_130_9 = 9;
  public static final int STYLEABLE_132_45 = 45;
  public static final int STYLEABLE_20_13 = 13;
  public static final int STYLEABLE_29_4 = 4;
  public static final int STYLEABLE_74_4 = 4;
  public static final int STYLEABLE_79_9 = 9;
  public static final int STYLEABLE_99_10 = 10;
  public static final int STYLEABLE_120_8 = 8;
  public static final int STYLEABLE_130_10 = 10;
  public static final int STYLEABLE_132_46 = 46;
  public static final int STYLEABLE_20_14 = 14;
  public static final int STYLEABLE_29_5 = 5;
  public static final int STYLEABLE_74_5 = 5;
  public static final int STYLEABLE_79_10 = 10;
  public static final int STYLEABLE_99_11 = 11;
  public static final int STYLEABLE_120_9 = 9;
  /**
   * STYLEABLE_130 has 16 entries. STYLEABLE_130_12 reads 2130969177 and STYLEABLE_130_14 reads
   * 2130969857. Slots are fixed positions, so inserting an id earlier in that array would shift
   * every later slot, and each later index constant would then point at a different id.
   */
  public static final int STYLEABLE_130_12 = 12;
  public static final int STYLEABLE_132_47 = 47;
  public static final int STYLEABLE_20_15 = 15;
  public static final int STYLEABLE_29_6 = 6;
  public static final int STYLEABLE_74_6 = 6;
  public static final int STYLEABLE_99_12 = 12;
  public static final int STYLEABLE_130_14 = 14;
  public static final int STYLEABLE_132_48 = 48;
  public static final int STYLEABLE_20_16 = 16;
  public static final int STYLEABLE_29_7 = 7;
  public static final int STYLEABLE_74_7 = 7;
  public static final int STYLEABLE_99_13 = 13;
  public static final int STYLEABLE_132_49 = 49;
  public static final int STYLEABLE_20_17 = 17;
  public static final int STYLEABLE_29_8 = 8;
  public static final int STYLEABLE_74_8 = 8;
  public static final int STYLEABLE_99_14 = 14;
  /**
   * STYLEABLE_131 holds a single id, 2130969907, so 0 is its only valid slot. Any other index
   * throws at access time.
   */
  public static final int STYLEABLE_131_0 = 0;
  public static final int STYLEABLE_132_50 = 50;
  public static final int STYLEABLE_20_18 = 18;
  public static final int STYLEABLE_29_9 = 9;
  public static final int STYLEABLE_74_9 = 9;
  /**
   * STYLEABLE_82 is {2130968770, 2130970027}. Both ids also occur in STYLEABLE_79, at slots 5 and
   * 10. STYLEABLE_82_0 therefore reaches the same id as slot 5 of the larger array, but only when
   * paired with STYLEABLE_82.
   */
  public static final int STYLEABLE_82_0 = 0;
  public static final int STYLEABLE_99_15 = 15;
  public static final int STYLEABLE_132_51 = 51;
  public static final int STYLEABLE_20_19 = 19;
  public static final int STYLEABLE_29_10 = 10;
  public static final int STYLEABLE_74_10 = 10;
  public static final int STYLEABLE_82_1 = 1;
  /**
   * STYLEABLE_132 is the largest array that has index constants here: 74 entries, valid slots 0 to
   * 73. Slot 0 holds 16842766, the same id found at slot 0 of STYLEABLE_49, STYLEABLE_75 and
   * STYLEABLE_118.
   */
  public static final int STYLEABLE_132_0 = 0;
  public static final int STYLEABLE_132_52 = 52;
  public static final int STYLEABLE_20_20 = 20;
  public static final int STYLEABLE_29_11 = 11;
  public static final int STYLEABLE_74_11 = 11;
  public static final int STYLEABLE_132_1 = 1;
  public static final int STYLEABLE_132_53 = 53;
  public static final int STYLEABLE_20_21 = 21;
  public static final int STYLEABLE_29_12 = 12;
  public static final int STYLEABLE_74_12 = 12;
  /**
   * STYLEABLE_83 is {2130969709, 2130969717}. The same pair recurs at slots 8–9 of STYLEABLE_120,
   * 17–18 of STYLEABLE_74, 21–22 of STYLEABLE_24, 37–38 of STYLEABLE_29 and 62–63 of
   * STYLEABLE_132. This shows why an index must be used only with its own array.
   */
  public static final int STYLEABLE_83_0 = 0;
  public static final int STYLEABLE_132_2 = 2;
  public static final int STYLEABLE_132_54 = 54;
  public static final int STYLEABLE_20_22 = 22;
  public static final int STYLEABLE_29_13 = 13;
  /**
   * STYLEABLE_48 is {2130968720, 2130968721}, and STYLEABLE_50 holds only 2130968720.
   * STYLEABLE_48_0 and STYLEABLE_50_0 both read that shared id, while STYLEABLE_48_1 has no
   * counterpart in the one-entry array.
   */
  public static final int STYLEABLE_48_0 = 0;
  public static final int STYLEABLE_74_13 = 13;
  public static final int STYLEABLE_83_1 = 1;
  public static final int STYLEABLE_132_3 = 3;
  public static final int STYLEABLE_132_55 = 55;
  public static final int STYLEABLE_20_23 = 23;
  public static final int STYLEABLE_29_14 = 14;
  public static final int STYLEABLE_48_1 = 1;
  public static final int STYLEABLE_74_14 = 14;
  /**
   * STYLEABLE_128 holds three ids, 16842754, 16842994 and 16843087, so slots 0 to 2 cover all of
   * it.
   */
  public static final int STYLEABLE_128_0 = 0;
  public static final int STYLEABLE_132_4 = 4;
  public static final int STYLEABLE_132_56 = 56;
  public static final int STYLEABLE_20_24 = 24;
  public static final int STYLEABLE_29_15 = 15;
  public static final int STYLEABLE_74_15 = 15;
  public static final int STYLEABLE_128_1 = 1;
  public static final int STYLEABLE_132_5 = 5;
  public static final int STYLEABLE_132_57 = 57;
  public static final int STYLEABLE_20_25 = 25;
  public static final int STYLEABLE_29_16 = 16;
  public static final int STYLEABLE_74_16 = 16;
  /**
   * STYLEABLE_85 and STYLEABLE_86 share 16844159 at slot 1 and 2130969393 at slot 2, but differ at
   * slot 0. STYLEABLE_85_0 gives 16843958, while STYLEABLE_86_0 gives 16842804.
   */
  public static final int STYLEABLE_85_0 = 0;
  public static final int STYLEABLE_128_2 = 2;
  public static final int STYLEABLE_132_6 = 6;
  public static final int STYLEABLE_132_58 = 58;
  public static final int STYLEABLE_20_26 = 26;
  public static final int STYLEABLE_29_17 = 17;
  /**
   * STYLEABLE_50 has length 1, so 0 is both its first and last slot.
   */
  public static final int STYLEABLE_50_0 = 0;
  /**
   * Slot 19 of STYLEABLE_74 holds 2130969788 and slot 20 holds 2130969789. The same pair sits at
   * slots 11–12 of STYLEABLE_113 and STYLEABLE_116, so the index differs per array even for
   * identical ids.
   */
  public static final int STYLEABLE_74_19 = 19;
  public static final int STYLEABLE_85_1 = 1;
  public static final int STYLEABLE_132_7 = 7;
  public static final int STYLEABLE_132_59 = 59;
  public static final int STYLEABLE_29_18 = 18;
  public static final int STYLEABLE_74_20 = 20;
  public static final int STYLEABLE_85_2 = 2;
  /**
   * STYLEABLE_107 holds only 2130969469, which is also slot 1 of STYLEABLE_33. STYLEABLE_107_0 and
   * STYLEABLE_33_1 reach the same id through different arrays and different numbers.
   */
  public static final int STYLEABLE_107_0 = 0;
  public static final int STYLEABLE_129_0 = 0;
  public static final int STYLEABLE_132_8 = 8;
  public static final int STYLEABLE_132_60 = 60;
  public static final int STYLEABLE_29_19 = 19;
  public static final int STYLEABLE_74_21 = 21;
  public static final int STYLEABLE_129_1 = 1;
  public static final int STYLEABLE_132_9 = 9;
  public static final int STYLEABLE_132_61 = 61;
  public static final int STYLEABLE_29_20 = 20;
  /**
   * STYLEABLE_86 has three entries, so STYLEABLE_86_0 to STYLEABLE_86_2 address every slot in it.
   */
  public static final int STYLEABLE_86_0 = 0;
  public static final int STYLEABLE_129_2 = 2;
  public static final int STYLEABLE_132_10 = 10;
  /**
   * In STYLEABLE_132, slot 64 holds 2130969768, the first of seven consecutive ids, 2130969768
   * through 2130969774, that fill slots 64 to 70.
   */
  public static final int STYLEABLE_132_64 = 64;
  /**
   * STYLEABLE_23 holds five ids; slot 0 is 16843072. The indices declared for it reach only its
   * first three slots, so slots 3 and 4 must be reached by other means.
   */
  public static final int STYLEABLE_23_0 = 0;
  public static final int STYLEABLE_29_21 = 21;
  public static final int STYLEABLE_75_0 = 0;
  public static final int STYLEABLE_86_1 = 1;
  public static final int STYLEABLE_129_3 = 3;
  public static final int STYLEABLE_132_11 = 11;
  public static final int STYLEABLE_132_65 = 65;
  public static final int STYLEABLE_23_1 = 1;
  public static final int STYLEABLE_29_22 = 22;
  /**
   * STYLEABLE_54 is {16843017, 16843264, 2130969190}, so slots 0 to 2 span the whole array.
   */
  public static final int STYLEABLE_54_0 = 0;
  public static final int STYLEABLE_75_1 = 1;
  public static final int STYLEABLE_86_2 = 2;
  public static final int STYLEABLE_129_4 = 4;
  public static final int STYLEABLE_132_12 = 12;
  public static final int STYLEABLE_132_66 = 66;
  public static final int STYLEABLE_23_2 = 2;
  public static final int STYLEABLE_29_23 = 23;
  public static final int STYLEABLE_54_1 = 1;
  public static final int STYLEABLE_75_2 = 2;
  public static final int STYLEABLE_129_5 = 5;
  public static final int STYLEABLE_132_13 = 13;
  public static final int STYLEABLE_132_67 = 67;
  public static final int STYLEABLE_29_24 = 24;
  public static final int STYLEABLE_54_2 = 2;
  public static final int STYLEABLE_75_3 = 3;
  /**
   * STYLEABLE_112 holds one id, 2130968727, so 0 is its only valid slot.
   */
  public static final int STYLEABLE_112_0 = 0;
  public static final int STYLEABLE_129_6 = 6;
  public static final int STYLEABLE_132_14 = 14;
  public static final int STYLEABLE_132_68 = 68;
  /**
   * STYLEABLE_24 holds 24 ids, valid slots 0 to 23. Its first three ids, 16843039, 16843040 and
   * 16843840, also open STYLEABLE_117 in the same order.
   */
  public static final int STYLEABLE_24_0 = 0;
  public static final int STYLEABLE_29_25 = 25;
  public static final int STYLEABLE_88_0 = 0;
  public static final int STYLEABLE_129_7 = 7;
  public static final int STYLEABLE_132_15 = 15;
  public static final int STYLEABLE_132_69 = 69;
  public static final int STYLEABLE_24_1 = 1;
  public static final int STYLEABLE_29_26 = 26;
  /**
   * Slot 1 of STYLEABLE_76 holds 2130968697. That id is slot 1 of STYLEABLE_99, slot 4 of
   * STYLEABLE_120 and slot 6 of STYLEABLE_74, which is another case where one id has a different
   * index in each array.
   */
  public static final int STYLEABLE_76_1 = 1;
  public static final int STYLEABLE_88_1 = 1;
  public static final int STYLEABLE_129_8 = 8;
  public static final int STYLEABLE_132_16 = 16;
  public static final int STYLEABLE_132_70 = 70;
  public static final int STYLEABLE_24_2 = 2;
  public static final int STYLEABLE_29_27 = 27;
  public static final int STYLEABLE_76_2 = 2;
  public static final int STYLEABLE_88_2 = 2;
  public static final int STYLEABLE_129_9 = 9;
  public static final int STYLEABLE_132_17 = 17;
  public static final int STYLEABLE_132_71 = 71;
  public static final int STYLEABLE_24_3 = 3;
  public static final int STYLEABLE_29_28 = 28;
  public static final int STYLEABLE_76_3 = 3;
  public static final int STYLEABLE_88_3 = 3;
  /**
   * STYLEABLE_115 holds ten ids, and STYLEABLE_115_0 through STYLEABLE_115_9 give one constant per
   * slot.
   */
  public static final int STYLEABLE_115_0 = 0;
  public static final int STYLEABLE_129_10 = 10;
  public static final int STYLEABLE_132_18 = 18;
  public static final int STYLEABLE_132_72 = 72;
  public static final int STYLEABLE_24_4 = 4;
  public static final int STYLEABLE_29_29 = 29;
  public static final int STYLEABLE_76_4 = 4;
  public static final int STYLEABLE_88_4 = 4;
  public static final int STYLEABLE_115_1 = 1;
  public static final int STYLEABLE_129_11 = 11;
  public static final int STYLEABLE_132_19 = 19;
  public static final int STYLEABLE_132_73 = 73;
  public static final int STYLEABLE_24_5 = 5;
  public static final int STYLEABLE_29_30 = 30;
  public static final int STYLEABLE_76_5 = 5;
  public static final int STYLEABLE_115_2 = 2;
  public static final int STYLEABLE_129_12 = 12;
  public static final int STYLEABLE_132_20 = 20;
  public static final int STYLEABLE_24_6 = 6;
  public static final int STYLEABLE_29_31 = 31;
  public static final int STYLEABLE_76_7 = 7;
  public static final int STYLEABLE_115_3 = 3;
  public static final int STYLEABLE_129_13 = 13;
  public static final int STYLEABLE_132_21 = 21;
  /**
   * STYLEABLE_133 is {16842804, 2130969091, 2130969092}. Its slot 0 id also opens STYLEABLE_17,
   * STYLEABLE_18, STYLEABLE_29, STYLEABLE_86, STYLEABLE_113, STYLEABLE_114 and STYLEABLE_135.
   */
  public static final int STYLEABLE_133_0 = 0;
  public static final int STYLEABLE_24_7 = 7;
  public static final int STYLEABLE_29_32 = 32;
  public static final int STYLEABLE_76_8 = 8;
  public static final int STYLEABLE_115_4 = 4;
  public static final int STYLEABLE_129_14 = 14;
  public static final int STYLEABLE_132_22 = 22;
  public static final int STYLEABLE_133_1 = 1;
  public static final int STYLEABLE_24_8 = 8;
  public static final int STYLEABLE_29_33 = 33;
  public static final int STYLEABLE_76_9 = 9;
  public static final int STYLEABLE_115_5 = 5;
  public static final int STYLEABLE_129_15 = 15;
  public static final int STYLEABLE_132_23 = 23;
  public static final int STYLEABLE_133_2 = 2;
  public static final int STYLEABLE_24_9 = 9;
  public static final int STYLEABLE_29_34 = 34;
  public static final int STYLEABLE_76_10 = 10;
  public static final int STYLEABLE_115_6 = 6;
  public static final int STYLEABLE_129_16 = 16;
  public static final int STYLEABLE_132_24 = 24;
  public static final int STYLEABLE_24_10 = 10;
  public static final int STYLEABLE_29_35 = 35;
  public static final int STYLEABLE_115_7 = 7;
  public static final int STYLEABLE_129_17 = 17;
  public static final int STYLEABLE_132_25 = 25;
  public static final int STYLEABLE_24_11 = 11;
  public static final int STYLEABLE_29_36 = 36;
  /**
   * STYLEABLE_77 holds ten ids, and STYLEABLE_77_0 to STYLEABLE_77_9 cover each of them. Slot 0
   * holds 16843191.
   */
  public static final int STYLEABLE_77_0 = 0;
  public static final int STYLEABLE_115_8 = 8;
  public static final int STYLEABLE_129_18 = 18;
  public static final int STYLEABLE_132_26 = 26;
  public static final int STYLEABLE_24_12 = 12;
  public static final int STYLEABLE_29_37 = 37;
  public static final int STYLEABLE_77_1 = 1;
  public static final int STYLEABLE_115_9 = 9;
  public static final int STYLEABLE_129_19 = 19;
  public static final int STYLEABLE_132_27 = 27;
  public static final int STYLEABLE_24_13 = 13;
  public static final int STYLEABLE_29_39 = 39;
  public static final int STYLEABLE_77_2 = 2;
  public static final int STYLEABLE_129_20 = 20;
  public static final int STYLEABLE_132_28 = 28;
  public static final int STYLEABLE_24_14 = 14;
  public static final int STYLEABLE_29_40 = 40;
  public static final int STYLEABLE_77_3 = 3;
  public static final int STYLEABLE_129_21 = 21;
  public static final int STYLEABLE_132_29 = 29;
  public static final int STYLEABLE_24_15 = 15;
  public static final int STYLEABLE_29_41 = 41;
  public static final int STYLEABLE_77_4 = 4;
  /**
   * STYLEABLE_98 is {16843093, 16843097, 16843173, 2130969437, 2130969709}, so STYLEABLE_98_4
   * reads 2130969709.
   */
  public static final int STYLEABLE_98_0 = 0;
  /**
   * STYLEABLE_117 and STYLEABLE_24 match through slot 4 but diverge at slot 5. STYLEABLE_117_2 and
   * STYLEABLE_24_2 both read 16843840, yet slot 5 is 2130968971 in one and 2130968723 in the
   * other.
   */
  public static final int STYLEABLE_117_2 = 2;
  public static final int STYLEABLE_129_22 = 22;
  public static final int STYLEABLE_132_30 = 30;
  public static final int STYLEABLE_24_16 = 16;
  public static final int STYLEABLE_77_5 = 5;
  public static final int STYLEABLE_98_1 = 1;
  public static final int STYLEABLE_117_3 = 3;
  public static final int STYLEABLE_129_23 = 23;
  public static final int STYLEABLE_132_31 = 31;
  public static final int STYLEABLE_24_17 = 17;
  public static final int STYLEABLE_77_6 = 6;
  public static final int STYLEABLE_98_2 = 2;
  public static final int STYLEABLE_117_4 = 4;
  public static final int STYLEABLE_129_24 = 24;
  public static final int STYLEABLE_132_32 = 32;
  /**
   * STYLEABLE_20_0 through STYLEABLE_20_26 give STYLEABLE_20 a constant for each of its 27 slots.
   * Slot 0 holds 2130968676.
   */
  public static final int STYLEABLE_20_0 = 0;
  public static final int STYLEABLE_24_18 = 18;
  public static final int STYLEABLE_77_7 = 7;
  public static final int STYLEABLE_98_3 = 3;
  public static final int STYLEABLE_117_5 = 5;
  public static final int STYLEABLE_129_25 = 25;
  public static final int STYLEABLE_132_33 = 33;
  public static final int STYLEABLE_20_1 = 1;
  public static final int STYLEABLE_24_19 = 19;
  /**
   * STYLEABLE_32 is {2130968854, 2130968857}, so only 0 and 1 are valid.
   */
  public static final int STYLEABLE_32_0 = 0;
  public static final int STYLEABLE_73_0 = 0;
  public static final int STYLEABLE_77_8 = 8;
  public static final int STYLEABLE_98_4 = 4;
  public static final int STYLEABLE_117_6 = 6;
  public static final int STYLEABLE_129_26 = 26;
  public static final int STYLEABLE_132_34 = 34;
  public static final int STYLEABLE_20_2 = 2;
  public static final int STYLEABLE_24_20 = 20;
  public static final int STYLEABLE_32_1 = 1;
  public static final int STYLEABLE_73_1 = 1;
  public static final int STYLEABLE_77_9 = 9;
  public static final int STYLEABLE_132_35 = 35;
  public static final int STYLEABLE_20_3 = 3;
  public static final int STYLEABLE_24_21 = 21;
  public static final int STYLEABLE_73_2 = 2;
  /**
   * STYLEABLE_99 has 16 ids, and STYLEABLE_99_0 through STYLEABLE_99_15 address each one. Slot 15,
   * the last, holds 2130969499.
   */
  public static final int STYLEABLE_99_0 = 0;
  /**
   * Slot 0 of STYLEABLE_130 holds 16842901, the same value as slot 1 of STYLEABLE_29.
   */
  public static final int STYLEABLE_130_0 = 0;
  public static final int STYLEABLE_132_36 = 36;
  public static final int STYLEABLE_20_4 = 4;
  public static final int STYLEABLE_24_23 = 23;
  public static final int STYLEABLE_33_0 = 0;
  public static final int STYLEABLE_73_3 = 3;
  public static final int STYLEABLE_99_1 = 1;
  public static final int STYLEABLE_130_1 = 1;
  public static final int STYLEABLE_132_37 = 37;
  public static final int STYLEABLE_20_5 = 5;
  public static final int STYLEABLE_33_1 = 1;
  public static final int STYLEABLE_73_4 = 4;
  public static final int STYLEABLE_79_0 = 0;
  public static final int STYLEABLE_99_2 = 2;
  public static final int STYLEABLE_120_0 = 0;
  public static final int STYLEABLE_130_2 = 2;
  /**
   * STYLEABLE_132_38 reads 2130969101. It sits in a run of six consecutive ids, 2130969097 to
   * 2130969102, occupying slots 34 to 39.
   */
  public static final int STYLEABLE_132_38 = 38;
  
  /**
   * Each array initializer builds a new array when the class initializes. final fixes only the
   * reference, so assigning an element changes it for every reader in the process. STYLEABLE_1
   * holds 29 ids. Its first two, 2130968688 and 2130968695, also open STYLEABLE_5.
   */
  public static final int[] STYLEABLE_1 = { 2130968688, 2130968695, 2130968696, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130969000, 2130969037, 2130969038, 2130969075, 2130969209, 2130969217, 2130969223, 2130969224, 2130969229, 2130969249, 2130969274, 2130969422, 2130969566, 2130969629, 2130969657, 2130969658, 2130969796, 2130969800, 2130969948, 2130969962 };
  
  /**
   * STYLEABLE_2 holds just 16842931. The same id opens STYLEABLE_43, STYLEABLE_68 and
   * STYLEABLE_101.
   */
  public static final int[] STYLEABLE_2 = { 16842931 };
  
  /**
   * STYLEABLE_3 holds only 16843071, which reappears at slot 0 of STYLEABLE_27 and slot 3 of
   * STYLEABLE_132.
   */
  public static final int[] STYLEABLE_3 = { 16843071 };
  
  /**
   * This array has length 0, so any index, even 0, throws ArrayIndexOutOfBoundsException, and a
   * loop over it runs zero times.
   */
  public static final int[] STYLEABLE_4 = {};
  
  /**
   * Apart from 2130968865 at slot 2, every id here also appears in STYLEABLE_1, but at different
   * slots.
   */
  public static final int[] STYLEABLE_5 = { 2130968688, 2130968695, 2130968865, 2130969209, 2130969800, 2130969962 };
  
  public static final int[] STYLEABLE_6 = { 2130969106, 2130969256 };
  
  public static final int[] STYLEABLE_7 = { 16842994, 2130968763, 2130968766, 2130969410, 2130969411, 2130969562, 2130969731, 2130969739 };
  
  /**
   * STYLEABLE_8 and STYLEABLE_123 list the same six ids in the same order, yet they are distinct
   * array objects. == between them is false, while Arrays.equals is true.
   */
  public static final int[] STYLEABLE_8 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  
  public static final int[] STYLEABLE_9 = { 16842960, 16843161 };
  
  public static final int[] STYLEABLE_10 = { 16843161, 16843849, 16843850, 16843851 };
  
  public static final int[] STYLEABLE_11 = { 16842964, 16843919, 16844096, 2130969075, 2130969107, 2130969389, 2130969390, 2130969391, 2130969786 };
  
  public static final int[] STYLEABLE_12 = { 2130969776, 2130969777, 2130969781, 2130969782 };
  
  public static final int[] STYLEABLE_13 = { 2130969385, 2130969386, 2130969387 };
  
  /**
   * STYLEABLE_14 is empty, just like STYLEABLE_4; a length check must come before any element
   * read.
   */
  public static final int[] STYLEABLE_14 = {};
  
  public static final int[] STYLEABLE_15 = { 16843033, 2130969765, 2130969945, 2130969946 };
  
  public static final int[] STYLEABLE_16 = { 16843074, 2130969939, 2130969940, 2130969941 };
  
  public static final int[] STYLEABLE_17 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
  
  public static final int[] STYLEABLE_18 = { 16842804, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130969053, 2130969054, 2130969055, 2130969056, 2130969058, 2130969059, 2130969060, 2130969061, 2130969079, 2130969141, 2130969177, 2130969186, 2130969303, 2130969393, 2130969857, 2130969912 };
  
  public static final int[] STYLEABLE_19 = { 16842839, 16842926, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968633, 2130968639, 2130968643, 2130968644, 2130968645, 2130968646, 2130968678, 2130968736, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968768, 2130968769, 2130968811, 2130968822, 2130968878, 2130968879, 2130968880, 2130968882, 2130968883, 2130968884, 2130968885, 2130968910, 2130968912, 2130968934, 2130968969, 2130969026, 2130969031, 2130969032, 2130969040, 2130969045, 2130969066, 2130969067, 2130969071, 2130969072, 2130969074, 2130969223, 2130969243, 2130969406, 2130969407, 2130969408, 2130969409, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969602, 2130969603, 2130969604, 2130969628, 2130969630, 2130969665, 2130969667, 2130969668, 2130969669, 2130969697, 2130969702, 2130969704, 2130969705, 2130969753, 2130969754, 2130969812, 2130969880, 2130969882, 2130969883, 2130969884, 2130969886, 2130969887, 2130969888, 2130969889, 2130969900, 2130969901, 2130969970, 2130969971, 2130969973, 2130969974, 2130970034, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058 };
  
  /**
   * Ids are listed in ascending order here, from 2130968676 up to 2130970032 at slot 26. Each slot
   * has a matching STYLEABLE_20_k constant.
   */
  public static final int[] STYLEABLE_20 = { 2130968676, 2130968689, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130969225, 2130969226, 2130969302, 2130969491, 2130969495, 2130969574, 2130969576, 2130970031, 2130970032 };
  
  public static final int[] STYLEABLE_21 = { 16843065, 2130969214, 2130969250, 2130969506, 2130969723, 2130969725, 2130969982, 2130969985, 2130969990 };
  
  public static final int[] STYLEABLE_22 = { 2130968641, 2130968697, 2130969075, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969218, 2130969500, 2130969565, 2130969590, 2130969592, 2130969593, 2130969679 };
  
  public static final int[] STYLEABLE_23 = { 16843072, 2130968942, 2130969268, 2130969709, 2130969717 };
  
  /**
   * Slot 23, the last one, holds 2130969722, which STYLEABLE_24_23 addresses.
   */
  public static final int[] STYLEABLE_24 = { 16843039, 16843040, 16843840, 2130968697, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968728, 2130968729, 2130968730, 2130968731, 2130969195, 2130969438, 2130969439, 2130969440, 2130969590, 2130969592, 2130969593, 2130969597, 2130969709, 2130969717, 2130969722 };
  
  public static final int[] STYLEABLE_25 = { 2130968659 };
  
  public static final int[] STYLEABLE_26 = { 2130969664, 2130969720 };
  
  public static final int[] STYLEABLE_27 = { 16843071, 16843072, 2130968781, 2130968782, 2130968783, 2130968785, 2130968786, 2130968787, 2130968960, 2130968961, 2130968963, 2130968964, 2130968966 };
  
  public static final int[] STYLEABLE_28 = { 16843016, 2130968808, 2130968809, 2130968810 };
  
  /**
   * The first seven ids are the smaller 1684xxxx values, and the rest follow in ascending order.
   * STYLEABLE_29_41 reaches the final id, 2130969917.
   */
  public static final int[] STYLEABLE_29 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968814, 2130968815, 2130968819, 2130968820, 2130968823, 2130968824, 2130968825, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968838, 2130968839, 2130968840, 2130968842, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130969093, 2130969215, 2130969230, 2130969235, 2130969681, 2130969709, 2130969717, 2130969727, 2130969902, 2130969917 };
  
  public static final int[] STYLEABLE_30 = { 2130968813, 2130968834, 2130968835, 2130968836, 2130969706, 2130969740, 2130969742 };
  
  public static final int[] STYLEABLE_31 = { 2130969251, 2130969253, 2130969254 };
  
  public static final int[] STYLEABLE_32 = { 2130968854, 2130968857 };
  
  /**
   * STYLEABLE_33 is read through STYLEABLE_33_0 to STYLEABLE_33_2, which cover each of its three
   * slots.
   */
  public static final int[] STYLEABLE_33 = { 2130968855, 2130969469, 2130969707 };
  
  public static final int[] STYLEABLE_34 = { 2130968869, 2130968870, 2130968871, 2130968967, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969124, 2130969188, 2130969494, 2130969690, 2130969692, 2130969787, 2130969948, 2130969950, 2130969951, 2130969958, 2130969961, 2130969969 };
  
  public static final int[] STYLEABLE_35 = { 2130969316, 2130969317 };
  
  public static final int[] STYLEABLE_36 = { 16843173, 16843551, 16844359, 2130968660, 2130969298 };
  
  public static final int[] STYLEABLE_37 = { 16843015, 2130968760, 2130968770, 2130968771 };
  
  /**
   * STYLEABLE_38, STYLEABLE_39 and STYLEABLE_41 share long runs such as 2130969321 onward. Because
   * their leading parts differ in length, the same id lands at different slots in each.
   */
  public static final int[] STYLEABLE_38 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968665, 2130968668, 2130968717, 2130968718, 2130968719, 2130968801, 2130968947, 2130968948, 2130969052, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969204, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969380, 2130969388, 2130969556, 2130969557, 2130969610, 2130969620, 2130969626, 2130969659, 2130969660, 2130969661, 2130969993, 2130969995, 2130969997, 2130970039 };
  
  public static final int[] STYLEABLE_39 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968717, 2130968718, 2130968719, 2130968801, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968944, 2130968947, 2130968948, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969204, 2130969310, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969380, 2130969381, 2130969388 };
  
  public static final int[] STYLEABLE_40 = { 2130968950, 2130969625 };
  
  public static final int[] STYLEABLE_41 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968665, 2130968668, 2130968717, 2130968718, 2130968719, 2130968801, 2130968943, 2130968947, 2130968948, 2130969025, 2130969052, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969204, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969363, 2130969364, 2130969365, 2130969366, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969380, 2130969388, 2130969556, 2130969557, 2130969610, 2130969620, 2130969626, 2130969661, 2130969995, 2130969997 };
  
  public static final int[] STYLEABLE_42 = { 2130969297, 2130969785 };
  
  public static final int[] STYLEABLE_43 = { 16842931, 2130969313, 2130969314, 2130969315, 2130969367, 2130969378, 2130969379 };
  
  public static final int[] STYLEABLE_44 = { 2130968675, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969001, 2130969002, 2130969003, 2130969503 };
  
  public static final int[] STYLEABLE_45 = { 2130968673, 2130968674, 2130968716, 2130968877, 2130969057, 2130969194, 2130969752, 2130969923 };
  
  public static final int[] STYLEABLE_46 = { 2130969075 };
  
  public static final int[] STYLEABLE_47 = { 2130968868, 2130969075, 2130969117, 2130969118, 2130969215, 2130969727, 2130969732 };
  
  /**
   * Two entries, addressed by STYLEABLE_48_0 and STYLEABLE_48_1.
   */
  public static final int[] STYLEABLE_48 = { 2130968720, 2130968721 };
  
  public static final int[] STYLEABLE_49 = { 16842766, 2130968697, 2130968698, 2130968735, 2130969075, 2130969093, 2130969132, 2130969133, 2130969215, 2130969228, 2130969493, 2130969646, 2130969681, 2130969709, 2130969717, 2130969727, 2130970024 };
  
  /**
   * A one-element array whose sole id also opens STYLEABLE_48.
   */
  public static final int[] STYLEABLE_50 = { 2130968720 };
  
  public static final int[] STYLEABLE_51 = { 2130969285, 2130969394 };
  
  public static final int[] STYLEABLE_52 = { 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184 };
  
  public static final int[] STYLEABLE_53 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969176, 2130969185, 2130969186, 2130969187, 2130970002 };
  
  public static final int[] STYLEABLE_54 = { 16843017, 16843264, 2130969190 };
  
  public static final int[] STYLEABLE_55 = { 16842755, 16842960, 16842961 };
  
  public static final int[] STYLEABLE_56 = { 16842755, 16842961 };
  
  public static final int[] STYLEABLE_57 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
  
  public static final int[] STYLEABLE_58 = { 16843173, 16844052 };
  
  public static final int[] STYLEABLE_59 = { 2130968662, 2130968732, 2130968754, 2130968968, 2130968989, 2130969244, 2130969245, 2130969246, 2130969247, 2130969588, 2130969683, 2130969684, 2130969687, 2130970041 };
  
  public static final int[] STYLEABLE_60 = { 2130969438, 2130969439, 2130969440, 2130969590, 2130969592, 2130969593, 2130969595, 2130969597 };
  
  public static final int[] STYLEABLE_61 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968993, 2130969192, 2130969556, 2130969558, 2130969993, 2130969995, 2130969997 };
  
  public static final int[] STYLEABLE_62 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968993, 2130969192, 2130969556, 2130969558, 2130969995, 2130969997, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047 };
  
  public static final int[] STYLEABLE_63 = { 2130968993, 2130969052, 2130969192, 2130969295, 2130969558, 2130969610, 2130969612, 2130969613, 2130969614, 2130969615, 2130969743, 2130969995 };
  
  public static final int[] STYLEABLE_64 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968993, 2130969192, 2130969556, 2130969558, 2130969995, 2130969997, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046 };
  
  public static final int[] STYLEABLE_65 = { 2130969192, 2130969558, 2130969559, 2130969560, 2130969577, 2130969579, 2130969580, 2130969999, 2130970000, 2130970001, 2130970036, 2130970037, 2130970038 };
  
  public static final int[] STYLEABLE_66 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968717, 2130968718, 2130968719, 2130968801, 2130968947, 2130968948, 2130969204, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969380, 2130969388, 2130969492, 2130969497, 2130969505, 2130969509 };
  
  public static final int[] STYLEABLE_67 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969038, 2130969043, 2130969498, 2130969726 };
  
  public static final int[] STYLEABLE_68 = { 16842931, 16842996, 16842997, 16843137 };
  
  public static final int[] STYLEABLE_69 = { 2130969248, 2130969252 };
  
  public static final int[] STYLEABLE_70 = { 16843436, 16843437 };
  
  public static final int[] STYLEABLE_71 = { 2130968690, 2130968691, 2130968692, 2130968693, 2130968697 };
  
  public static final int[] STYLEABLE_72 = { 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446 };
  
  /**
   * The two smaller ids fill slots 0 and 1, and 2130969735 to 2130969738 fill slots 3 to 6.
   */
  public static final int[] STYLEABLE_73 = { 16843296, 16843916, 2130969065, 2130969735, 2130969736, 2130969737, 2130969738 };
  
  /**
   * Valid slots are 0 to 21. For example, STYLEABLE_74_10 reads 2130969229.
   */
  public static final int[] STYLEABLE_74 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968697, 2130968698, 2130968977, 2130969075, 2130969229, 2130969231, 2130969232, 2130969233, 2130969236, 2130969237, 2130969681, 2130969709, 2130969717, 2130969788, 2130969789, 2130969967 };
  
  /**
   * STYLEABLE_75_0 to STYLEABLE_75_3 cover all four ids. Slot 3 is 2130969742, the same id as slot
   * 6 of STYLEABLE_30.
   */
  public static final int[] STYLEABLE_75 = { 16842766, 2130968812, 2130969706, 2130969742 };
  
  /**
   * Eleven ids; slots 8 to 10 hold 2130970059 to 2130970061, which STYLEABLE_76_8 to
   * STYLEABLE_76_10 select.
   */
  public static final int[] STYLEABLE_76 = { 16843277, 2130968697, 2130969011, 2130969012, 2130969013, 2130969014, 2130969572, 2130969666, 2130970059, 2130970060, 2130970061 };
  
  /**
   * The first four ids here equal slots 1 to 4 of STYLEABLE_74, shifted down by one slot.
   */
  public static final int[] STYLEABLE_77 = { 16843191, 16843192, 16843193, 16843194, 2130969266, 2130969278, 2130969279, 2130969286, 2130969287, 2130969292 };
  
  public static final int[] STYLEABLE_78 = { 16843237, 2130968784, 2130968814, 2130968816, 2130968817, 2130968818, 2130968819, 2130969681, 2130969709, 2130969717, 2130969778, 2130969788, 2130969789 };
  
  /**
   * Eleven ids, valid slots 0 to 10; STYLEABLE_79_10 reads the last, 2130970027.
   */
  public static final int[] STYLEABLE_79 = { 16843015, 2130968760, 2130968762, 2130968764, 2130968765, 2130968770, 2130968800, 2130968821, 2130969096, 2130969103, 2130970027 };
  
  public static final int[] STYLEABLE_80 = { 2130969779, 2130969780 };
  
  public static final int[] STYLEABLE_81 = { 2130969039, 2130969041, 2130969042, 2130969044, 2130969304 };
  
  /**
   * Indexed by STYLEABLE_82_0 and STYLEABLE_82_1.
   */
  public static final int[] STYLEABLE_82 = { 2130968770, 2130970027 };
  
  /**
   * Indexed by STYLEABLE_83_0 and STYLEABLE_83_1; the pair recurs in several larger arrays at
   * other slots.
   */
  public static final int[] STYLEABLE_83 = { 2130969709, 2130969717 };
  
  public static final int[] STYLEABLE_84 = { 2130969926, 2130969927, 2130969928, 2130969929, 2130969986, 2130969987, 2130969988 };
  
  /**
   * Its last two slots match STYLEABLE_86, so only slot 0 tells the two arrays apart.
   */
  public static final int[] STYLEABLE_85 = { 16843958, 16844159, 2130969393 };
  
  public static final int[] STYLEABLE_86 = { 16842804, 16844159, 2130969393 };
  
  public static final int[] STYLEABLE_87 = { 2130968697, 2130968856, 2130969296 };
  
  /**
   * Five ids addressed by STYLEABLE_88_0 to STYLEABLE_88_4.
   */
  public static final int[] STYLEABLE_88 = { 2130969423, 2130969425, 2130969565, 2130969797, 2130969949 };
  
  public static final int[] STYLEABLE_89 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
  
  public static final int[] STYLEABLE_90 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968614, 2130968634, 2130968636, 2130968661, 2130968951, 2130969236, 2130969237, 2130969575, 2130969724, 2130969976 };
  
  public static final int[] STYLEABLE_91 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969645, 2130969790 };
  
  public static final int[] STYLEABLE_92 = { 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515 };
  
  public static final int[] STYLEABLE_93 = { 2130968665, 2130968668, 2130969052, 2130969555, 2130969557, 2130969610, 2130969659, 2130969660, 2130969661, 2130969995 };
  
  public static final int[] STYLEABLE_94 = { 2130969578, 2130969581 };
  
  public static final int[] STYLEABLE_95 = { 2130968671, 2130968990, 2130969310, 2130969516, 2130969556, 2130969728 };
  
  public static final int[] STYLEABLE_96 = { 2130969015, 2130969311 };
  
  public static final int[] STYLEABLE_97 = { 2130969854, 2130969855, 2130969856 };
  
  /**
   * Five ids addressed by STYLEABLE_98_0 to STYLEABLE_98_4.
   */
  public static final int[] STYLEABLE_98 = { 16843093, 16843097, 16843173, 2130969437, 2130969709 };
  
  /**
   * Sixteen ids; STYLEABLE_99_2 reads 2130969075.
   */
  public static final int[] STYLEABLE_99 = { 2130968637, 2130968697, 2130969075, 2130969264, 2130969265, 2130969270, 2130969271, 2130969275, 2130969276, 2130969277, 2130969289, 2130969290, 2130969291, 2130969292, 2130969301, 2130969499 };
  
  public static final int[] STYLEABLE_100 = { 2130969208, 2130969273, 2130969501, 2130969590, 2130969595, 2130969597, 2130969709, 2130969717 };
  
  public static final int[] STYLEABLE_101 = { 16842931, 16842964, 16842973, 16843039, 2130968738, 2130969041, 2130969042, 2130969063, 2130969075, 2130969208, 2130969265, 2130969267, 2130969269, 2130969270, 2130969271, 2130969272, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969288, 2130969290, 2130969292, 2130969293, 2130969499, 2130969709, 2130969717, 2130969791, 2130969792, 2130969793, 2130969794, 2130969977 };
  
  public static final int[] STYLEABLE_102 = { 2130968853, 2130969853 };
  
  public static final int[] STYLEABLE_103 = { 2130968677, 2130969049, 2130969050, 2130969051, 2130969392, 2130969488, 2130969496, 2130969561, 2130969570, 2130969583, 2130969682, 2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969978, 2130969979, 2130969980 };
  
  public static final int[] STYLEABLE_104 = { 16843126, 16843465, 2130969587 };
  
  public static final int[] STYLEABLE_105 = { 2130969775 };
  
  public static final int[] STYLEABLE_106 = { 16842972, 16843551, 2130969355, 2130969556, 2130970039 };
  
  /**
   * The single id here also appears at slot 1 of STYLEABLE_33 and slot 1 of STYLEABLE_108's
   * neighbour STYLEABLE_33 only, so use STYLEABLE_107_0 with this array alone.
   */
  public static final int[] STYLEABLE_107 = { 2130969469 };
  
  public static final int[] STYLEABLE_108 = { 2130969507, 2130970030 };
  
  public static final int[] STYLEABLE_109 = { 2130969589, 2130969596 };
  
  public static final int[] STYLEABLE_110 = { 16842948, 16842987, 16842993, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969312, 2130969680, 2130969751, 2130969766 };
  
  public static final int[] STYLEABLE_111 = { 2130969258 };
  
  /**
   * Single-entry array read through STYLEABLE_112_0.
   */
  public static final int[] STYLEABLE_112 = { 2130968727 };
  
  public static final int[] STYLEABLE_113 = { 16842804, 16843087, 16843088, 2130968697, 2130969016, 2130969018, 2130969075, 2130969189, 2130969216, 2130969565, 2130969788, 2130969789, 2130969947 };
  
  public static final int[] STYLEABLE_114 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968666, 2130968667, 2130968679, 2130968687, 2130968697, 2130968858, 2130968941, 2130969017, 2130969196, 2130969208, 2130969216, 2130969238, 2130969309, 2130969662, 2130969663, 2130969694, 2130969695, 2130969696, 2130969795, 2130969804, 2130970026, 2130970040 };
  
  /**
   * Ten ids, ascending from 2130968972; 2130968977 is skipped here and appears in STYLEABLE_74 at
   * slot 8.
   */
  public static final int[] STYLEABLE_115 = { 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982 };
  
  public static final int[] STYLEABLE_116 = { 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130969709, 2130969717, 2130969788, 2130969789 };
  
  /**
   * Eight ids; STYLEABLE_117_2 to STYLEABLE_117_6 address slots 2 through 6, and slot 6 is
   * 2130969709.
   */
  public static final int[] STYLEABLE_117 = { 16843039, 16843040, 16843840, 2130968697, 2130968722, 2130968971, 2130969709, 2130969717 };
  
  public static final int[] STYLEABLE_118 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969206, 2130969207, 2130969299, 2130969300, 2130969508, 2130969924, 2130969925, 2130969930, 2130969931, 2130969932, 2130969936, 2130969937, 2130969938, 2130969942, 2130969943, 2130969944, 2130969982, 2130969983, 2130969984, 2130969989 };
  
  public static final int[] STYLEABLE_119 = { 2130969745, 2130969746, 2130969747 };
  
  /**
   * Ten ids; STYLEABLE_120_9 reads the last, 2130969717.
   */
  public static final int[] STYLEABLE_120 = { 16843039, 2130968635, 2130968669, 2130968694, 2130968697, 2130968698, 2130969075, 2130969489, 2130969709, 2130969717 };
  
  public static final int[] STYLEABLE_121 = { 16842930, 16843126, 16843131, 16843362, 2130969629 };
  
  public static final int[] STYLEABLE_122 = { 16842960, 2130968949 };
  
  public static final int[] STYLEABLE_123 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
  
  public static final int[] STYLEABLE_124 = { 16843161 };
  
  public static final int[] STYLEABLE_125 = { 2130969019 };
  
  public static final int[] STYLEABLE_126 = { 16843044, 16843045, 16843074, 2130969730, 2130969759, 2130969808, 2130969809, 2130969813, 2130969933, 2130969934, 2130969935, 2130969981, 2130969991, 2130969992 };
  
  public static final int[] STYLEABLE_127 = { 2130970027 };
  
  /**
   * Three ids addressed by STYLEABLE_128_0 to STYLEABLE_128_2.
   */
  public static final int[] STYLEABLE_128 = { 16842754, 16842994, 16843087 };
  
  /**
   * 27 ids with a constant for each slot. STYLEABLE_129_22 reads 2130969845, because 2130969844
   * does not occur in the list.
   */
  public static final int[] STYLEABLE_129 = { 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969843, 2130969845, 2130969846, 2130969848, 2130969849, 2130969850 };
  
  /**
   * Sixteen ids. Slots 12 and 13 hold 2130969177 and 2130969186, which are also slots 17 and 18 of
   * STYLEABLE_18.
   */
  public static final int[] STYLEABLE_130 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969177, 2130969186, 2130969857, 2130969912 };
  
  /**
   * One id, read through STYLEABLE_131_0.
   */
  public static final int[] STYLEABLE_131 = { 2130969907 };
  
  /**
   * 74 ids, valid slots 0 to 73. STYLEABLE_132_73 selects the final id, 2130969803.
   */
  public static final int[] STYLEABLE_132 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968991, 2130968992, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969104, 2130969105, 2130969108, 2130969210, 2130969211, 2130969212, 2130969213, 2130969219, 2130969220, 2130969221, 2130969222, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969622, 2130969623, 2130969624, 2130969642, 2130969643, 2130969644, 2130969709, 2130969717, 2130969768, 2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969801, 2130969802, 2130969803 };
  
  /**
   * Three ids; STYLEABLE_133_2 reads 2130969092.
   */
  public static final int[] STYLEABLE_133 = { 16842804, 2130969091, 2130969092 };
  
  public static final int[] STYLEABLE_134 = { 16842927, 16843072, 2130968761, 2130968866, 2130968867, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130969422, 2130969424, 2130969490, 2130969499, 2130969563, 2130969564, 2130969629, 2130969796, 2130969798, 2130969799, 2130969948, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969959, 2130969960 };
  
  public static final int[] STYLEABLE_135 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968697 };
  
  public static final int[] STYLEABLE_136 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969993 };
  
  public static final int[] STYLEABLE_137 = { 16842960, 2130968685, 2130968945, 2130968946, 2130969069, 2130969311, 2130969553, 2130969610, 2130969767, 2130969994, 2130969996 };
  
  public static final int[] STYLEABLE_138 = { 2130968949, 2130969675, 2130969676, 2130969677, 2130969678 };
  
  public static final int[] STYLEABLE_139 = { 16842752, 16842970, 2130969591, 2130969594, 2130969922 };
  
  public static final int[] STYLEABLE_140 = { 16842964, 2130968697, 2130968698 };
  
  public static final int[] STYLEABLE_141 = { 16842948 };
  
  /**
   * The explicit new int[] form builds the same kind of array as the shorthand initializers above:
   * three ids at slots 0 to 2.
   */
  public static final int[] STYLEABLE_142 = new int[] { 16842960, 16842994, 16842995 };
}
