package hik.common.isms.corewrapper;

public final class R {
	public static final class attr {
		public static final int srcCompat = 2130969369;
		public static final int textAllCaps = 2130969440;
		private attr() {}
	}

	public static final class string {
		public static final int isms_date_days_ago = 2131755116;
		public static final int isms_date_friday = 2131755117;
		public static final int isms_date_hours_ago = 2131755118;
		public static final int isms_date_just_now = 2131755119;
		public static final int isms_date_minutes_ago = 2131755120;
		public static final int isms_date_monday = 2131755121;
		public static final int isms_date_saturday = 2131755122;
		public static final int isms_date_sunday = 2131755123;
		public static final int isms_date_thursday = 2131755124;
		public static final int isms_date_tuesday = 2131755125;
		public static final int isms_date_wednesday = 2131755126;
		public static final int isms_date_yesterday = 2131755127;
		private string() {}
	}

	public static final class style {
		public static final int ActivityTranslucent = 2131820544;
		public static final int DialogTransparent = 2131820766;
		private style() {}
	}

	public static final class styleable {
		public static final int[] SkinBackgroundHelper = {16842964};
		public static final int SkinBackgroundHelper_android_background = 0;

		public static final int[] SkinCompatImageView = {16843033, 2130969369};
		public static final int SkinCompatImageView_android_src = 0;
		public static final int SkinCompatImageView_srcCompat = 1;

		public static final int[] SkinCompatProgressBar = {16843067, 16843068};
		public static final int SkinCompatProgressBar_android_indeterminateDrawable = 0;
		public static final int SkinCompatProgressBar_android_progressDrawable = 1;

		public static final int[] SkinCompatTextHelper = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
		public static final int SkinCompatTextHelper_android_textAppearance = 0;
		public static final int SkinCompatTextHelper_android_drawableTop = 1;
		public static final int SkinCompatTextHelper_android_drawableBottom = 2;
		public static final int SkinCompatTextHelper_android_drawableLeft = 3;
		public static final int SkinCompatTextHelper_android_drawableRight = 4;
		public static final int SkinCompatTextHelper_android_drawableStart = 5;
		public static final int SkinCompatTextHelper_android_drawableEnd = 6;

		public static final int[] SkinTextAppearance = {16842901, 16842902, 16842903, 16842904, 16842906, 16843105, 16843106, 16843107, 16843108, 2130969440};
		public static final int SkinTextAppearance_android_textSize = 0;
		public static final int SkinTextAppearance_android_typeface = 1;
		public static final int SkinTextAppearance_android_textStyle = 2;
		public static final int SkinTextAppearance_android_textColor = 3;
		public static final int SkinTextAppearance_android_textColorHint = 4;
		public static final int SkinTextAppearance_android_shadowColor = 5;
		public static final int SkinTextAppearance_android_shadowDx = 6;
		public static final int SkinTextAppearance_android_shadowDy = 7;
		public static final int SkinTextAppearance_android_shadowRadius = 8;
		public static final int SkinTextAppearance_textAllCaps = 9;
		private styleable() {}
	}

	public static final class xml {
		public static final int util_code_provider_paths = 2131951619;
		private xml() {}
	}
}
