/*
 * Holds 135 fixed int arrays of ids, plus 317 int positions that point into some of those arrays.
 * All of them are set once by the static initializer when the class is first used, and the class
 * has no methods or instance state. A caller pairs an array with one of its own position
 * constants: ATTRS_n[ATTRS_n_INDEX_i] gives the id stored at that slot. This makes the order of
 * values inside each named array part of its contract. The fields are blank finals assigned at run
 * time, so they are not compile-time constants: other classes read them on each access instead of
 * copying values in, and they cannot be used as switch case labels.
 */
package app.resources;

// 样式属性 id 数组，以及指向各数组中属性位置的索引常量。
// ATTRS_n_INDEX_i 是属性在 ATTRS_n 中的下标。
public final class ResourceIds
{
    /**
     * The position fields are declared interleaved across arrays rather than grouped by array, so
     * to find every name for one array, search for its ATTRS_n_INDEX_ prefix. In each assignment
     * in the static block the value equals the number after INDEX_, for example ATTRS_26_INDEX_12
     * = 12. Because these are blank finals, the declarations carry no values, and Java rejects the
     * class if any of them is not assigned exactly once in the static block.
     */
    public static final int ATTRS_26_INDEX_12;
    /**
     * ATTRS_71 holds 21 ids, at positions 0 to 20. Names exist for positions 0 to 16 and for 19
     * and 20, but none for 17 or 18, which hold 2130969568 and 2130969571. As a worked lookup,
     * ATTRS_71[ATTRS_71_INDEX_8] reads position 8, which is 2130968906. Each index is valid only
     * while ATTRS_71 keeps its current order and length.
     */
    public static final int ATTRS_71_INDEX_0;
    /**
     * ATTRS_75 has 13 slots. Positions 0 to 7 and 11 to 12 are named, and 8, 9 and 10 are not.
     * ATTRS_75[ATTRS_75_INDEX_11] is 2130969630 and ATTRS_75[ATTRS_75_INDEX_12] is 2130969631.
     * Inserting an id ahead of position 11 would make both names point one slot too early.
     */
    public static final int ATTRS_75_INDEX_11;
    public static final int ATTRS_113_INDEX_7;
    /**
     * ATTRS_125 is the array with the most named positions, with 67 ids at positions 0 to 66.
     * Every position except 57 and 58 has a constant here, and those two slots hold 2130969568 and
     * 2130969571. Worked lookups: ATTRS_125[ATTRS_125_INDEX_24] is 2130969005, and the highest
     * name, ATTRS_125_INDEX_66, reads the final id 2130969645. Any name of 67 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_125_INDEX_24;
    /**
     * ATTRS_128 has 8 ids and a name for each of positions 0 to 7. ATTRS_128[ATTRS_128_INDEX_5] is
     * 16843072, and ATTRS_128_INDEX_7 reaches its last id, 2130968656.
     */
    public static final int ATTRS_128_INDEX_5;
    public static final int ATTRS_26_INDEX_13;
    public static final int ATTRS_71_INDEX_1;
    public static final int ATTRS_75_INDEX_12;
    /**
     * ATTRS_102 holds a single id, 2130969351, so its only valid position is 0. The same id sits
     * at position 1 of ATTRS_30. This shows that a value's position is fixed per array, not
     * globally.
     */
    public static final int ATTRS_102_INDEX_0;
    public static final int ATTRS_125_INDEX_25;
    public static final int ATTRS_128_INDEX_6;
    public static final int ATTRS_26_INDEX_14;
    public static final int ATTRS_71_INDEX_2;
    public static final int ATTRS_125_INDEX_26;
    public static final int ATTRS_128_INDEX_7;
    public static final int ATTRS_26_INDEX_15;
    public static final int ATTRS_71_INDEX_3;
    /**
     * ATTRS_76 is {2130968718, 2130968746, 2130969837}, and all three positions are named. The id
     * 2130969837 is at position 2 here, at 1 in ATTRS_78 and at 0 in ATTRS_120. Using
     * ATTRS_76_INDEX_2 on ATTRS_78 would go past that two-element array and throw instead of
     * finding the id.
     */
    public static final int ATTRS_76_INDEX_0;
    public static final int ATTRS_125_INDEX_27;
    public static final int ATTRS_26_INDEX_16;
    public static final int ATTRS_71_INDEX_4;
    public static final int ATTRS_76_INDEX_1;
    public static final int ATTRS_125_INDEX_28;
    /**
     * ATTRS_20 has 9 ids. Positions 1 to 8 are named here, and position 0, holding 16843065, has
     * no constant. ATTRS_20[ATTRS_20_INDEX_8] reads its last id, 2130969812.
     */
    public static final int ATTRS_20_INDEX_1;
    public static final int ATTRS_26_INDEX_17;
    public static final int ATTRS_71_INDEX_5;
    public static final int ATTRS_76_INDEX_2;
    public static final int ATTRS_125_INDEX_29;
    public static final int ATTRS_20_INDEX_2;
    public static final int ATTRS_26_INDEX_18;
    public static final int ATTRS_71_INDEX_6;
    public static final int ATTRS_125_INDEX_30;
    public static final int ATTRS_20_INDEX_3;
    public static final int ATTRS_26_INDEX_19;
    public static final int ATTRS_71_INDEX_7;
    /**
     * ATTRS_77 has 5 ids, and only positions 0 to 3 get names. The fifth id, 2130969203 at
     * position 4, can be read only by a literal index. ATTRS_77[ATTRS_77_INDEX_3] is 2130968957.
     */
    public static final int ATTRS_77_INDEX_0;
    /**
     * ATTRS_107 and ATTRS_120 each hold one id, so their only names are INDEX_0. ATTRS_120[0] is
     * 2130969837, the same value that ends ATTRS_76.
     */
    public static final int ATTRS_107_INDEX_0;
    public static final int ATTRS_125_INDEX_31;
    public static final int ATTRS_20_INDEX_4;
    public static final int ATTRS_26_INDEX_20;
    public static final int ATTRS_71_INDEX_8;
    public static final int ATTRS_77_INDEX_1;
    public static final int ATTRS_120_INDEX_0;
    public static final int ATTRS_125_INDEX_32;
    public static final int ATTRS_20_INDEX_5;
    public static final int ATTRS_26_INDEX_21;
    public static final int ATTRS_71_INDEX_9;
    public static final int ATTRS_77_INDEX_2;
    public static final int ATTRS_125_INDEX_33;
    public static final int ATTRS_20_INDEX_6;
    public static final int ATTRS_26_INDEX_22;
    public static final int ATTRS_71_INDEX_10;
    public static final int ATTRS_77_INDEX_3;
    /**
     * ATTRS_109 has 10 ids and a name for each position from 0 to 9. Adjacent positions need not
     * hold consecutive ids. Position 4 is 2130968905 and position 5 is 2130968907, because
     * 2130968906 is not in this array. A position therefore cannot be computed from an id by
     * subtraction.
     */
    public static final int ATTRS_109_INDEX_0;
    public static final int ATTRS_125_INDEX_34;
    public static final int ATTRS_20_INDEX_7;
    public static final int ATTRS_26_INDEX_23;
    /**
     * ATTRS_45 is {2130968668, 2130968669}, and ATTRS_47 is {2130968668}. The shared id happens to
     * sit at position 0 in both arrays, so ATTRS_45_INDEX_0 and ATTRS_47_INDEX_0 both equal 0 and
     * read the same value, while ATTRS_45_INDEX_1 fits only the longer array.
     */
    public static final int ATTRS_45_INDEX_0;
    public static final int ATTRS_71_INDEX_11;
    public static final int ATTRS_109_INDEX_1;
    public static final int ATTRS_125_INDEX_35;
    public static final int ATTRS_20_INDEX_8;
    public static final int ATTRS_26_INDEX_24;
    public static final int ATTRS_45_INDEX_1;
    public static final int ATTRS_71_INDEX_12;
    /**
     * ATTRS_78 has two ids, 2130968718 then 2130969837. Both names are 0 and 1, the same numbers
     * as the first two names of ATTRS_76, but ATTRS_76[1] is 2130968746, not 2130969837. Equal
     * index numbers do not mean equal ids across arrays.
     */
    public static final int ATTRS_78_INDEX_0;
    public static final int ATTRS_109_INDEX_2;
    /**
     * ATTRS_123 has 16 ids at positions 0 to 15. Names cover 0 to 10 plus 12 and 14, but not 11,
     * 13 or 15. Worked lookups: ATTRS_123[ATTRS_123_INDEX_12] is 2130969086 and
     * ATTRS_123[ATTRS_123_INDEX_14] is 2130969686.
     */
    public static final int ATTRS_123_INDEX_0;
    public static final int ATTRS_125_INDEX_36;
    public static final int ATTRS_26_INDEX_25;
    public static final int ATTRS_71_INDEX_13;
    public static final int ATTRS_78_INDEX_1;
    public static final int ATTRS_109_INDEX_3;
    public static final int ATTRS_123_INDEX_1;
    public static final int ATTRS_125_INDEX_37;
    public static final int ATTRS_26_INDEX_26;
    public static final int ATTRS_71_INDEX_14;
    public static final int ATTRS_109_INDEX_4;
    public static final int ATTRS_123_INDEX_2;
    public static final int ATTRS_125_INDEX_38;
    public static final int ATTRS_26_INDEX_27;
    public static final int ATTRS_47_INDEX_0;
    public static final int ATTRS_71_INDEX_15;
    /**
     * ATTRS_79 is exactly {2130969568, 2130969571}, with both positions named. Those two ids also
     * sit at unnamed positions of larger arrays: 17 and 18 of ATTRS_71, 8 and 9 of ATTRS_75, and
     * 57 and 58 of ATTRS_125.
     */
    public static final int ATTRS_79_INDEX_0;
    public static final int ATTRS_109_INDEX_5;
    public static final int ATTRS_123_INDEX_3;
    public static final int ATTRS_125_INDEX_39;
    /**
     * ATTRS_23 has 22 ids, and positions 0 to 20 are named, so position 21, holding 2130969571,
     * has no constant. ATTRS_23[ATTRS_23_INDEX_20] is 2130969568.
     */
    public static final int ATTRS_23_INDEX_0;
    public static final int ATTRS_26_INDEX_28;
    public static final int ATTRS_71_INDEX_16;
    public static final int ATTRS_79_INDEX_1;
    public static final int ATTRS_109_INDEX_6;
    public static final int ATTRS_123_INDEX_4;
    public static final int ATTRS_125_INDEX_40;
    public static final int ATTRS_23_INDEX_1;
    public static final int ATTRS_26_INDEX_29;
    /**
     * ATTRS_48 is {2130969187, 2130969294}, and both positions are named. Position 1 holds the
     * same id that ends ATTRS_80 and ATTRS_81.
     */
    public static final int ATTRS_48_INDEX_0;
    public static final int ATTRS_71_INDEX_19;
    public static final int ATTRS_109_INDEX_7;
    public static final int ATTRS_123_INDEX_5;
    public static final int ATTRS_125_INDEX_41;
    public static final int ATTRS_23_INDEX_2;
    public static final int ATTRS_26_INDEX_30;
    public static final int ATTRS_48_INDEX_1;
    public static final int ATTRS_71_INDEX_20;
    /**
     * ATTRS_80 and ATTRS_81 both have three ids, and each has names 0 to 2. They differ only at
     * position 0, where ATTRS_80 has 16843958 and ATTRS_81 has 16842804. Positions 1 and 2 of both
     * hold 16844159 and 2130969293.
     */
    public static final int ATTRS_80_INDEX_0;
    public static final int ATTRS_109_INDEX_8;
    public static final int ATTRS_123_INDEX_6;
    public static final int ATTRS_125_INDEX_42;
    public static final int ATTRS_23_INDEX_3;
    public static final int ATTRS_26_INDEX_31;
    public static final int ATTRS_80_INDEX_1;
    public static final int ATTRS_109_INDEX_9;
    public static final int ATTRS_123_INDEX_7;
    public static final int ATTRS_125_INDEX_43;
    public static final int ATTRS_23_INDEX_4;
    public static final int ATTRS_26_INDEX_32;
    /**
     * ATTRS_72 holds 2130968752, 2130969560 and 2130969593. The last two also appear in ATTRS_27,
     * but at positions 4 and 6 there. ATTRS_27_INDEX_6 is 6, which is past the end of this
     * three-element array, so index names must never be used across arrays.
     */
    public static final int ATTRS_72_INDEX_0;
    public static final int ATTRS_80_INDEX_2;
    public static final int ATTRS_123_INDEX_8;
    public static final int ATTRS_125_INDEX_44;
    public static final int ATTRS_23_INDEX_5;
    public static final int ATTRS_26_INDEX_33;
    public static final int ATTRS_72_INDEX_1;
    public static final int ATTRS_123_INDEX_9;
    public static final int ATTRS_125_INDEX_45;
    public static final int ATTRS_23_INDEX_6;
    public static final int ATTRS_26_INDEX_34;
    /**
     * ATTRS_51 has three ids, 16843017, 16843264 and 2130969098, with a name for each position
     * from 0 to 2.
     */
    public static final int ATTRS_51_INDEX_0;
    public static final int ATTRS_72_INDEX_2;
    public static final int ATTRS_81_INDEX_0;
    /**
     * ATTRS_111 has 22 ids at positions 0 to 21. Every position except 1 is named, and position 1
     * holds 16842788. ATTRS_111[ATTRS_111_INDEX_21] is its last id, 2130969811.
     */
    public static final int ATTRS_111_INDEX_0;
    public static final int ATTRS_123_INDEX_10;
    public static final int ATTRS_125_INDEX_46;
    public static final int ATTRS_23_INDEX_7;
    public static final int ATTRS_26_INDEX_35;
    public static final int ATTRS_51_INDEX_1;
    public static final int ATTRS_81_INDEX_1;
    public static final int ATTRS_111_INDEX_2;
    public static final int ATTRS_123_INDEX_12;
    public static final int ATTRS_125_INDEX_47;
    public static final int ATTRS_23_INDEX_8;
    public static final int ATTRS_26_INDEX_36;
    public static final int ATTRS_51_INDEX_2;
    /**
     * ATTRS_73 has 10 ids. Names exist for 1 to 4 and 6 to 9, but not for 0 (16843277) or 5
     * (2130969443). ATTRS_73[ATTRS_73_INDEX_6] is 2130969516.
     */
    public static final int ATTRS_73_INDEX_1;
    public static final int ATTRS_81_INDEX_2;
    public static final int ATTRS_111_INDEX_3;
    public static final int ATTRS_123_INDEX_14;
    public static final int ATTRS_125_INDEX_48;
    public static final int ATTRS_23_INDEX_9;
    public static final int ATTRS_26_INDEX_37;
    public static final int ATTRS_73_INDEX_2;
    public static final int ATTRS_111_INDEX_4;
    public static final int ATTRS_125_INDEX_49;
    public static final int ATTRS_23_INDEX_10;
    public static final int ATTRS_26_INDEX_39;
    public static final int ATTRS_73_INDEX_3;
    /**
     * ATTRS_82 is {2130968795, 2130969196}, with both positions named.
     */
    public static final int ATTRS_82_INDEX_0;
    public static final int ATTRS_111_INDEX_5;
    /**
     * ATTRS_124 has one id, 2130969737, and its single name is INDEX_0.
     */
    public static final int ATTRS_124_INDEX_0;
    public static final int ATTRS_125_INDEX_50;
    public static final int ATTRS_23_INDEX_11;
    public static final int ATTRS_26_INDEX_40;
    public static final int ATTRS_73_INDEX_4;
    public static final int ATTRS_82_INDEX_1;
    public static final int ATTRS_111_INDEX_6;
    public static final int ATTRS_125_INDEX_51;
    public static final int ATTRS_23_INDEX_12;
    public static final int ATTRS_26_INDEX_41;
    public static final int ATTRS_73_INDEX_6;
    public static final int ATTRS_111_INDEX_7;
    public static final int ATTRS_125_INDEX_0;
    public static final int ATTRS_125_INDEX_52;
    public static final int ATTRS_23_INDEX_13;
    public static final int ATTRS_73_INDEX_7;
    /**
     * ATTRS_83 has five ids, and each of positions 0 to 4 is named. ATTRS_83[ATTRS_83_INDEX_2] is
     * 2130969437, which is also position 8 of ATTRS_21.
     */
    public static final int ATTRS_83_INDEX_0;
    public static final int ATTRS_111_INDEX_8;
    public static final int ATTRS_125_INDEX_1;
    public static final int ATTRS_125_INDEX_53;
    public static final int ATTRS_23_INDEX_14;
    /**
     * ATTRS_27 has seven ids with names 0 to 6. ATTRS_27[ATTRS_27_INDEX_4] is 2130969560, the same
     * id as ATTRS_72[1].
     */
    public static final int ATTRS_27_INDEX_0;
    public static final int ATTRS_73_INDEX_8;
    public static final int ATTRS_83_INDEX_1;
    public static final int ATTRS_111_INDEX_9;
    public static final int ATTRS_125_INDEX_2;
    public static final int ATTRS_125_INDEX_54;
    public static final int ATTRS_23_INDEX_15;
    public static final int ATTRS_27_INDEX_1;
    public static final int ATTRS_73_INDEX_9;
    public static final int ATTRS_83_INDEX_2;
    public static final int ATTRS_111_INDEX_10;
    public static final int ATTRS_125_INDEX_3;
    public static final int ATTRS_125_INDEX_55;
    public static final int ATTRS_23_INDEX_16;
    public static final int ATTRS_27_INDEX_2;
    public static final int ATTRS_83_INDEX_3;
    public static final int ATTRS_111_INDEX_11;
    public static final int ATTRS_125_INDEX_4;
    public static final int ATTRS_125_INDEX_56;
    public static final int ATTRS_23_INDEX_17;
    public static final int ATTRS_27_INDEX_3;
    /**
     * ATTRS_74 has 10 ids with names 0 to 9. ATTRS_74[ATTRS_74_INDEX_9] is 2130969193, and
     * positions 0 to 3 hold the consecutive ids 16843191 to 16843194.
     */
    public static final int ATTRS_74_INDEX_0;
    public static final int ATTRS_83_INDEX_4;
    public static final int ATTRS_111_INDEX_12;
    public static final int ATTRS_125_INDEX_5;
    public static final int ATTRS_125_INDEX_59;
    public static final int ATTRS_23_INDEX_18;
    public static final int ATTRS_27_INDEX_4;
    public static final int ATTRS_74_INDEX_1;
    public static final int ATTRS_111_INDEX_13;
    public static final int ATTRS_125_INDEX_6;
    public static final int ATTRS_125_INDEX_60;
    public static final int ATTRS_23_INDEX_19;
    public static final int ATTRS_27_INDEX_5;
    public static final int ATTRS_74_INDEX_2;
    public static final int ATTRS_111_INDEX_14;
    public static final int ATTRS_125_INDEX_7;
    public static final int ATTRS_125_INDEX_61;
    public static final int ATTRS_23_INDEX_20;
    public static final int ATTRS_27_INDEX_6;
    public static final int ATTRS_74_INDEX_3;
    public static final int ATTRS_111_INDEX_15;
    public static final int ATTRS_125_INDEX_8;
    public static final int ATTRS_125_INDEX_62;
    /**
     * ATTRS_11 has eight ids with names 0 to 7. ATTRS_11[ATTRS_11_INDEX_3] is 2130968998, an id
     * that also appears in ATTRS_1, ATTRS_21, ATTRS_43 and ATTRS_113, each at its own position.
     */
    public static final int ATTRS_11_INDEX_0;
    public static final int ATTRS_74_INDEX_4;
    public static final int ATTRS_111_INDEX_16;
    public static final int ATTRS_125_INDEX_9;
    public static final int ATTRS_125_INDEX_63;
    public static final int ATTRS_11_INDEX_1;
    /**
     * ATTRS_28 is {2130969152, 2130969155, 2130969157}, and all three positions are named.
     */
    public static final int ATTRS_28_INDEX_0;
    public static final int ATTRS_74_INDEX_5;
    public static final int ATTRS_111_INDEX_17;
    public static final int ATTRS_125_INDEX_10;
    public static final int ATTRS_125_INDEX_64;
    public static final int ATTRS_11_INDEX_2;
    /**
     * ATTRS_25 has 13 ids, but this is its only position name. ATTRS_25[ATTRS_25_INDEX_3] is
     * 2130968732.
     */
    public static final int ATTRS_25_INDEX_3;
    public static final int ATTRS_28_INDEX_1;
    public static final int ATTRS_74_INDEX_6;
    public static final int ATTRS_111_INDEX_18;
    public static final int ATTRS_125_INDEX_11;
    public static final int ATTRS_125_INDEX_65;
    public static final int ATTRS_11_INDEX_3;
    public static final int ATTRS_28_INDEX_2;
    public static final int ATTRS_74_INDEX_7;
    public static final int ATTRS_111_INDEX_19;
    public static final int ATTRS_125_INDEX_12;
    public static final int ATTRS_125_INDEX_66;
    public static final int ATTRS_11_INDEX_4;
    /**
     * ATTRS_26 has 42 ids at positions 0 to 41. Names cover every position except 2 (16842904) and
     * 38 (2130969571). Worked lookup: ATTRS_26[ATTRS_26_INDEX_12] is 2130968763, and the highest
     * name, ATTRS_26_INDEX_41, reads 2130969748.
     */
    public static final int ATTRS_26_INDEX_0;
    public static final int ATTRS_74_INDEX_8;
    public static final int ATTRS_111_INDEX_20;
    public static final int ATTRS_125_INDEX_13;
    public static final int ATTRS_11_INDEX_5;
    public static final int ATTRS_26_INDEX_1;
    /**
     * ATTRS_29 is {2130968793, 2130968796}, with both positions named.
     */
    public static final int ATTRS_29_INDEX_0;
    /**
     * ATTRS_68 holds the four consecutive ids 2130968649 to 2130968652 at names 0 to 3.
     */
    public static final int ATTRS_68_INDEX_0;
    public static final int ATTRS_74_INDEX_9;
    public static final int ATTRS_111_INDEX_21;
    public static final int ATTRS_125_INDEX_14;
    /**
     * ATTRS_126 has three ids, 16842804, 2130969011 and 2130969012, with names 0 to 2. Its
     * position 0 value is also position 0 of ATTRS_16, ATTRS_17, ATTRS_81 and ATTRS_128.
     */
    public static final int ATTRS_126_INDEX_0;
    public static final int ATTRS_11_INDEX_6;
    public static final int ATTRS_26_INDEX_3;
    public static final int ATTRS_29_INDEX_1;
    public static final int ATTRS_68_INDEX_1;
    public static final int ATTRS_125_INDEX_15;
    public static final int ATTRS_126_INDEX_1;
    public static final int ATTRS_11_INDEX_7;
    public static final int ATTRS_26_INDEX_4;
    public static final int ATTRS_68_INDEX_2;
    public static final int ATTRS_75_INDEX_0;
    public static final int ATTRS_125_INDEX_16;
    public static final int ATTRS_126_INDEX_2;
    public static final int ATTRS_26_INDEX_5;
    /**
     * ATTRS_30 has three ids with names 0 to 2. ATTRS_30[ATTRS_30_INDEX_1] is 2130969351, the only
     * id in ATTRS_102.
     */
    public static final int ATTRS_30_INDEX_0;
    public static final int ATTRS_68_INDEX_3;
    public static final int ATTRS_75_INDEX_1;
    public static final int ATTRS_113_INDEX_0;
    public static final int ATTRS_125_INDEX_17;
    public static final int ATTRS_26_INDEX_6;
    public static final int ATTRS_30_INDEX_1;
    public static final int ATTRS_75_INDEX_2;
    public static final int ATTRS_113_INDEX_1;
    public static final int ATTRS_125_INDEX_18;
    /**
     * ATTRS_13 holds the consecutive ids 2130969285, 2130969286 and 2130969287 at names 0 to 2.
     */
    public static final int ATTRS_13_INDEX_0;
    public static final int ATTRS_26_INDEX_7;
    public static final int ATTRS_30_INDEX_2;
    public static final int ATTRS_75_INDEX_3;
    public static final int ATTRS_113_INDEX_2;
    public static final int ATTRS_125_INDEX_19;
    public static final int ATTRS_128_INDEX_0;
    public static final int ATTRS_13_INDEX_1;
    public static final int ATTRS_26_INDEX_8;
    /**
     * ATTRS_70 has three ids, 16843296, 2130969589 and 2130969590, with names 0 to 2.
     */
    public static final int ATTRS_70_INDEX_0;
    public static final int ATTRS_75_INDEX_4;
    public static final int ATTRS_113_INDEX_3;
    public static final int ATTRS_125_INDEX_20;
    public static final int ATTRS_128_INDEX_1;
    public static final int ATTRS_13_INDEX_2;
    public static final int ATTRS_26_INDEX_9;
    public static final int ATTRS_70_INDEX_1;
    public static final int ATTRS_75_INDEX_5;
    public static final int ATTRS_113_INDEX_4;
    public static final int ATTRS_125_INDEX_21;
    public static final int ATTRS_128_INDEX_2;
    public static final int ATTRS_26_INDEX_10;
    public static final int ATTRS_70_INDEX_2;
    public static final int ATTRS_75_INDEX_6;
    public static final int ATTRS_113_INDEX_5;
    public static final int ATTRS_125_INDEX_22;
    public static final int ATTRS_128_INDEX_3;
    public static final int ATTRS_26_INDEX_11;
    public static final int ATTRS_75_INDEX_7;
    public static final int ATTRS_113_INDEX_6;
    public static final int ATTRS_125_INDEX_23;
    public static final int ATTRS_128_INDEX_4;
    /**
     * The array fields run in numeric order from ATTRS_1 to ATTRS_135. final fixes only each
     * reference. The elements stay writable, and every reader shares the same array object, so a
     * write through any reference is seen by all users of this class. No position constant here
     * refers to ATTRS_1 or to most of the other arrays.
     */
    public static final int[] ATTRS_1;
    public static final int[] ATTRS_2;
    public static final int[] ATTRS_3;
    public static final int[] ATTRS_4;
    public static final int[] ATTRS_5;
    public static final int[] ATTRS_6;
    public static final int[] ATTRS_7;
    public static final int[] ATTRS_8;
    public static final int[] ATTRS_9;
    public static final int[] ATTRS_10;
    public static final int[] ATTRS_11;
    public static final int[] ATTRS_12;
    public static final int[] ATTRS_13;
    public static final int[] ATTRS_14;
    public static final int[] ATTRS_15;
    public static final int[] ATTRS_16;
    public static final int[] ATTRS_17;
    public static final int[] ATTRS_18;
    public static final int[] ATTRS_19;
    public static final int[] ATTRS_20;
    public static final int[] ATTRS_21;
    public static final int[] ATTRS_22;
    public static final int[] ATTRS_23;
    public static final int[] ATTRS_24;
    public static final int[] ATTRS_25;
    public static final int[] ATTRS_26;
    public static final int[] ATTRS_27;
    public static final int[] ATTRS_28;
    public static final int[] ATTRS_29;
    public static final int[] ATTRS_30;
    public static final int[] ATTRS_31;
    public static final int[] ATTRS_32;
    public static final int[] ATTRS_33;
    public static final int[] ATTRS_34;
    public static final int[] ATTRS_35;
    public static final int[] ATTRS_36;
    public static final int[] ATTRS_37;
    public static final int[] ATTRS_38;
    public static final int[] ATTRS_39;
    public static final int[] ATTRS_40;
    public static final int[] ATTRS_41;
    public static final int[] ATTRS_42;
    public static final int[] ATTRS_43;
    public static final int[] ATTRS_44;
    public static final int[] ATTRS_45;
    public static final int[] ATTRS_46;
    public static final int[] ATTRS_47;
    public static final int[] ATTRS_48;
    public static final int[] ATTRS_49;
    public static final int[] ATTRS_50;
    public static final int[] ATTRS_51;
    public static final int[] ATTRS_52;
    public static final int[] ATTRS_53;
    public static final int[] ATTRS_54;
    public static final int[] ATTRS_55;
    public static final int[] ATTRS_56;
    public static final int[] ATTRS_57;
    public static final int[] ATTRS_58;
    public static final int[] ATTRS_59;
    public static final int[] ATTRS_60;
    public static final int[] ATTRS_61;
    public static final int[] ATTRS_62;
    public static final int[] ATTRS_63;
    public static final int[] ATTRS_64;
    public static final int[] ATTRS_65;
    public static final int[] ATTRS_66;
    public static final int[] ATTRS_67;
    public static final int[] ATTRS_68;
    public static final int[] ATTRS_69;
    public static final int[] ATTRS_70;
    public static final int[] ATTRS_71;
    public static final int[] ATTRS_72;
    public static final int[] ATTRS_73;
    public static final int[] ATTRS_74;
    public static final int[] ATTRS_75;
    public static final int[] ATTRS_76;
    public static final int[] ATTRS_77;
    public static final int[] ATTRS_78;
    public static final int[] ATTRS_79;
    public static final int[] ATTRS_80;
    public static final int[] ATTRS_81;
    public static final int[] ATTRS_82;
    public static final int[] ATTRS_83;
    public static final int[] ATTRS_84;
    public static final int[] ATTRS_85;
    public static final int[] ATTRS_86;
    public static final int[] ATTRS_87;
    public static final int[] ATTRS_88;
    public static final int[] ATTRS_89;
    public static final int[] ATTRS_90;
    public static final int[] ATTRS_91;
    public static final int[] ATTRS_92;
    public static final int[] ATTRS_93;
    public static final int[] ATTRS_94;
    public static final int[] ATTRS_95;
    public static final int[] ATTRS_96;
    public static final int[] ATTRS_97;
    public static final int[] ATTRS_98;
    public static final int[] ATTRS_99;
    public static final int[] ATTRS_100;
    public static final int[] ATTRS_101;
    public static final int[] ATTRS_102;
    public static final int[] ATTRS_103;
    public static final int[] ATTRS_104;
    public static final int[] ATTRS_105;
    public static final int[] ATTRS_106;
    public static final int[] ATTRS_107;
    public static final int[] ATTRS_108;
    public static final int[] ATTRS_109;
    public static final int[] ATTRS_110;
    public static final int[] ATTRS_111;
    public static final int[] ATTRS_112;
    public static final int[] ATTRS_113;
    public static final int[] ATTRS_114;
    public static final int[] ATTRS_115;
    public static final int[] ATTRS_116;
    public static final int[] ATTRS_117;
    public static final int[] ATTRS_118;
    public static final int[] ATTRS_119;
    public static final int[] ATTRS_120;
    public static final int[] ATTRS_121;
    public static final int[] ATTRS_122;
    public static final int[] ATTRS_123;
    public static final int[] ATTRS_124;
    public static final int[] ATTRS_125;
    public static final int[] ATTRS_126;
    public static final int[] ATTRS_127;
    public static final int[] ATTRS_128;
    public static final int[] ATTRS_129;
    public static final int[] ATTRS_130;
    public static final int[] ATTRS_131;
    public static final int[] ATTRS_132;
    public static final int[] ATTRS_133;
    public static final int[] ATTRS_134;
    public static final int[] ATTRS_135;

    /**
     * Runs once, during class initialization, which the first read of any field triggers. Nothing
     * in the block reads another field of this class, so reordering its statements does not change
     * any value. Each blank final field must be assigned exactly once here for the class to
     * compile.
     */
    static
    {
        // The position values are plain small ints. The largest is 66, which must stay below the
        // length of ATTRS_125, and the smallest is 0. A position constant that reaches or passes
        // its array's length makes the lookup throw ArrayIndexOutOfBoundsException.
        ATTRS_26_INDEX_12 = 12;
        ATTRS_71_INDEX_0 = 0;
        ATTRS_75_INDEX_11 = 11;
        ATTRS_113_INDEX_7 = 7;
        ATTRS_125_INDEX_24 = 24;
        ATTRS_128_INDEX_5 = 5;
        ATTRS_26_INDEX_13 = 13;
        ATTRS_71_INDEX_1 = 1;
        ATTRS_75_INDEX_12 = 12;
        ATTRS_102_INDEX_0 = 0;
        ATTRS_125_INDEX_25 = 25;
        ATTRS_128_INDEX_6 = 6;
        ATTRS_26_INDEX_14 = 14;
        ATTRS_71_INDEX_2 = 2;
        ATTRS_125_INDEX_26 = 26;
        ATTRS_128_INDEX_7 = 7;
        ATTRS_26_INDEX_15 = 15;
        ATTRS_71_INDEX_3 = 3;
        ATTRS_76_INDEX_0 = 0;
        ATTRS_125_INDEX_27 = 27;
        ATTRS_26_INDEX_16 = 16;
        ATTRS_71_INDEX_4 = 4;
        ATTRS_76_INDEX_1 = 1;
        ATTRS_125_INDEX_28 = 28;
        ATTRS_20_INDEX_1 = 1;
        ATTRS_26_INDEX_17 = 17;
        ATTRS_71_INDEX_5 = 5;
        ATTRS_76_INDEX_2 = 2;
        ATTRS_125_INDEX_29 = 29;
        ATTRS_20_INDEX_2 = 2;
        ATTRS_26_INDEX_18 = 18;
        ATTRS_71_INDEX_6 = 6;
        ATTRS_125_INDEX_30 = 30;
        ATTRS_20_INDEX_3 = 3;
        ATTRS_26_INDEX_19 = 19;
        ATTRS_71_INDEX_7 = 7;
        ATTRS_77_INDEX_0 = 0;
        ATTRS_107_INDEX_0 = 0;
        ATTRS_125_INDEX_31 = 31;
        ATTRS_20_INDEX_4 = 4;
        ATTRS_26_INDEX_20 = 20;
        ATTRS_71_INDEX_8 = 8;
        ATTRS_77_INDEX_1 = 1;
        ATTRS_120_INDEX_0 = 0;
        ATTRS_125_INDEX_32 = 32;
        ATTRS_20_INDEX_5 = 5;
        ATTRS_26_INDEX_21 = 21;
        ATTRS_71_INDEX_9 = 9;
        ATTRS_77_INDEX_2 = 2;
        ATTRS_125_INDEX_33 = 33;
        ATTRS_20_INDEX_6 = 6;
        ATTRS_26_INDEX_22 = 22;
        ATTRS_71_INDEX_10 = 10;
        ATTRS_77_INDEX_3 = 3;
        ATTRS_109_INDEX_0 = 0;
        ATTRS_125_INDEX_34 = 34;
        ATTRS_20_INDEX_7 = 7;
        ATTRS_26_INDEX_23 = 23;
        ATTRS_45_INDEX_0 = 0;
        ATTRS_71_INDEX_11 = 11;
        ATTRS_109_INDEX_1 = 1;
        ATTRS_125_INDEX_35 = 35;
        ATTRS_20_INDEX_8 = 8;
        ATTRS_26_INDEX_24 = 24;
        ATTRS_45_INDEX_1 = 1;
        ATTRS_71_INDEX_12 = 12;
        ATTRS_78_INDEX_0 = 0;
        ATTRS_109_INDEX_2 = 2;
        ATTRS_123_INDEX_0 = 0;
        ATTRS_125_INDEX_36 = 36;
        ATTRS_26_INDEX_25 = 25;
        ATTRS_71_INDEX_13 = 13;
        ATTRS_78_INDEX_1 = 1;
        ATTRS_109_INDEX_3 = 3;
        ATTRS_123_INDEX_1 = 1;
        ATTRS_125_INDEX_37 = 37;
        ATTRS_26_INDEX_26 = 26;
        ATTRS_71_INDEX_14 = 14;
        ATTRS_109_INDEX_4 = 4;
        ATTRS_123_INDEX_2 = 2;
        ATTRS_125_INDEX_38 = 38;
        ATTRS_26_INDEX_27 = 27;
        ATTRS_47_INDEX_0 = 0;
        ATTRS_71_INDEX_15 = 15;
        ATTRS_79_INDEX_0 = 0;
        ATTRS_109_INDEX_5 = 5;
        ATTRS_123_INDEX_3 = 3;
        ATTRS_125_INDEX_39 = 39;
        ATTRS_23_INDEX_0 = 0;
        ATTRS_26_INDEX_28 = 28;
        ATTRS_71_INDEX_16 = 16;
        ATTRS_79_INDEX_1 = 1;
        ATTRS_109_INDEX_6 = 6;
        ATTRS_123_INDEX_4 = 4;
        ATTRS_125_INDEX_40 = 40;
        ATTRS_23_INDEX_1 = 1;
        ATTRS_26_INDEX_29 = 29;
        ATTRS_48_INDEX_0 = 0;
        ATTRS_71_INDEX_19 = 19;
        ATTRS_109_INDEX_7 = 7;
        ATTRS_123_INDEX_5 = 5;
        ATTRS_125_INDEX_41 = 41;
        ATTRS_23_INDEX_2 = 2;
        ATTRS_26_INDEX_30 = 30;
        ATTRS_48_INDEX_1 = 1;
        ATTRS_71_INDEX_20 = 20;
        ATTRS_80_INDEX_0 = 0;
        ATTRS_109_INDEX_8 = 8;
        ATTRS_123_INDEX_6 = 6;
        ATTRS_125_INDEX_42 = 42;
        ATTRS_23_INDEX_3 = 3;
        ATTRS_26_INDEX_31 = 31;
        ATTRS_80_INDEX_1 = 1;
        ATTRS_109_INDEX_9 = 9;
        ATTRS_123_INDEX_7 = 7;
        ATTRS_125_INDEX_43 = 43;
        ATTRS_23_INDEX_4 = 4;
        ATTRS_26_INDEX_32 = 32;
        ATTRS_72_INDEX_0 = 0;
        ATTRS_80_INDEX_2 = 2;
        ATTRS_123_INDEX_8 = 8;
        ATTRS_125_INDEX_44 = 44;
        ATTRS_23_INDEX_5 = 5;
        ATTRS_26_INDEX_33 = 33;
        ATTRS_72_INDEX_1 = 1;
        ATTRS_123_INDEX_9 = 9;
        ATTRS_125_INDEX_45 = 45;
        ATTRS_23_INDEX_6 = 6;
        ATTRS_26_INDEX_34 = 34;
        ATTRS_51_INDEX_0 = 0;
        ATTRS_72_INDEX_2 = 2;
        ATTRS_81_INDEX_0 = 0;
        ATTRS_111_INDEX_0 = 0;
        ATTRS_123_INDEX_10 = 10;
        ATTRS_125_INDEX_46 = 46;
        ATTRS_23_INDEX_7 = 7;
        ATTRS_26_INDEX_35 = 35;
        ATTRS_51_INDEX_1 = 1;
        ATTRS_81_INDEX_1 = 1;
        ATTRS_111_INDEX_2 = 2;
        ATTRS_123_INDEX_12 = 12;
        ATTRS_125_INDEX_47 = 47;
        ATTRS_23_INDEX_8 = 8;
        ATTRS_26_INDEX_36 = 36;
        ATTRS_51_INDEX_2 = 2;
        ATTRS_73_INDEX_1 = 1;
        ATTRS_81_INDEX_2 = 2;
        ATTRS_111_INDEX_3 = 3;
        ATTRS_123_INDEX_14 = 14;
        ATTRS_125_INDEX_48 = 48;
        ATTRS_23_INDEX_9 = 9;
        ATTRS_26_INDEX_37 = 37;
        ATTRS_73_INDEX_2 = 2;
        ATTRS_111_INDEX_4 = 4;
        ATTRS_125_INDEX_49 = 49;
        ATTRS_23_INDEX_10 = 10;
        ATTRS_26_INDEX_39 = 39;
        ATTRS_73_INDEX_3 = 3;
        ATTRS_82_INDEX_0 = 0;
        ATTRS_111_INDEX_5 = 5;
        ATTRS_124_INDEX_0 = 0;
        ATTRS_125_INDEX_50 = 50;
        ATTRS_23_INDEX_11 = 11;
        ATTRS_26_INDEX_40 = 40;
        ATTRS_73_INDEX_4 = 4;
        ATTRS_82_INDEX_1 = 1;
        ATTRS_111_INDEX_6 = 6;
        ATTRS_125_INDEX_51 = 51;
        ATTRS_23_INDEX_12 = 12;
        ATTRS_26_INDEX_41 = 41;
        ATTRS_73_INDEX_6 = 6;
        ATTRS_111_INDEX_7 = 7;
        ATTRS_125_INDEX_0 = 0;
        ATTRS_125_INDEX_52 = 52;
        ATTRS_23_INDEX_13 = 13;
        ATTRS_73_INDEX_7 = 7;
        ATTRS_83_INDEX_0 = 0;
        ATTRS_111_INDEX_8 = 8;
        ATTRS_125_INDEX_1 = 1;
        ATTRS_125_INDEX_53 = 53;
        ATTRS_23_INDEX_14 = 14;
        ATTRS_27_INDEX_0 = 0;
        ATTRS_73_INDEX_8 = 8;
        ATTRS_83_INDEX_1 = 1;
        ATTRS_111_INDEX_9 = 9;
        ATTRS_125_INDEX_2 = 2;
        ATTRS_125_INDEX_54 = 54;
        ATTRS_23_INDEX_15 = 15;
        ATTRS_27_INDEX_1 = 1;
        ATTRS_73_INDEX_9 = 9;
        ATTRS_83_INDEX_2 = 2;
        ATTRS_111_INDEX_10 = 10;
        ATTRS_125_INDEX_3 = 3;
        ATTRS_125_INDEX_55 = 55;
        ATTRS_23_INDEX_16 = 16;
        ATTRS_27_INDEX_2 = 2;
        ATTRS_83_INDEX_3 = 3;
        ATTRS_111_INDEX_11 = 11;
        ATTRS_125_INDEX_4 = 4;
        ATTRS_125_INDEX_56 = 56;
        ATTRS_23_INDEX_17 = 17;
        ATTRS_27_INDEX_3 = 3;
        ATTRS_74_INDEX_0 = 0;
        ATTRS_83_INDEX_4 = 4;
        ATTRS_111_INDEX_12 = 12;
        ATTRS_125_INDEX_5 = 5;
        ATTRS_125_INDEX_59 = 59;
        ATTRS_23_INDEX_18 = 18;
        ATTRS_27_INDEX_4 = 4;
        ATTRS_74_INDEX_1 = 1;
        ATTRS_111_INDEX_13 = 13;
        ATTRS_125_INDEX_6 = 6;
        ATTRS_125_INDEX_60 = 60;
        ATTRS_23_INDEX_19 = 19;
        ATTRS_27_INDEX_5 = 5;
        ATTRS_74_INDEX_2 = 2;
        ATTRS_111_INDEX_14 = 14;
        ATTRS_125_INDEX_7 = 7;
        ATTRS_125_INDEX_61 = 61;
        ATTRS_23_INDEX_20 = 20;
        ATTRS_27_INDEX_6 = 6;
        ATTRS_74_INDEX_3 = 3;
        ATTRS_111_INDEX_15 = 15;
        ATTRS_125_INDEX_8 = 8;
        ATTRS_125_INDEX_62 = 62;
        ATTRS_11_INDEX_0 = 0;
        ATTRS_74_INDEX_4 = 4;
        ATTRS_111_INDEX_16 = 16;
        ATTRS_125_INDEX_9 = 9;
        ATTRS_125_INDEX_63 = 63;
        ATTRS_11_INDEX_1 = 1;
        ATTRS_28_INDEX_0 = 0;
        ATTRS_74_INDEX_5 = 5;
        ATTRS_111_INDEX_17 = 17;
        ATTRS_125_INDEX_10 = 10;
        ATTRS_125_INDEX_64 = 64;
        ATTRS_11_INDEX_2 = 2;
        ATTRS_25_INDEX_3 = 3;
        ATTRS_28_INDEX_1 = 1;
        ATTRS_74_INDEX_6 = 6;
        ATTRS_111_INDEX_18 = 18;
        ATTRS_125_INDEX_11 = 11;
        ATTRS_125_INDEX_65 = 65;
        ATTRS_11_INDEX_3 = 3;
        ATTRS_28_INDEX_2 = 2;
        ATTRS_74_INDEX_7 = 7;
        ATTRS_111_INDEX_19 = 19;
        ATTRS_125_INDEX_12 = 12;
        ATTRS_125_INDEX_66 = 66;
        ATTRS_11_INDEX_4 = 4;
        ATTRS_26_INDEX_0 = 0;
        ATTRS_74_INDEX_8 = 8;
        ATTRS_111_INDEX_20 = 20;
        ATTRS_125_INDEX_13 = 13;
        ATTRS_11_INDEX_5 = 5;
        ATTRS_26_INDEX_1 = 1;
        ATTRS_29_INDEX_0 = 0;
        ATTRS_68_INDEX_0 = 0;
        ATTRS_74_INDEX_9 = 9;
        ATTRS_111_INDEX_21 = 21;
        ATTRS_125_INDEX_14 = 14;
        ATTRS_126_INDEX_0 = 0;
        ATTRS_11_INDEX_6 = 6;
        ATTRS_26_INDEX_3 = 3;
        ATTRS_29_INDEX_1 = 1;
        ATTRS_68_INDEX_1 = 1;
        ATTRS_125_INDEX_15 = 15;
        ATTRS_126_INDEX_1 = 1;
        ATTRS_11_INDEX_7 = 7;
        ATTRS_26_INDEX_4 = 4;
        ATTRS_68_INDEX_2 = 2;
        ATTRS_75_INDEX_0 = 0;
        ATTRS_125_INDEX_16 = 16;
        ATTRS_126_INDEX_2 = 2;
        ATTRS_26_INDEX_5 = 5;
        ATTRS_30_INDEX_0 = 0;
        ATTRS_68_INDEX_3 = 3;
        ATTRS_75_INDEX_1 = 1;
        ATTRS_113_INDEX_0 = 0;
        ATTRS_125_INDEX_17 = 17;
        ATTRS_26_INDEX_6 = 6;
        ATTRS_30_INDEX_1 = 1;
        ATTRS_75_INDEX_2 = 2;
        ATTRS_113_INDEX_1 = 1;
        ATTRS_125_INDEX_18 = 18;
        ATTRS_13_INDEX_0 = 0;
        ATTRS_26_INDEX_7 = 7;
        ATTRS_30_INDEX_2 = 2;
        ATTRS_75_INDEX_3 = 3;
        ATTRS_113_INDEX_2 = 2;
        ATTRS_125_INDEX_19 = 19;
        ATTRS_128_INDEX_0 = 0;
        ATTRS_13_INDEX_1 = 1;
        ATTRS_26_INDEX_8 = 8;
        ATTRS_70_INDEX_0 = 0;
        ATTRS_75_INDEX_4 = 4;
        ATTRS_113_INDEX_3 = 3;
        ATTRS_125_INDEX_20 = 20;
        ATTRS_128_INDEX_1 = 1;
        ATTRS_13_INDEX_2 = 2;
        ATTRS_26_INDEX_9 = 9;
        ATTRS_70_INDEX_1 = 1;
        ATTRS_75_INDEX_5 = 5;
        ATTRS_113_INDEX_4 = 4;
        ATTRS_125_INDEX_21 = 21;
        ATTRS_128_INDEX_2 = 2;
        ATTRS_26_INDEX_10 = 10;
        ATTRS_70_INDEX_2 = 2;
        ATTRS_75_INDEX_6 = 6;
        ATTRS_113_INDEX_5 = 5;
        ATTRS_125_INDEX_22 = 22;
        ATTRS_128_INDEX_3 = 3;
        ATTRS_26_INDEX_11 = 11;
        ATTRS_75_INDEX_7 = 7;
        ATTRS_113_INDEX_6 = 6;
        ATTRS_125_INDEX_23 = 23;
        ATTRS_128_INDEX_4 = 4;
        // ATTRS_1 has 29 ids in ascending order, split across several source lines only for
        // layout. It shares 2130968647 and 2130968654 at positions 0 and 1 with ATTRS_5.
        ATTRS_1 = new int[] {
                2130968647, 2130968654, 2130968655, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968927, 
                2130968950, 2130968951, 2130968998, 2130969113, 2130969120, 2130969126, 2130969127, 2130969131, 2130969150, 2130969176, 
                2130969312, 2130969438, 2130969495, 2130969504, 2130969505, 2130969638, 2130969642, 2130969778, 2130969791
        };
        // ATTRS_2 and ATTRS_3 each hold one platform-range id. Their only valid index is 0.
        ATTRS_2 = new int[] {16842931};
        ATTRS_3 = new int[] {16843071};
        // ATTRS_4 has length 0, so any index into it, even 0, throws
        // ArrayIndexOutOfBoundsException. A loop over it runs no iterations.
        ATTRS_4 = new int[] {};
        ATTRS_5 = new int[] {2130968647, 2130968654, 2130968805, 2130969113, 2130969642, 2130969791};
        ATTRS_6 = new int[] {2130969023, 2130969159};
        ATTRS_7 = new int[] {16842994, 2130968713, 2130968714, 2130969300, 2130969301, 2130969433, 2130969582, 2130969591};
        // ATTRS_8 holds the same six ids, in the same order, as ATTRS_116. They are still separate
        // array objects, so == between them is false, while Arrays.equals returns true.
        ATTRS_8 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_9 = new int[] {16842960, 16843161};
        ATTRS_10 = new int[] {16843161, 16843849, 16843850, 16843851};
        ATTRS_11 = new int[] {16842964, 16843919, 16844096, 2130968998, 2130969024, 2130969290, 2130969291, 2130969627};
        ATTRS_12 = new int[] {2130969621, 2130969622, 2130969624, 2130969625};
        ATTRS_13 = new int[] {2130969285, 2130969286, 2130969287};
        ATTRS_14 = new int[] {16843033, 2130969610, 2130969776, 2130969777};
        ATTRS_15 = new int[] {16843074, 2130969769, 2130969770, 2130969771};
        ATTRS_16 = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_17 = new int[] {
                16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968974, 2130968975, 2130968976, 2130968977, 
                2130968979, 2130968980, 2130968981, 2130968982, 2130969002, 2130969053, 2130969086, 2130969095, 2130969202, 2130969293, 
                2130969686, 2130969742
        };
        // ATTRS_18 is among the longest arrays, and its values rise steadily from 16842839 to
        // 2130969866. No position constant points into it.
        ATTRS_18 = new int[] {
                16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 
                2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968596, 2130968597, 2130968598, 
                2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 
                2130968609, 2130968610, 2130968611, 2130968612, 2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968640, 
                2130968687, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968716, 2130968717, 2130968751, 2130968761, 
                2130968818, 2130968819, 2130968820, 2130968822, 2130968823, 2130968824, 2130968825, 2130968842, 2130968844, 2130968855, 
                2130968899, 2130968947, 2130968948, 2130968949, 2130968953, 2130968958, 2130968986, 2130968987, 2130968995, 2130968996, 
                2130968997, 2130969126, 2130969144, 2130969296, 2130969297, 2130969298, 2130969299, 2130969302, 2130969303, 2130969304, 
                2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969466, 2130969467, 2130969468, 2130969494, 
                2130969496, 2130969515, 2130969517, 2130969518, 2130969519, 2130969555, 2130969557, 2130969558, 2130969559, 2130969602, 
                2130969603, 2130969650, 2130969709, 2130969711, 2130969712, 2130969713, 2130969715, 2130969716, 2130969717, 2130969718, 
                2130969730, 2130969731, 2130969793, 2130969794, 2130969796, 2130969797, 2130969842, 2130969857, 2130969858, 2130969859, 
                2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866
        };
        ATTRS_19 = new int[] {
                2130968648, 2130968658, 2130968659, 2130968661, 2130968662, 2130968663, 2130969128, 2130969129, 2130969364, 2130969445, 
                2130969840, 2130969841
        };
        ATTRS_20 = new int[] {16843065, 2130969118, 2130969151, 2130969380, 2130969574, 2130969576, 2130969807, 2130969810, 2130969812};
        ATTRS_21 = new int[] {
                2130968656, 2130968998, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969121, 2130969437, 2130969458, 
                2130969460, 2130969461
        };
        ATTRS_22 = new int[] {16843072, 2130969170};
        ATTRS_23 = new int[] {
                16843039, 16843040, 16843840, 2130968656, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968676, 
                2130968677, 2130968678, 2130969103, 2130969320, 2130969321, 2130969322, 2130969458, 2130969460, 2130969461, 2130969464, 
                2130969568, 2130969571
        };
        ATTRS_24 = new int[] {2130968622};
        ATTRS_25 = new int[] {
                16843071, 16843072, 2130968728, 2130968729, 2130968730, 2130968732, 2130968733, 2130968734, 2130968890, 2130968891, 
                2130968893, 2130968894, 2130968896
        };
        // ATTRS_26 keeps the order that its named positions depend on. Position 12 is 2130968763,
        // and positions 37 and 38 are 2130969568 and 2130969571. Inserting or removing any id
        // before position 41 shifts every later named slot.
        ATTRS_26 = new int[] {
                16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968754, 2130968755, 2130968759, 
                2130968760, 2130968762, 2130968763, 2130968764, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 
                2130968772, 2130968777, 2130968778, 2130968779, 2130968781, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 
                2130968803, 2130968804, 2130969013, 2130969119, 2130969132, 2130969136, 2130969533, 2130969568, 2130969571, 2130969579, 
                2130969732, 2130969748
        };
        ATTRS_27 = new int[] {2130968753, 2130968773, 2130968774, 2130968775, 2130969560, 2130969592, 2130969593};
        ATTRS_28 = new int[] {2130969152, 2130969155, 2130969157};
        ATTRS_29 = new int[] {2130968793, 2130968796};
        ATTRS_30 = new int[] {2130968794, 2130969351, 2130969562};
        ATTRS_31 = new int[] {
                2130968809, 2130968810, 2130968811, 2130968897, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 
                2130969032, 2130969033, 2130969040, 2130969097, 2130969367, 2130969549, 2130969551, 2130969628, 2130969778, 2130969780, 
                2130969781, 2130969788, 2130969792
        };
        ATTRS_32 = new int[] {2130969216, 2130969217};
        ATTRS_33 = new int[] {16843173, 16843551, 16844359, 2130968623, 2130969198};
        ATTRS_34 = new int[] {16843015, 2130968711, 2130968718, 2130968719};
        // ATTRS_35, ATTRS_36 and ATTRS_38 are large arrays with many ids in common, but shared ids
        // do not line up. For example, 2130969066 is at a different position in each, so no
        // position from one can be reused in another.
        ATTRS_35 = new int[] {
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
                16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 
                16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968628, 2130968665, 
                2130968666, 2130968667, 2130968747, 2130968879, 2130968880, 2130968973, 2130969066, 2130969067, 2130969068, 2130969069, 
                2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969080, 
                2130969081, 2130969082, 2130969083, 2130969084, 2130969109, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 
                2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 
                2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 
                2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 
                2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 
                2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 
                2130969280, 2130969288, 2130969414, 2130969415, 2130969474, 2130969481, 2130969487, 2130969509, 2130969510, 2130969511, 
                2130969815, 2130969817, 2130969819, 2130969848
        };
        ATTRS_36 = new int[] {
                16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 
                16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 
                16843701, 16843702, 16843840, 16844091, 16844092, 2130968665, 2130968666, 2130968667, 2130968747, 2130968785, 
                2130968786, 2130968787, 2130968788, 2130968789, 2130968876, 2130968879, 2130968880, 2130969066, 2130969067, 2130969068, 
                2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 
                2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969109, 2130969210, 2130969221, 2130969222, 2130969223, 
                2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 
                2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 
                2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 
                2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 
                2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 
                2130969275, 2130969276, 2130969280, 2130969281, 2130969288
        };
        ATTRS_37 = new int[] {2130968882, 2130969485};
        ATTRS_38 = new int[] {
                16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
                16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 
                16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 
                2130968628, 2130968665, 2130968666, 2130968667, 2130968747, 2130968875, 2130968879, 2130968880, 2130968944, 2130968973, 
                2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 
                2130969076, 2130969077, 2130969078, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969109, 2130969221, 
                2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 
                2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 
                2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 
                2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969263, 
                2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 
                2130969275, 2130969276, 2130969280, 2130969288, 2130969414, 2130969415, 2130969474, 2130969481, 2130969487, 2130969511, 
                2130969817, 2130969819
        };
        ATTRS_39 = new int[] {2130969197, 2130969626};
        ATTRS_40 = new int[] {16842931, 2130969213, 2130969214, 2130969215, 2130969267, 2130969278, 2130969279};
        ATTRS_41 = new int[] {2130968638, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968928, 2130968929, 2130968930, 2130969375};
        ATTRS_42 = new int[] {2130968636, 2130968637, 2130968664, 2130968817, 2130968978, 2130969102, 2130969601, 2130969755};
        ATTRS_43 = new int[] {2130968998};
        ATTRS_44 = new int[] {2130968808, 2130968998, 2130969034, 2130969119, 2130969579, 2130969584};
        ATTRS_45 = new int[] {2130968668, 2130968669};
        ATTRS_46 = new int[] {
                16842766, 2130968656, 2130968657, 2130968686, 2130968998, 2130969013, 2130969046, 2130969047, 2130969119, 2130969130, 
                2130969366, 2130969502, 2130969533, 2130969568, 2130969571, 2130969579, 2130969835
        };
        ATTRS_47 = new int[] {2130968668};
        ATTRS_48 = new int[] {2130969187, 2130969294};
        ATTRS_49 = new int[] {2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093};
        ATTRS_50 = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969085, 2130969094, 2130969095, 2130969096, 2130969824};
        ATTRS_51 = new int[] {16843017, 16843264, 2130969098};
        ATTRS_52 = new int[] {16842755, 16842960, 16842961};
        ATTRS_53 = new int[] {16842755, 16842961};
        ATTRS_54 = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        ATTRS_55 = new int[] {16843173, 16844052};
        ATTRS_56 = new int[] {2130968625, 2130968679, 2130968705, 2130968898, 2130968918, 2130969145, 2130969146, 2130969147, 2130969148, 2130969456, 2130969536, 2130969538, 2130969542, 2130969850};
        ATTRS_57 = new int[] {2130969320, 2130969321, 2130969322, 2130969458, 2130969460, 2130969461, 2130969464};
        ATTRS_58 = new int[] {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968920, 2130969100, 2130969414, 2130969416, 2130969815, 2130969817, 2130969819};
        ATTRS_59 = new int[] {
                16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968920, 2130969100, 2130969414, 2130969416, 2130969817, 2130969819, 2130969852, 2130969853, 2130969854, 2130969855, 2130969856
        };
        ATTRS_60 = new int[] {2130968920, 2130968973, 2130969100, 2130969195, 2130969416, 2130969474, 2130969476, 2130969477, 2130969478, 2130969479, 2130969594, 2130969817};
        ATTRS_61 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968920, 2130969100, 2130969414, 2130969416, 2130969817, 2130969819, 2130969851, 2130969852, 2130969853, 2130969854, 2130969855};
        ATTRS_62 = new int[] {2130969100, 2130969416, 2130969417, 2130969418, 2130969447, 2130969449, 2130969450, 2130969821, 2130969822, 2130969823, 2130969844, 2130969845, 2130969846};
        ATTRS_63 = new int[] {
                16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968665, 
                2130968666, 2130968667, 2130968747, 2130968879, 2130968880, 2130969109, 2130969221, 2130969222, 2130969223, 2130969224, 
                2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 
                2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 
                2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 
                2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 
                2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 
                2130969280, 2130969288, 2130969365, 2130969369, 2130969379, 2130969383
        };
        ATTRS_64 = new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130968951, 2130968956, 2130969370, 2130969577};
        ATTRS_65 = new int[] {16842931, 16842996, 16842997, 16843137};
        ATTRS_66 = new int[] {2130969149, 2130969153};
        ATTRS_67 = new int[] {16843436, 16843437};
        ATTRS_68 = new int[] {2130968649, 2130968650, 2130968651, 2130968652};
        ATTRS_69 = new int[] {2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328};
        ATTRS_70 = new int[] {16843296, 2130969589, 2130969590};
        // ATTRS_71 lists its 21 ids in ascending order. The unnamed positions 17 and 18 sit
        // between the named positions 16 (2130969533) and 19 (2130969630).
        ATTRS_71 = new int[] {
                16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968656, 2130968657, 2130968906, 2130968998, 
                2130969131, 2130969133, 2130969134, 2130969135, 2130969137, 2130969138, 2130969533, 2130969568, 2130969571, 2130969630, 
                2130969631
        };
        ATTRS_72 = new int[] {2130968752, 2130969560, 2130969593};
        ATTRS_73 = new int[] {16843277, 2130968933, 2130968934, 2130968935, 2130968936, 2130969443, 2130969516, 2130969867, 2130969868, 2130969869};
        ATTRS_74 = new int[] {16843191, 16843192, 16843193, 16843194, 2130969168, 2130969180, 2130969181, 2130969188, 2130969189, 2130969193};
        // ATTRS_75 lists 13 ids. 16843237 appears at position 0 here, at position 5 of ATTRS_71
        // and at position 6 of ATTRS_26.
        ATTRS_75 = new int[] {16843237, 2130968731, 2130968754, 2130968756, 2130968757, 2130968758, 2130968759, 2130969533, 2130969568, 2130969571, 2130969623, 2130969630, 2130969631};
        ATTRS_76 = new int[] {2130968718, 2130968746, 2130969837};
        ATTRS_77 = new int[] {2130968952, 2130968954, 2130968955, 2130968957, 2130969203};
        ATTRS_78 = new int[] {2130968718, 2130969837};
        ATTRS_79 = new int[] {2130969568, 2130969571};
        ATTRS_80 = new int[] {16843958, 16844159, 2130969293};
        ATTRS_81 = new int[] {16842804, 16844159, 2130969293};
        ATTRS_82 = new int[] {2130968795, 2130969196};
        ATTRS_83 = new int[] {2130969313, 2130969315, 2130969437, 2130969639, 2130969779};
        ATTRS_84 = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_85 = new int[] {
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 
                16843236, 16843237, 16843375, 2130968592, 2130968613, 2130968615, 2130968624, 2130968883, 2130969137, 2130969138, 
                2130969446, 2130969575, 2130969799
        };
        ATTRS_86 = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969501, 2130969632};
        ATTRS_87 = new int[] {2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389};
        ATTRS_88 = new int[] {2130968627, 2130968628, 2130968973, 2130969413, 2130969415, 2130969474, 2130969509, 2130969510, 2130969511, 2130969817};
        ATTRS_89 = new int[] {2130969448, 2130969451};
        ATTRS_90 = new int[] {2130968631, 2130968919, 2130969210, 2130969391, 2130969414, 2130969580};
        ATTRS_91 = new int[] {2130968938, 2130969211};
        ATTRS_92 = new int[] {2130969682, 2130969683, 2130969684};
        ATTRS_93 = new int[] {16843093, 16843097, 16843173, 2130969319, 2130969568};
        ATTRS_94 = new int[] {
                2130968656, 2130968998, 2130969166, 2130969167, 2130969172, 2130969173, 2130969177, 2130969178, 2130969179, 2130969191, 
                2130969192, 2130969193, 2130969201, 2130969371
        };
        ATTRS_95 = new int[] {2130969112, 2130969175, 2130969372, 2130969458, 2130969464};
        ATTRS_96 = new int[] {
                16842931, 16842964, 16842973, 16843039, 2130968690, 2130968954, 2130968955, 2130968984, 2130968998, 2130969112, 
                2130969167, 2130969169, 2130969171, 2130969172, 2130969173, 2130969174, 2130969179, 2130969180, 2130969181, 2130969182, 
                2130969183, 2130969184, 2130969185, 2130969186, 2130969190, 2130969193, 2130969194, 2130969371, 2130969568, 2130969571, 
                2130969633, 2130969634, 2130969635, 2130969636, 2130969801
        };
        ATTRS_97 = new int[] {2130968791, 2130969680};
        ATTRS_98 = new int[] {2130968639, 2130968969, 2130968970, 2130968971, 2130969292, 2130969361, 2130969368, 2130969419, 2130969441, 2130969453, 2130969535, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969802, 2130969803, 2130969805};
        ATTRS_99 = new int[] {16843126, 16843465, 2130969455};
        ATTRS_100 = new int[] {2130969620};
        ATTRS_101 = new int[] {16842972, 16843551, 2130969255, 2130969414, 2130969848};
        ATTRS_102 = new int[] {2130969351};
        ATTRS_103 = new int[] {2130969381, 2130969839};
        ATTRS_104 = new int[] {2130969457, 2130969463};
        ATTRS_105 = new int[] {16842948, 16842987, 16842993, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969212, 2130969531, 2130969600, 2130969611};
        ATTRS_106 = new int[] {2130969161};
        ATTRS_107 = new int[] {2130968675};
        ATTRS_108 = new int[] {16842970, 16843039, 16843296, 16843364, 2130968798, 2130968874, 2130968940, 2130969105, 2130969139, 2130969209, 2130969512, 2130969513, 2130969553, 2130969554, 2130969637, 2130969646, 2130969849};
        // ATTRS_109 has ten ids, and the jump from 2130968905 to 2130968907 at positions 4 and 5
        // is where its named slots stop matching a plain offset from the first id.
        ATTRS_109 = new int[] {2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911};
        ATTRS_110 = new int[] {2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130969568, 2130969571, 2130969630, 2130969631};
        // ATTRS_111 keeps 16842788 at position 1, which is its only position without a name.
        // Positions 2 to 21 follow in ascending order.
        ATTRS_111 = new int[] {16842766, 16842788, 16843078, 16843486, 16843487, 2130969110, 2130969111, 2130969199, 2130969200, 2130969757, 2130969758, 2130969760, 2130969761, 2130969762, 2130969766, 2130969767, 2130969768, 2130969772, 2130969807, 2130969808, 2130969809, 2130969811};
        ATTRS_112 = new int[] {2130969596, 2130969597, 2130969598};
        // ATTRS_113 has eight ids for names 0 to 7. Position 7, 2130969362, is its largest id.
        ATTRS_113 = new int[] {16843039, 2130968614, 2130968629, 2130968653, 2130968656, 2130968657, 2130968998, 2130969362};
        ATTRS_114 = new int[] {16842930, 16843126, 16843131, 16843362, 2130969495};
        ATTRS_115 = new int[] {16842960, 2130968881};
        ATTRS_116 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_117 = new int[] {16843161};
        ATTRS_118 = new int[] {2130968941};
        ATTRS_119 = new int[] {16843044, 16843045, 16843074, 2130969581, 2130969604, 2130969648, 2130969649, 2130969651, 2130969763, 2130969764, 2130969765, 2130969806, 2130969813, 2130969814};
        ATTRS_120 = new int[] {2130969837};
        ATTRS_121 = new int[] {16842754, 16842994, 16843087};
        ATTRS_122 = new int[] {2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969675, 2130969677, 2130969678, 2130969679};
        // ATTRS_123 starts with ten ascending low-range ids, followed by 16843692 and 16844165 at
        // positions 10 and 11, and then four higher ids at positions 12 to 15.
        ATTRS_123 = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969086, 2130969095, 2130969686, 2130969742};
        ATTRS_124 = new int[] {2130969737};
        // ATTRS_125 is written on a single source line with 67 ascending ids. Its values at 57 and
        // 58 match all of ATTRS_79, and every value fits in an int, since the largest id used
        // anywhere, 2130969869, is below 2147483647.
        ATTRS_125 = new int[] {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969025, 2130969114, 2130969115, 2130969116, 2130969117, 2130969122, 2130969123, 2130969124, 2130969125, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969482, 2130969483, 2130969484, 2130969498, 2130969499, 2130969500, 2130969568, 2130969571, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969643, 2130969644, 2130969645};
        ATTRS_126 = new int[] {16842804, 2130969011, 2130969012};
        ATTRS_127 = new int[] {16842927, 16843072, 2130968712, 2130968806, 2130968807, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130969312, 2130969314, 2130969363, 2130969371, 2130969435, 2130969436, 2130969495, 2130969638, 2130969640, 2130969641, 2130969778, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969789, 2130969790};
        // ATTRS_128 ends with 2130968656, at position 7. The same id is at position 6 of ATTRS_71
        // and position 4 of ATTRS_113.
        ATTRS_128 = new int[] {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968656};
        ATTRS_129 = new int[] {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969815};
        ATTRS_130 = new int[] {16842960, 2130968646, 2130968877, 2130968878, 2130968988, 2130969211, 2130969411, 2130969474, 2130969612, 2130969816, 2130969818};
        ATTRS_131 = new int[] {2130968881, 2130969526, 2130969527, 2130969528, 2130969529};
        ATTRS_132 = new int[] {16842752, 16842970, 2130969459, 2130969462, 2130969753};
        ATTRS_133 = new int[] {16842964, 2130968656, 2130968657};
        ATTRS_134 = new int[] {16842948};
        // ATTRS_135 is the last array assigned, and once this statement completes, class
        // initialization finishes and every field is visible to readers.
        ATTRS_135 = new int[] {16842960, 16842994, 16842995};
    }
}
