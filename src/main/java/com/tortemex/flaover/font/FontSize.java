/*
 * A fixed ladder of seven font sizes in which each constant supplies its neighbours, display name,
 * availability flag and point value. getSmaller and getLarger step one rung and return null beyond
 * either end, so callers must check for null. The two end rungs, biggest (28) and smaller (14),
 * report isAvailable false, so stepping from huge or small lands on an unavailable size; for
 * example, small.getSmaller() gives smaller.
 */
package com.tortemex.flaover.font;

public enum FontSize {
	/**
	 * Top of the ladder and the only constant whose getLarger is null.
	 */
	biggest {
		@Override
		public FontSize getSmaller() {
			return huge;
		}

		@Override
		public FontSize getLarger() {
			return null;
		}

		@Override
		public String getName() {
			return "超大号字体";
		}

		@Override
		public boolean isAvailable() {
			return false;
		}

		@Override
		public int size() {
			// Point values are unevenly spaced: 14, 16, 20, 24, 26, 27 and 28 from bottom to top.
			return 28;
		}

	},
	huge {
		@Override
		public FontSize getSmaller() {
			return bigger;
		}

		@Override
		public FontSize getLarger() {
			return biggest;
		}

		@Override
		public String getName() {
			return "巨大号字体";
		}

		@Override
		public boolean isAvailable() {
			return true;
		}

		@Override
		public int size() {
			return 27;
		}

	},
	bigger {
		@Override
		public FontSize getSmaller() {
			return big;
		}

		@Override
		public FontSize getLarger() {
			return huge;
		}

		@Override
		public String getName() {
			return "特大号字体";
		}

		@Override
		public boolean isAvailable() {
			return true;
		}

		@Override
		public int size() {
			return 26;
		}

	},
	big {
		@Override
		public FontSize getSmaller() {
			return mid;
		}

		@Override
		public FontSize getLarger() {
			return bigger;
		}

		@Override
		public String getName() {
			return "大号字体";
		}

		@Override
		public boolean isAvailable() {
			return true;
		}

		@Override
		public int size() {
			return 24;
		}

	},
	mid {
		@Override
		public FontSize getSmaller() {
			return small;
		}

		@Override
		public FontSize getLarger() {
			return big;
		}

		@Override
		public String getName() {
			return "中号字体";
		}

		@Override
		public boolean isAvailable() {
			return true;
		}

		@Override
		public int size() {
			return 20;
		}

	},
	small {
		@Override
		public FontSize getSmaller() {
			return smaller;
		}

		@Override
		public FontSize getLarger() {
			return mid;
		}

		@Override
		public String getName() {
			return "小号字体";
		}

		@Override
		public boolean isAvailable() {
			return true;
		}

		@Override
		public int size() {
			return 16;
		}

	},
	/**
	 * Bottom of the ladder and declared last, so ordinal order runs from largest to smallest.
	 */
	smaller {
		@Override
		public FontSize getSmaller() {
			return null;
		}

		@Override
		public FontSize getLarger() {
			return small;
		}

		@Override
		public String getName() {
			return "特小号字体";
		}

		@Override
		public boolean isAvailable() {
			return false;
		}

		@Override
		public int size() {
			return 14;
		}
	};
	/**
	 * Returns null only for smaller.
	 */
	public abstract FontSize getSmaller();

	/**
	 * Returns null only for biggest.
	 */
	public abstract FontSize getLarger();
	
	/**
	 * 获得字号的名称
	 */
	public abstract String getName();
	
	/**
	 * 判断当前字号是否有效
	 */
	public abstract boolean isAvailable();

	/**
	 * 获得字号的大小值
	 */
	public abstract int size();
}
