package com.ixnotro;

/** automatically generated assets definitions (integers aliases to real resources, all grouped up in categories).
    Should not be modified by hand.
 */

@SuppressWarnings("all")
public final class R {

	public static final class drawable {
		public static final int ic_launcher=0x7f0200ce;
	}

	public static final class style {
		public static final int AppBaseTheme=0x7f090001;
		public static final int AppTheme=0x7f090002;
	}

	public static final class string {
		public static final int app_name=0x7f080077;
	}
}
