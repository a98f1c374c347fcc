/*
 * Holds a title, a url and an integer code that cannot change once built. Builder collects the
 * values through chained setters, and build() copies them into a new ItemInfo.
 */
package unnamed;

/**
 * 不可变的信息实体类，通过 Builder 创建
 */
public class ItemInfo {
	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private String title;
		private String url;
		private int code;

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setCode(int code) {
			this.code = code;
			return this;
		}

		/**
		 * A field that was never set stays null, or 0 for code. The builder can be reused, and
		 * each build() makes a separate instance from the values set so far.
		 */
		public ItemInfo build() {
			return new ItemInfo(this.title, this.url, this.code);
		}
	}

	private final String title;
	private final String url;
	private final int code;

	private ItemInfo(String title, String url, int code) {
		this.title = title;
		this.url = url;
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getCode() {
		return code;
	}

}
