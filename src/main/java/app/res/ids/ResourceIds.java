/*
 * Maps named positions onto fixed integer arrays: each StyleableNN array is paired with
 * StyleableNN_attrK constants whose value K is the slot of an entry in that same array, so callers
 * can pick a slot by name. The class has only static final members and no methods or state. Every
 * array lists its values in ascending order. The index constants are compile-time constants that
 * Java copies into the code using them, so changing one takes effect only after that code is
 * recompiled.
 */
package app.res.ids;

// Attribute arrays, each followed by the indices of its entries.
public final class ResourceIds {
	/**
	 * Eight entries, indices 0 to 7; Styleable01[Styleable01_attr3] reads 2130968876, a value that
	 * other arrays keep at other slots, such as index 1 of Styleable04 and index 9 of Styleable13.
	 */
	public static final int[] Styleable01={
			16842964, 16843919, 16844096, 2130968876, 2130968896, 2130969084, 2130969085, 2130969278,
	};
	/**
	 * Each constant equals its own slot, so inserting or removing an entry shifts every later
	 * value by one position and the constants after it must be renumbered together.
	 */
	public static final int Styleable01_attr0=
			0;
	public static final int Styleable01_attr1=
			1;
	public static final int Styleable01_attr2=
			2;
	public static final int Styleable01_attr3=
			3;
	public static final int Styleable01_attr4=
			4;
	public static final int Styleable01_attr5=
			5;
	public static final int Styleable01_attr6=
			6;
	/**
	 * Styleable01_attr7 is the last valid index for eight values; an index of 8 or more would
	 * throw ArrayIndexOutOfBoundsException when read.
	 */
	public static final int Styleable01_attr7=
			7;
	/**
	 * Two entries; 2130969082 and 2130969083 sit just below 2130969084 and 2130969085, which
	 * Styleable01 keeps at indices 5 and 6, yet this array numbers its own slots from 0.
	 */
	public static final int[] Styleable02={
			2130969082, 2130969083,
	};
	public static final int Styleable02_attr0=
			0;
	public static final int Styleable02_attr1=
			1;
	/**
	 * Seven entries, so valid indices are 0 to 6 and Styleable03_attr6 reads the last value,
	 * 2130969414.
	 */
	public static final int[] Styleable03={
			2130968653, 2130968663, 2130968665, 2130968972, 2130969129, 2130969162, 2130969414,
	};
	public static final int Styleable03_attr0=
			0;
	public static final int Styleable03_attr1=
			1;
	public static final int Styleable03_attr2=
			2;
	public static final int Styleable03_attr3=
			3;
	public static final int Styleable03_attr4=
			4;
	public static final int Styleable03_attr5=
			5;
	public static final int Styleable03_attr6=
			6;
	/**
	 * Twelve entries over two source lines; the second line starts at index 8, so
	 * Styleable04_attr8 reads 2130969011 and Styleable04_attr11 reads the final 2130969136.
	 */
	public static final int[] Styleable04={
			2130968661, 2130968876, 2130968989, 2130968992, 2130968994, 2130968995, 2130968998, 2130969010,
			2130969011, 2130969012, 2130969017, 2130969136,
	};
	/**
	 * 2130968661 sits at index 0 here but at index 1 of Styleable05 and index 4 of Styleable25, so
	 * an index constant is only meaningful with the array of its own prefix.
	 */
	public static final int Styleable04_attr0=
			0;
	public static final int Styleable04_attr1=
			1;
	public static final int Styleable04_attr2=
			2;
	public static final int Styleable04_attr3=
			3;
	public static final int Styleable04_attr4=
			4;
	public static final int Styleable04_attr5=
			5;
	public static final int Styleable04_attr6=
			6;
	public static final int Styleable04_attr7=
			7;
	public static final int Styleable04_attr8=
			8;
	public static final int Styleable04_attr9=
			9;
	public static final int Styleable04_attr10=
			10;
	public static final int Styleable04_attr11=
			11;
	/**
	 * Thirteen entries; index 0 holds 16843840 and the values then rise to 2130969241 at index 12.
	 */
	public static final int[] Styleable05={
			16843840, 2130968661, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968678,
			2130968679, 2130968680, 2130968953, 2130969238, 2130969241,
	};
	public static final int Styleable05_attr0=
			0;
	public static final int Styleable05_attr1=
			1;
	public static final int Styleable05_attr2=
			2;
	public static final int Styleable05_attr3=
			3;
	public static final int Styleable05_attr4=
			4;
	public static final int Styleable05_attr5=
			5;
	public static final int Styleable05_attr6=
			6;
	public static final int Styleable05_attr7=
			7;
	public static final int Styleable05_attr8=
			8;
	public static final int Styleable05_attr9=
			9;
	public static final int Styleable05_attr10=
			10;
	public static final int Styleable05_attr11=
			11;
	/**
	 * 41 entries, indices 0 to 40; the fifth source line begins at index 33, so Styleable06_attr33
	 * reads 2130968975 and Styleable06_attr40 reads 2130969356.
	 */
	public static final int[] Styleable06={
			16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968724, 2130968725, 2130968726,
			2130968727, 2130968729, 2130968730, 2130968731, 2130968733, 2130968734, 2130968735, 2130968736,
			2130968737, 2130968738, 2130968739, 2130968744, 2130968745, 2130968746, 2130968748, 2130968751,
			2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968887, 2130968963,
			2130968975, 2130968979, 2130969223, 2130969238, 2130969241, 2130969245, 2130969351, 2130969356,
	};
	public static final int Styleable06_attr0=
			0;
	public static final int Styleable06_attr1=
			1;
	public static final int Styleable06_attr2=
			2;
	public static final int Styleable06_attr3=
			3;
	public static final int Styleable06_attr4=
			4;
	public static final int Styleable06_attr5=
			5;
	/**
	 * From index 6 the values mostly rise by one but skip some, so a slot cannot be derived from a
	 * value: 2130968724 is at index 6 while 2130968729 is at 10, not 11.
	 */
	public static final int Styleable06_attr6=
			6;
	public static final int Styleable06_attr7=
			7;
	public static final int Styleable06_attr8=
			8;
	public static final int Styleable06_attr9=
			9;
	public static final int Styleable06_attr10=
			10;
	public static final int Styleable06_attr11=
			11;
	public static final int Styleable06_attr12=
			12;
	public static final int Styleable06_attr13=
			13;
	public static final int Styleable06_attr14=
			14;
	public static final int Styleable06_attr15=
			15;
	public static final int Styleable06_attr16=
			16;
	public static final int Styleable06_attr17=
			17;
	public static final int Styleable06_attr18=
			18;
	public static final int Styleable06_attr19=
			19;
	public static final int Styleable06_attr20=
			20;
	public static final int Styleable06_attr21=
			21;
	public static final int Styleable06_attr22=
			22;
	public static final int Styleable06_attr23=
			23;
	public static final int Styleable06_attr24=
			24;
	public static final int Styleable06_attr25=
			25;
	public static final int Styleable06_attr26=
			26;
	public static final int Styleable06_attr27=
			27;
	public static final int Styleable06_attr28=
			28;
	public static final int Styleable06_attr29=
			29;
	public static final int Styleable06_attr30=
			30;
	public static final int Styleable06_attr31=
			31;
	public static final int Styleable06_attr32=
			32;
	public static final int Styleable06_attr33=
			33;
	public static final int Styleable06_attr34=
			34;
	public static final int Styleable06_attr35=
			35;
	/**
	 * Styleable06_attr36 reads 2130969238, the value that sits at index 0 of Styleable18, index 11
	 * of Styleable05 and index 17 of Styleable13.
	 */
	public static final int Styleable06_attr36=
			36;
	public static final int Styleable06_attr38=
			38;
	public static final int Styleable06_attr39=
			39;
	public static final int Styleable06_attr40=
			40;
	/**
	 * Seven entries; Styleable07_attr1 to attr3 read the consecutive values 2130968740 to
	 * 2130968742, and attr4 jumps to 2130969236.
	 */
	public static final int[] Styleable07={
			2130968723, 2130968740, 2130968741, 2130968742, 2130969236, 2130969251, 2130969252,
	};
	public static final int Styleable07_attr0=
			0;
	public static final int Styleable07_attr1=
			1;
	public static final int Styleable07_attr2=
			2;
	public static final int Styleable07_attr3=
			3;
	public static final int Styleable07_attr4=
			4;
	public static final int Styleable07_attr5=
			5;
	public static final int Styleable07_attr6=
			6;
	/**
	 * Two entries; Styleable09 repeats only the first, 2130968670, which is index 0 in both
	 * arrays, while 2130968671 appears only here, at index 1.
	 */
	public static final int[] Styleable08={
			2130968670, 2130968671,
	};
	public static final int Styleable08_attr0=
			0;
	public static final int Styleable08_attr1=
			1;
	/**
	 * A single entry, so Styleable09_attr0 is the only valid index.
	 */
	public static final int[] Styleable09={
			2130968670,
	};
	public static final int Styleable09_attr0=
			0;
	public static final int[] Styleable10={
			2130969006, 2130969088,
	};
	public static final int Styleable10_attr0=
			0;
	public static final int Styleable10_attr1=
			1;
	/**
	 * Three entries in ascending order, so the largest value 2130968950 comes last and
	 * Styleable11_attr2 selects it.
	 */
	public static final int[] Styleable11={
			16843017, 16843264, 2130968950,
	};
	public static final int Styleable11_attr0=
			0;
	public static final int Styleable11_attr1=
			1;
	public static final int Styleable11_attr2=
			2;
	public static final int[] Styleable12={
			16843296,
	};
	public static final int Styleable12_attr0=
			0;
	/**
	 * 21 entries over source lines of nine, eight and four values; indices 1 to 4 hold 16843191 to
	 * 16843194, the same four values that fill indices 0 to 3 of Styleable15, so the slots for
	 * them differ by one between the two arrays.
	 */
	public static final int[] Styleable13={
			16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968661, 2130968662, 2130968814,
			2130968876, 2130968974, 2130968976, 2130968977, 2130968978, 2130968980, 2130968981, 2130969223,
			2130969238, 2130969241, 2130969280, 2130969281,
	};
	public static final int Styleable13_attr0=
			0;
	public static final int Styleable13_attr1=
			1;
	public static final int Styleable13_attr2=
			2;
	public static final int Styleable13_attr3=
			3;
	public static final int Styleable13_attr4=
			4;
	public static final int Styleable13_attr5=
			5;
	/**
	 * Styleable13_attr6 and attr7 read 2130968661 and 2130968662, the pair Styleable25 holds at
	 * indices 4 and 5.
	 */
	public static final int Styleable13_attr6=
			6;
	public static final int Styleable13_attr7=
			7;
	public static final int Styleable13_attr8=
			8;
	public static final int Styleable13_attr9=
			9;
	public static final int Styleable13_attr10=
			10;
	public static final int Styleable13_attr11=
			11;
	public static final int Styleable13_attr12=
			12;
	public static final int Styleable13_attr13=
			13;
	public static final int Styleable13_attr14=
			14;
	public static final int Styleable13_attr15=
			15;
	public static final int Styleable13_attr16=
			16;
	public static final int Styleable13_attr19=
			19;
	/**
	 * Styleable13_attr20 is the last valid index of the 21 entries and reads 2130969281.
	 */
	public static final int Styleable13_attr20=
			20;
	/**
	 * Nine entries; index 0 holds 16843277 and indices 6 to 8 hold the consecutive values
	 * 2130969435 to 2130969437.
	 */
	public static final int[] Styleable14={
			16843277, 2130968838, 2130968839, 2130968840, 2130968841, 2130969213, 2130969435, 2130969436,
			2130969437,
	};
	public static final int Styleable14_attr1=
			1;
	public static final int Styleable14_attr2=
			2;
	public static final int Styleable14_attr3=
			3;
	public static final int Styleable14_attr4=
			4;
	public static final int Styleable14_attr5=
			5;
	public static final int Styleable14_attr6=
			6;
	public static final int Styleable14_attr7=
			7;
	public static final int Styleable14_attr8=
			8;
	/**
	 * Ten entries, indices 0 to 9; Styleable15_attr4 reads 2130968990 and attr6 reads 2130969000,
	 * which Styleable21 keeps at index 12.
	 */
	public static final int[] Styleable15={
			16843191, 16843192, 16843193, 16843194, 2130968990, 2130968999, 2130969000, 2130969007,
			2130969008, 2130969012,
	};
	public static final int Styleable15_attr0=
			0;
	public static final int Styleable15_attr1=
			1;
	public static final int Styleable15_attr2=
			2;
	public static final int Styleable15_attr3=
			3;
	public static final int Styleable15_attr4=
			4;
	public static final int Styleable15_attr5=
			5;
	public static final int Styleable15_attr6=
			6;
	public static final int Styleable15_attr7=
			7;
	public static final int Styleable15_attr8=
			8;
	public static final int Styleable15_attr9=
			9;
	/**
	 * Styleable16 and Styleable17 hold the same two values in the same order, so their constants
	 * coincide, but each literal builds its own array object, so changing one leaves the other as
	 * it is.
	 */
	public static final int[] Styleable16={
			2130968710, 2130969412,
	};
	public static final int Styleable16_attr0=
			0;
	public static final int Styleable16_attr1=
			1;
	public static final int[] Styleable17={
			2130968710, 2130969412,
	};
	public static final int Styleable17_attr0=
			0;
	public static final int Styleable17_attr1=
			1;
	/**
	 * Two entries, 2130969238 then 2130969241; the same adjacent pair also appears inside
	 * Styleable05, Styleable06, Styleable13 and Styleable29, each time at different positions.
	 */
	public static final int[] Styleable18={
			2130969238, 2130969241,
	};
	public static final int Styleable18_attr0=
			0;
	public static final int Styleable18_attr1=
			1;
	/**
	 * Both entries equal the last two of Styleable20, so 16844159 is index 0 here but index 1
	 * there.
	 */
	public static final int[] Styleable19={
			16844159, 2130969087,
	};
	public static final int Styleable19_attr0=
			0;
	public static final int Styleable19_attr1=
			1;
	/**
	 * Three entries: 16842804 at index 0, also index 0 of Styleable06 and Styleable30, followed by
	 * the two values that make up Styleable19.
	 */
	public static final int[] Styleable20={
			16842804, 16844159, 2130969087,
	};
	public static final int Styleable20_attr0=
			0;
	public static final int Styleable20_attr1=
			1;
	public static final int Styleable20_attr2=
			2;
	/**
	 * 21 entries over source lines of eight, eight and five values; the third line starts at index
	 * 16 with 2130969004, so Styleable21_attr16 to attr20 cover it, ending with 2130969136.
	 */
	public static final int[] Styleable21={
			16842964, 16842973, 16843039, 2130968876, 2130968957, 2130968989, 2130968991, 2130968993,
			2130968994, 2130968995, 2130968996, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003,
			2130969004, 2130969005, 2130969009, 2130969012, 2130969136,
	};
	public static final int Styleable21_attr0=
			0;
	public static final int Styleable21_attr1=
			1;
	public static final int Styleable21_attr2=
			2;
	public static final int Styleable21_attr3=
			3;
	public static final int Styleable21_attr4=
			4;
	public static final int Styleable21_attr5=
			5;
	public static final int Styleable21_attr6=
			6;
	public static final int Styleable21_attr7=
			7;
	public static final int Styleable21_attr8=
			8;
	public static final int Styleable21_attr9=
			9;
	public static final int Styleable21_attr10=
			10;
	public static final int Styleable21_attr11=
			11;
	public static final int Styleable21_attr12=
			12;
	public static final int Styleable21_attr13=
			13;
	public static final int Styleable21_attr14=
			14;
	public static final int Styleable21_attr15=
			15;
	public static final int Styleable21_attr16=
			16;
	public static final int Styleable21_attr17=
			17;
	public static final int Styleable21_attr18=
			18;
	public static final int Styleable21_attr19=
			19;
	public static final int Styleable21_attr20=
			20;
	/**
	 * Styleable22 and Styleable23 each hold one value, so attr0 is their only valid index.
	 */
	public static final int[] Styleable22={
			2130968986,
	};
	public static final int Styleable22_attr0=
			0;
	public static final int[] Styleable23={
			2130968677,
	};
	public static final int Styleable23_attr0=
			0;
	/**
	 * Ten entries built from 2130968809 to 2130968819 without 2130968814, which Styleable13 holds
	 * at index 8; so the index is the value minus 2130968809 up to attr4 and the value minus
	 * 2130968810 from attr5 on.
	 */
	public static final int[] Styleable24={
			2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968815, 2130968816, 2130968817,
			2130968818, 2130968819,
	};
	public static final int Styleable24_attr0=
			0;
	public static final int Styleable24_attr1=
			1;
	public static final int Styleable24_attr2=
			2;
	public static final int Styleable24_attr3=
			3;
	public static final int Styleable24_attr4=
			4;
	/**
	 * Worked example of that rule: Styleable24_attr5 reads 2130968815, and 2130968815 minus
	 * 2130968810 gives 5.
	 */
	public static final int Styleable24_attr5=
			5;
	public static final int Styleable24_attr6=
			6;
	public static final int Styleable24_attr7=
			7;
	public static final int Styleable24_attr8=
			8;
	public static final int Styleable24_attr9=
			9;
	/**
	 * Eight entries; Styleable25_attr0 reads 16843039, which Styleable06 holds at index 3 and
	 * Styleable21 at index 2.
	 */
	public static final int[] Styleable25={
			16843039, 2130968624, 2130968638, 2130968658, 2130968661, 2130968662, 2130968876, 2130969127,
	};
	public static final int Styleable25_attr0=
			0;
	public static final int Styleable25_attr1=
			1;
	public static final int Styleable25_attr2=
			2;
	public static final int Styleable25_attr3=
			3;
	public static final int Styleable25_attr4=
			4;
	public static final int Styleable25_attr5=
			5;
	public static final int Styleable25_attr6=
			6;
	public static final int Styleable25_attr7=
			7;
	/**
	 * 25 entries; indices 0 to 21 hold the consecutive values 2130969296 to 2130969317, so there
	 * the value is 2130969296 plus the index, but 2130969318 is absent and indices 22 to 24 hold
	 * 2130969319 to 2130969321, one above that rule.
	 */
	public static final int[] Styleable26={
			2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
			2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
			2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969319, 2130969320,
			2130969321,
	};
	public static final int Styleable26_attr0=
			0;
	public static final int Styleable26_attr1=
			1;
	public static final int Styleable26_attr2=
			2;
	public static final int Styleable26_attr3=
			3;
	public static final int Styleable26_attr4=
			4;
	public static final int Styleable26_attr5=
			5;
	public static final int Styleable26_attr6=
			6;
	public static final int Styleable26_attr7=
			7;
	public static final int Styleable26_attr8=
			8;
	public static final int Styleable26_attr9=
			9;
	public static final int Styleable26_attr10=
			10;
	public static final int Styleable26_attr11=
			11;
	public static final int Styleable26_attr12=
			12;
	public static final int Styleable26_attr13=
			13;
	public static final int Styleable26_attr14=
			14;
	public static final int Styleable26_attr15=
			15;
	public static final int Styleable26_attr16=
			16;
	public static final int Styleable26_attr17=
			17;
	public static final int Styleable26_attr18=
			18;
	public static final int Styleable26_attr19=
			19;
	public static final int Styleable26_attr20=
			20;
	/**
	 * By that rule Styleable26_attr21 reads 2130969296 + 21 = 2130969317, the last value before
	 * the step.
	 */
	public static final int Styleable26_attr21=
			21;
	public static final int Styleable26_attr22=
			22;
	/**
	 * Past the step Styleable26_attr23 reads 2130969320, which is 2130969296 + 23 + 1.
	 */
	public static final int Styleable26_attr23=
			23;
	public static final int Styleable26_attr24=
			24;
	/**
	 * Sixteen entries, indices 0 to 15; Styleable27_attr12 and attr14 read 2130968940 and
	 * 2130969326.
	 */
	public static final int[] Styleable27={
			16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130968940, 2130968948, 2130969326, 2130969354,
	};
	/**
	 * Styleable27_attr0 reads 16842901; Styleable27_attr3 reads 16842904, the value Styleable06
	 * keeps at index 1.
	 */
	public static final int Styleable27_attr0=
			0;
	public static final int Styleable27_attr1=
			1;
	public static final int Styleable27_attr2=
			2;
	public static final int Styleable27_attr3=
			3;
	public static final int Styleable27_attr4=
			4;
	public static final int Styleable27_attr5=
			5;
	public static final int Styleable27_attr6=
			6;
	public static final int Styleable27_attr7=
			7;
	public static final int Styleable27_attr8=
			8;
	public static final int Styleable27_attr9=
			9;
	public static final int Styleable27_attr10=
			10;
	public static final int Styleable27_attr12=
			12;
	public static final int Styleable27_attr14=
			14;
	public static final int[] Styleable28={
			2130969352,
	};
	public static final int Styleable28_attr0=
			0;
	/**
	 * The largest table, 62 entries over seven source lines of eight values and a last line of
	 * six, so line n starts at index 8(n-1): Styleable29_attr40 opens the sixth line with
	 * 2130968969 and attr61 ends the table with 2130969290.
	 */
	public static final int[] Styleable29={
			16842766, 16842906, 16843088, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691,
			2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968820, 2130968821,
			2130968822, 2130968823, 2130968824, 2130968825, 2130968879, 2130968880, 2130968881, 2130968882,
			2130968883, 2130968884, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893,
			2130968894, 2130968959, 2130968960, 2130968961, 2130968962, 2130968966, 2130968967, 2130968968,
			2130968969, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969195, 2130969196,
			2130969197, 2130969203, 2130969204, 2130969205, 2130969238, 2130969241, 2130969266, 2130969267,
			2130969268, 2130969269, 2130969270, 2130969288, 2130969289, 2130969290,
	};
	public static final int Styleable29_attr0=
			0;
	public static final int Styleable29_attr1=
			1;
	public static final int Styleable29_attr2=
			2;
	public static final int Styleable29_attr3=
			3;
	public static final int Styleable29_attr4=
			4;
	public static final int Styleable29_attr5=
			5;
	/**
	 * Indices 3 to 13 hold the consecutive values 2130968687 to 2130968697, so there the value is
	 * 2130968684 plus the index: Styleable29_attr6 reads 2130968690.
	 */
	public static final int Styleable29_attr6=
			6;
	public static final int Styleable29_attr7=
			7;
	public static final int Styleable29_attr8=
			8;
	public static final int Styleable29_attr9=
			9;
	public static final int Styleable29_attr10=
			10;
	public static final int Styleable29_attr11=
			11;
	public static final int Styleable29_attr12=
			12;
	public static final int Styleable29_attr13=
			13;
	/**
	 * Styleable29_attr14 reads 2130968820, which starts a second consecutive run ending with
	 * 2130968825 at index 19.
	 */
	public static final int Styleable29_attr14=
			14;
	public static final int Styleable29_attr15=
			15;
	public static final int Styleable29_attr16=
			16;
	public static final int Styleable29_attr17=
			17;
	public static final int Styleable29_attr18=
			18;
	public static final int Styleable29_attr19=
			19;
	public static final int Styleable29_attr20=
			20;
	public static final int Styleable29_attr21=
			21;
	public static final int Styleable29_attr22=
			22;
	public static final int Styleable29_attr23=
			23;
	public static final int Styleable29_attr24=
			24;
	public static final int Styleable29_attr25=
			25;
	public static final int Styleable29_attr26=
			26;
	public static final int Styleable29_attr27=
			27;
	public static final int Styleable29_attr28=
			28;
	public static final int Styleable29_attr29=
			29;
	public static final int Styleable29_attr30=
			30;
	public static final int Styleable29_attr31=
			31;
	public static final int Styleable29_attr32=
			32;
	public static final int Styleable29_attr33=
			33;
	public static final int Styleable29_attr34=
			34;
	public static final int Styleable29_attr35=
			35;
	public static final int Styleable29_attr36=
			36;
	public static final int Styleable29_attr37=
			37;
	public static final int Styleable29_attr38=
			38;
	public static final int Styleable29_attr39=
			39;
	public static final int Styleable29_attr40=
			40;
	public static final int Styleable29_attr41=
			41;
	public static final int Styleable29_attr42=
			42;
	public static final int Styleable29_attr43=
			43;
	public static final int Styleable29_attr44=
			44;
	public static final int Styleable29_attr45=
			45;
	public static final int Styleable29_attr46=
			46;
	public static final int Styleable29_attr47=
			47;
	public static final int Styleable29_attr48=
			48;
	public static final int Styleable29_attr49=
			49;
	public static final int Styleable29_attr50=
			50;
	public static final int Styleable29_attr51=
			51;
	public static final int Styleable29_attr54=
			54;
	public static final int Styleable29_attr55=
			55;
	public static final int Styleable29_attr56=
			56;
	public static final int Styleable29_attr57=
			57;
	public static final int Styleable29_attr58=
			58;
	public static final int Styleable29_attr59=
			59;
	public static final int Styleable29_attr60=
			60;
	public static final int Styleable29_attr61=
			61;
	/**
	 * Three entries; Styleable30_attr0 reads 16842804, shared with index 0 of Styleable06 and
	 * Styleable20.
	 */
	public static final int[] Styleable30={
			16842804, 2130968885, 2130968886,
	};
	public static final int Styleable30_attr0=
			0;
	public static final int Styleable30_attr1=
			1;
	public static final int Styleable30_attr2=
			2;
}
