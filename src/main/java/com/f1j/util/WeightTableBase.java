package com.f1j.util;

public class WeightTableBase extends LocaleObj implements CollationWeights {
	public int[][] m_sortTable;
	public int[][] m_searchTable;
	public int[] m_sortSequences;
	public int[] m_compressions;
	public short m_eCollationType;
	public int[] m_latin1SortTable = new int[256];
	public int[] m_latin1SearchTable = new int[256];
	public int[] m_localSortTable;
	public int[] m_localSearchTable;
	public char m_chLocalTableMin;
	public char m_chLocalTableMax;
	private static int s_nObjType = LocaleObj.getNextObjType();
	public static final short eCollationTypeDefault = 0;
	public static final short eCollationTypeFrench = 1;
	public static final short eCollationTypeJapanese = 2;

	protected WeightTableBase() {
		this(0);
	}

	protected WeightTableBase(int lcidFormat) {
		this(s_nObjType, lcidFormat);
	}

	protected WeightTableBase(int objType, int lcidFormat) {
		super(objType, lcidFormat, lcidFormat);
	}

	private void _init(int lcidFormat) {
		this.m_lcidUI = lcidFormat;
		this.m_lcidFormat = lcidFormat;
		switch (lcidFormat & 0x7ff) {
		case 210:
			this.m_eCollationType = 1;
			break;
		case 321:
			this.m_eCollationType = 2;
			break;
		default:
			break;
		}

		this.m_sortTable = new int[64][];
		this.m_searchTable = new int[64][];
	}

	protected void addWeightData(char ch1, char ch2, String s) {
		this.initWeightData(ch1, ch2, false);
		int i = 0;

		// Each character takes four chars of data: sort weight then search weight, low half first.
		for (int j = ch1; j <= ch2;) {
			int k = j >>> 10;
			int l = j & 0x3ff;
			this.m_sortTable[k][l] = s.charAt(i) | s.charAt(i + 1) << 16;
			this.m_searchTable[k][l] = s.charAt(i + 2) | s.charAt(i + 3) << 16;
			++j;
			i += 4;
		}

	}

	public static final int foldCaseAndWidth(int i) {
		switch (i >>> 26) {
		case 3:
		case 8:
		case 9:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
			return 134217728;

		case 10:
			return 268435456;

		case 11:
			return 335544320;

		case 12:
			return 402653184;

		case 14:
			return 872415232;

		case 16:
			return 1006632960;

		case 29:
			return 1879048192;
		}

		return i;
	}

	public final int foldCaseAndWidthAndKana(int i) {
		switch (i >>> 26) {
		case 3:
		case 8:
		case 9:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
			return 134217728;

		case 10:
			return 268435456;

		case 11:
			return 335544320;

		case 12:
			return 402653184;

		case 14:
			return 872415232;

		case 16:
			return 1006632960;

		case 18:
			return 872415232;

		case 19:
			return 1006632960;

		case 29:
			return 1879048192;
		}

		return i;
	}

	public final int foldKana(int i) {
		switch (i >>> 26) {
		case 18:
			return 872415232;

		case 19:
			return 1006632960;
		}

		return i;
	}

	public static final int getCompareMask(boolean flag, boolean flag1) {
		int i = -1073741825;
		if (flag)
			i &= 0xbffeffff;
		if (flag1)
			i &= 0xbffdffff;
		return i;
	}

	public final int getCompareWeight(char ch) {
		int j = 0;
		if (ch < 256)
			j = this.m_latin1SearchTable[ch];
		else if (ch <= this.m_chLocalTableMax && ch >= this.m_chLocalTableMin)
			j = this.m_localSearchTable[ch - this.m_chLocalTableMin];
		else {
			int[] ai = this.m_searchTable[ch >>> 10];
			if (ai == null)
				return 1073741824 | ch;
			j = ai[ch & 0x3ff];
		}

		if ((j & 1 << 31) != 0) {
			int i = 1 << 30;
			if ((j & 1 << 30) != 0) {
				i |= 1 << 17;
				// Combine the flags of every weight in the expansion sequence.
				int k = j & 0xffff;
				int l = k + ((j & 31 << 16) >>> 16);

				while (l-- > k && i != 0) {
					int i1 = this.m_sortSequences[l];
					i = i & (i1 | 0x10000) | i1 & 0x10000;
				}
			}
			return i;
		}

		return j;
	}

	public final int getFinalSortWeight(char ch) {
		int i = this.getUnprocessedSortWeight(ch);
		if ((i & 1 << 31) != 0) {
			if ((i & 1 << 30) != 0)
				return ch | (1 << 16) | 1 << 22 | 1 << 27;
			// Follow the compression chain to its terminating entry.
			for (i &= 0xffff; this.m_compressions[i] != 0xffff0000; i = this.m_compressions[i] >>> 16) {
			}

			return this.m_compressions[i + 1];
		}

		return i;
	}

	public static int getObjType() {
		return s_nObjType;
	}

	public final short getParseWeight(char ch) {
		if (ch < '\u0061')
			return (short) ch;
		int j = 0;
		if (ch < 256)
			j = this.m_latin1SearchTable[ch];
		else if (ch <= this.m_chLocalTableMax && ch >= this.m_chLocalTableMin)
			j = this.m_localSearchTable[ch - this.m_chLocalTableMin];
		else {
			int[] ai = this.m_searchTable[ch >>> 10];
			if (ai == null)
				return (short) ch;
			j = ai[ch & 0x3ff];
		}
		return (j & 1 << 31) == 0 ? (short) j : (short) ch;
	}

	public final short[] getParseWeights(char[] ac) {
		short[] aword0 = new short[ac.length];
		int i = ac.length;

		while (i-- > 0)
			aword0[i] = this.getParseWeight(ac[i]);

		return aword0;
	}

	public final int getUnprocessedSearchWeight(char ch) {
		int[] ai = this.m_searchTable[ch >>> 10];
		return ai == null ? ch : ai[ch & 0x3ff];
	}

	public final int getUnprocessedSortWeight(char ch) {
		int[] ai = this.m_sortTable[ch >>> 10];
		return ai == null ? ch | (1 << 16) | 1 << 22 | 1 << 27 : ai[ch & 0x3ff];
	}

	public void init(int lcidFormat) {
		this._init(lcidFormat);
		this.initAllWeightData();

		for (int j = 0; j < 256; ++j) {
			this.m_latin1SortTable[j] = this.getUnprocessedSortWeight((char) j);
			this.m_latin1SearchTable[j] = this.getUnprocessedSearchWeight((char) j);
		}

		// The range packs the first character in the high half and the last in the low half.
		int i = Locale.getCodePageOptimizationRange(lcidFormat);
		this.m_chLocalTableMin = (char) (i >>> 16);
		this.m_chLocalTableMax = (char) i;
		if (this.m_chLocalTableMax > 0) {
			this.m_localSortTable = new int[this.m_chLocalTableMax - this.m_chLocalTableMin + 1];
			this.m_localSearchTable = new int[this.m_chLocalTableMax - this.m_chLocalTableMin + 1];

			for (int k = this.m_chLocalTableMin; k <= this.m_chLocalTableMax; ++k) {
				this.m_localSortTable[k - this.m_chLocalTableMin] = this.getUnprocessedSortWeight((char) k);
				this.m_localSearchTable[k - this.m_chLocalTableMin] = this.getUnprocessedSearchWeight((char) k);
			}

		}
	}

	protected void initAllWeightData() {
	}

	protected void initForCompile() {
		int j = 0;
		this._init(j);

		for (int k = 0; k < 64; ++k) {
			this.m_sortTable[k] = new int[1024];
			this.m_searchTable[k] = new int[1024];

			for (int i = 0; i < 1024; ++i) {
				this.m_sortTable[k][i] = k << 10 | i | 1 << 16 | 1 << 22 | 1 << 27;
				this.m_searchTable[k][i] = (k << 10 | i) & 0xffff;
			}

		}

	}

	protected void initWeightData(char ch, char ch1) {
		this.initWeightData(ch, ch1, true);
	}

	private void initWeightData(char ch, char ch1, boolean flag) {
		int i = ch1 >>> 10;
		int j = ch >> 10;

		for (int k = j; k <= i; ++k)
			if (this.m_sortTable[k] == null) {
				this.m_sortTable[k] = new int[1024];
				this.m_searchTable[k] = new int[1024];
				int l = 0;
				if (k == ch >>> 10) {
					this.initWeightData(k, l, ch & 0x3ff, true);
					l = ch & 0x3ff;
				}
				if (k == ch1 >> 10) {
					int i1 = (ch1 & 0x3ff) + 1;
					if (flag)
						this.initWeightData(k, l, i1, false);
					this.initWeightData(k, i1, 1024, true);
				} else if (flag)
					this.initWeightData(k, l, 1024, false);
			} else if (flag) {
				int j1 = k == ch >> 10 ? ch & 0x3ff : 0;
				int k1 = k == ch1 >> 10 ? (ch1 & 0x3ff) + 1 : 1024;

				while (j1 < k1) {
					int l1 = j1++;
					this.m_sortTable[k][l1] &= 0xfffeffff;
				}
			}

	}

	private void initWeightData(int i, int j, int k, boolean flag) {
		int l = (flag ? 65536 : 0) | 1 << 22 | 1 << 27;
		int[] ai = this.m_sortTable[i];
		int[] ai1 = this.m_searchTable[i];

		for (int i1 = j; i1 < k; ++i1) {
			ai[i1] = l | i << 10 | i1;
			ai1[i1] = (i << 10 | i1) & 0xffff;
		}

	}

	public static final boolean isAlternateWidth(int i) {
		switch ((i & 0x7c000000) >>> 26) {
		case 3:
		case 9:
		case 14:
		case 16:
			return true;
		}

		return false;
	}

	public final boolean isCombiningChar(short word0) {
		return word0 > 255 && (this.getCompareWeight((char) word0) & 1 << 29) != 0;
	}

	public static final boolean isDefaultWidth(int i) {
		return !isAlternateWidth(i);
	}

	public final boolean isDigit(short word0) {
		return word0 <= 57 && word0 >= 48;
	}

	public static final boolean isKana(int i) {
		switch ((i & 0x7c000000) >>> 26) {
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			return true;
		}

		return false;
	}

	public final boolean isLetter(short word0) {
		return word0 <= 90 && word0 >= 65 || word0 <= 255 && word0 >= 192 && word0 != 247
				|| (this.getCompareWeight((char) word0) & 1 << 30) != 0;
	}

	public final boolean isLetterOrDigit(short word0) {
		return word0 <= 57 && word0 >= 48 || word0 <= 90 && word0 >= 65 || word0 <= 255 && word0 >= 192 && word0 != 247
				|| (this.getCompareWeight((char) word0) & 1 << 30) != 0;
	}

	public static final boolean isLower(int i) {
		return !isUpper(i);
	}

	public final boolean isSameCase(short word0, short word1) {
		return word0 == word1 || (this.getCompareWeight((char) word0) & 0x10000) == (this.getCompareWeight((char) word1)
				& 0x10000);
	}

	public final boolean isSymbol(short word0) {
		return word0 <= 57 && word0 >= 48 || word0 <= 90 && word0 >= 65 || word0 <= 255 && word0 >= 192 && word0 != 247
				|| word0 == 95 || (this.getCompareWeight((char) word0) & 1 << 30) != 0 || word0 == -4 || word0 == -3;
	}

	public static final boolean isUpper(int i) {
		switch ((i & 0x7c000000) >>> 26) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 29:
			return true;
		}

		return false;
	}

	protected void localeAdjustments(int[] ai, char[][] ac) {
		for (int j = 0; j < ai.length; ++j)
			if (ai[j] == (this.m_lcidFormat & 0x7ff)) {
				while (ac[j] == null)
					++j;

				char[] ac1 = ac[j];

				// Each entry starts with an opcode: 1 replaces a sort weight, 2 adds a compression.
				for (int k = 0; k < ac1.length; ++k)
					switch (ac1[k]) {
					case '\u0001':
						char c = ac1[++k];
						int i1 = this.getUnprocessedSortWeight(ac1[++k]) & 0x1ffff;
						i1 += ac1[++k];
						i1 |= this.getUnprocessedSortWeight(ac1[++k]) & 0x3fe0000;
						i1 += ac1[++k] << 17;
						i1 |= this.getUnprocessedSortWeight(ac1[++k]) & 0x7c000000;
						i1 += ac1[++k] << 26;
						this.m_sortTable[c >>> 10][c & 0x3ff] = i1;
						k += 2;
						continue;

					case '\u0002':
						int l1 = 0;
						char c1 = ac1[++k];
						int l = c1 >> 10;
						int j1 = c1 & 0x3ff;
						l1 = this.m_sortTable[l][j1];
						int k1;
						if ((l1 & 0xa0000000) != 0xa0000000) {
							k1 = this.m_compressions == null ? 0 : this.m_compressions.length;
							i1 = k1 + 2;
							if (k1 == 0)
								this.m_compressions = new int[4];
							else {
								int[] ai2 = new int[k1 + 4];
								System.arraycopy(this.m_compressions, 0, ai2, 0, k1);
								this.m_compressions = ai2;
							}
							this.m_compressions[k1] = 0xffff0000;
							this.m_compressions[k1 + 1] = l1;
						} else {
							i1 = this.m_compressions.length;
							k1 = l1 & 0xffff;
							int[] ai1 = new int[i1 + 2];
							System.arraycopy(this.m_compressions, 0, ai1, 0, i1);
							this.m_compressions = ai1;
						}
						this.m_sortTable[l][j1] = 0xa0000000 | i1;
						this.m_compressions[i1] = k1 << 16 | ac1[++k];
						k1 = this.getUnprocessedSortWeight(ac1[++k]) & 0x1ffff;
						k1 += ac1[++k];
						k1 |= this.getUnprocessedSortWeight(ac1[++k]) & 0x3fe0000;
						k1 += ac1[++k] << 17;
						k1 |= this.getUnprocessedSortWeight(ac1[++k]) & 0x7c000000;
						k1 += ac1[++k] << 26;
						this.m_compressions[i1 + 1] = k1;
						k += 2;
						continue;

					default:
						return;
					}
			}

	}

	public final boolean needsQuotes(TextBuffer textbuffer) {
		if (textbuffer != null)
			for (int i = 0; i < textbuffer.length; ++i) {
				short word0 = this.getParseWeight(textbuffer.chars[i]);
				if (!this.isSymbol(word0) && word0 != 46 && word0 != 58 && word0 != 91 && word0 != 93)
					return true;
			}

		return false;
	}

	public final boolean needsQuotes(String s) {
		if (s != null) {
			int i = s.length();

			while (i-- > 0) {
				short word0 = this.getParseWeight(s.charAt(i));
				if (!this.isSymbol(word0) && word0 != 46 && word0 != 58 && word0 != 91 && word0 != 93)
					return true;
			}
		}

		return false;
	}

	public final boolean needsQuotes(short word0) {
		return !this.isSymbol(word0) && word0 != 46 && word0 != 58 && word0 != 91 && word0 != 93;
	}

	public final boolean newNeedsQuotes(TextBuffer textbuffer) {
		if (textbuffer != null)
			for (int i = 0; i < textbuffer.length; ++i) {
				short word0 = this.getParseWeight(textbuffer.chars[i]);
				if (!this.isSymbol(word0) && word0 != 46 && word0 != 63)
					switch (word0) {
					case 92:
					case 131:
					case 136:
					case 138:
					case 140:
					case 142:
					case 154:
					case 156:
					case 158:
					case 159:
						break;

					default:
						return true;
					}

				switch (word0) {
				case 170:
				case 181:
				case 186:
				case 188:
				case 189:
				case 190:
				case 215:
					return true;
				}
			}

		return false;
	}

	public final boolean newNeedsQuotes(String s) {
		if (s != null) {
			int i = s.length();

			while (i-- > 0) {
				short word0 = this.getParseWeight(s.charAt(i));
				if (!this.isSymbol(word0) && word0 != 46 && word0 != 63) {
					switch (word0) {
					case 92:
					case 131:
					case 136:
					case 138:
					case 140:
					case 142:
					case 154:
					case 156:
					case 158:
					case 159:
						break;

					default:
						return true;
					}
				}

				switch (word0) {
				case 170:
				case 181:
				case 186:
				case 188:
				case 189:
				case 190:
				case 215:
					return true;

				default:
				}
			}
		}

		return false;
	}

	public final boolean newNeedsQuotes(short word0) {
		return !this.isSymbol(word0) && word0 != 46 && word0 != 63 && word0 != 92 && word0 != 131 && word0 != 136
				&& word0 != 138 && word0 != 140 && word0 != 142 && word0 != 154 && word0 != 156 && word0 != 158
				&& word0 != 159 || word0 == 170 || word0 == 181 || word0 == 186 || word0 == 188 || word0 == 189
				|| word0 == 190 || word0 == 215;
	}

	protected void setCompressions(String s) {
		this.m_compressions = new int[s.length() / 2];
		int i = 0;

		for (int j = 0; j < this.m_compressions.length; ++j) {
			this.m_compressions[j] = s.charAt(i) | s.charAt(i + 1) << 16;
			i += 2;
		}

	}

	protected void setSortSequences(String s) {
		this.m_sortSequences = new int[s.length() / 2];
		int i = 0;

		for (int j = 0; j < this.m_sortSequences.length; ++j) {
			this.m_sortSequences[j] = s.charAt(i) | s.charAt(i + 1) << 16;
			i += 2;
		}

	}
}
