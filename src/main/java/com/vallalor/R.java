package com.vallalor;

/** automatically generated assets definitions (integers aliases to real resources, all grouped up in categories).
    Should not be modified by hand.
 */

@SuppressWarnings("all")
public final class R {

	public static final class anim {
		public static final int alpha_in=0x7f040003;
		public static final int alpha_out=0x7f040004;
		public static final int alpha_out_short=0x7f040005;
		public static final int layout_alpha_in=0x7f040006;
		public static final int push_bottom_in=0x7f04000b;
		public static final int push_bottom_out=0x7f04000c;
		public static final int push_left_in=0x7f04000d;
		public static final int push_left_out=0x7f04000e;
		public static final int push_right_in=0x7f04000f;
		public static final int push_right_out=0x7f040010;
		public static final int push_top_in=0x7f040011;
		public static final int push_top_out=0x7f040012;
		public static final int slide_in_from_bottom=0x7f040013;
		public static final int slide_in_from_top=0x7f040014;
		public static final int slide_out_to_bottom=0x7f040015;
		public static final int slide_out_to_top=0x7f040016;
	}

	public static final class array {
		public static final int date=0x7f0a0000;
	}

	public static final class attr {
		public static final int borderRadius=0x7f010005;
		public static final int borderWidth=0x7f01001a;
		public static final int offBorderColor=0x7f01001b;
		public static final int offColor=0x7f01001c;
		public static final int onColor=0x7f01001d;
		public static final int ptrAdapterViewBackground=0x7f010017;
		public static final int ptrAnimationStyle=0x7f010013;
		public static final int ptrDrawable=0x7f01000d;
		public static final int ptrDrawableBottom=0x7f010019;
		public static final int ptrDrawableEnd=0x7f01000f;
		public static final int ptrDrawableStart=0x7f01000e;
		public static final int ptrDrawableTop=0x7f010018;
		public static final int ptrHeaderBackground=0x7f010008;
		public static final int ptrHeaderSubTextColor=0x7f01000a;
		public static final int ptrHeaderTextAppearance=0x7f010011;
		public static final int ptrHeaderTextColor=0x7f010009;
		public static final int ptrListViewExtrasEnabled=0x7f010015;
		public static final int ptrMode=0x7f01000b;
		public static final int ptrOverScroll=0x7f010010;
		public static final int ptrRefreshableViewBackground=0x7f010007;
		public static final int ptrRotateDrawableWhilePulling=0x7f010016;
		public static final int ptrScrollingWhileRefreshingEnabled=0x7f010014;
		public static final int ptrShowIndicator=0x7f01000c;
		public static final int ptrSubHeaderTextAppearance=0x7f010012;
		public static final int spotColor=0x7f01001e;
		public static final int toggleOn=0x7f01001f;
		public static final int type=0x7f010006;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f07000a;
		public static final int activity_vertical_margin=0x7f07000b;
		public static final int header_footer_left_right_padding=0x7f070040;
		public static final int header_footer_top_bottom_padding=0x7f070041;
		public static final int indicator_corner_radius=0x7f07003e;
		public static final int indicator_internal_padding=0x7f07003f;
		public static final int indicator_right_padding=0x7f07003d;
		public static final int px_102=0x7f070072;
		public static final int px_108=0x7f070047;
		public static final int px_116=0x7f070062;
		public static final int px_120=0x7f070074;
		public static final int px_123=0x7f07006b;
		public static final int px_129=0x7f070065;
		public static final int px_13=0x7f07004f;
		public static final int px_130=0x7f070048;
		public static final int px_132=0x7f070073;
		public static final int px_141=0x7f070064;
		public static final int px_149=0x7f070060;
		public static final int px_15=0x7f070049;
		public static final int px_150=0x7f070071;
		public static final int px_18=0x7f070063;
		public static final int px_180=0x7f070044;
		public static final int px_20=0x7f070053;
		public static final int px_240=0x7f070043;
		public static final int px_241=0x7f070046;
		public static final int px_25=0x7f07004c;
		public static final int px_258=0x7f070067;
		public static final int px_260=0x7f070055;
		public static final int px_265=0x7f070058;
		public static final int px_276=0x7f070045;
		public static final int px_284=0x7f070061;
		public static final int px_30=0x7f070059;
		public static final int px_300=0x7f070042;
		public static final int px_306=0x7f07006c;
		public static final int px_35=0x7f07005d;
		public static final int px_36=0x7f07005f;
		public static final int px_37=0x7f07006f;
		public static final int px_38=0x7f070052;
		public static final int px_39=0x7f070068;
		public static final int px_45=0x7f070066;
		public static final int px_47=0x7f070075;
		public static final int px_48=0x7f070057;
		public static final int px_50=0x7f070070;
		public static final int px_51=0x7f070069;
		public static final int px_510=0x7f07006a;
		public static final int px_52=0x7f07005e;
		public static final int px_54=0x7f07004b;
		public static final int px_55=0x7f07004a;
		public static final int px_56=0x7f07004e;
		public static final int px_59=0x7f070076;
		public static final int px_60=0x7f070056;
		public static final int px_61=0x7f07004d;
		public static final int px_63=0x7f07006e;
		public static final int px_69=0x7f070077;
		public static final int px_73=0x7f070051;
		public static final int px_74=0x7f070050;
		public static final int px_81=0x7f07006d;
		public static final int px_82=0x7f07005c;
		public static final int px_86=0x7f07005a;
		public static final int px_90=0x7f07005b;
		public static final int px_98=0x7f070054;
	}

	public static final class drawable {
		public static final int com_ttshrk_view_scroll_picker_background=0x7f020038;
		public static final int com_ttshrk_view_scroll_picker_bar=0x7f020039;
		public static final int default_ptr_flip=0x7f02004f;
		public static final int default_ptr_rotate=0x7f020050;
		public static final int ee_1=0x7f02005e;
		public static final int ee_10=0x7f02005f;
		public static final int ee_11=0x7f020060;
		public static final int ee_12=0x7f020061;
		public static final int ee_13=0x7f020062;
		public static final int ee_14=0x7f020063;
		public static final int ee_15=0x7f020064;
		public static final int ee_16=0x7f020065;
		public static final int ee_17=0x7f020066;
		public static final int ee_18=0x7f020067;
		public static final int ee_19=0x7f020068;
		public static final int ee_2=0x7f020069;
		public static final int ee_20=0x7f02006a;
		public static final int ee_21=0x7f02006b;
		public static final int ee_22=0x7f02006c;
		public static final int ee_23=0x7f02006d;
		public static final int ee_24=0x7f02006e;
		public static final int ee_25=0x7f02006f;
		public static final int ee_26=0x7f020070;
		public static final int ee_27=0x7f020071;
		public static final int ee_28=0x7f020072;
		public static final int ee_29=0x7f020073;
		public static final int ee_3=0x7f020074;
		public static final int ee_30=0x7f020075;
		public static final int ee_31=0x7f020076;
		public static final int ee_32=0x7f020077;
		public static final int ee_33=0x7f020078;
		public static final int ee_34=0x7f020079;
		public static final int ee_35=0x7f02007a;
		public static final int ee_4=0x7f02007b;
		public static final int ee_5=0x7f02007c;
		public static final int ee_6=0x7f02007d;
		public static final int ee_7=0x7f02007e;
		public static final int ee_8=0x7f02007f;
		public static final int ee_9=0x7f020080;
		public static final int ic_launcher=0x7f0200ce;
		public static final int indicator_arrow=0x7f0200e1;
		public static final int indicator_bg_bottom=0x7f0200e2;
		public static final int indicator_bg_top=0x7f0200e3;
		public static final int mm_title_act_btn=0x7f02010f;
		public static final int mm_title_act_btn_focused=0x7f020110;
		public static final int mm_title_act_btn_normal=0x7f020111;
		public static final int mm_title_act_btn_pressed=0x7f020112;
		public static final int mm_title_btn_focused=0x7f020113;
		public static final int mm_title_btn_normal=0x7f020114;
		public static final int mm_title_btn_pressed=0x7f020115;
		public static final int mm_title_btn_right=0x7f020116;
		public static final int wheel_bg=0x7f02027a;
	}

	public static final class id {
		public static final int bithday_layout=0x7f0b00b1;
		public static final int both=0x7f0b0006;
		public static final int btn_1=0x7f0b024c;
		public static final int btn_cancel=0x7f0b024d;
		public static final int cancel=0x7f0b00b2;
		public static final int circle=0x7f0b0004;
		public static final int day=0x7f0b00b5;
		public static final int disabled=0x7f0b0007;
		public static final int fl_inner=0x7f0b0245;
		public static final int flip=0x7f0b000d;
		public static final int gridview=0x7f0b0000;
		public static final int manualOnly=0x7f0b0008;
		public static final int month=0x7f0b00b4;
		public static final int pop_layout=0x7f0b024b;
		public static final int pullDownFromTop=0x7f0b0009;
		public static final int pullFromEnd=0x7f0b000a;
		public static final int pullFromStart=0x7f0b000b;
		public static final int pullUpFromBottom=0x7f0b000c;
		public static final int pull_to_refresh_image=0x7f0b0246;
		public static final int pull_to_refresh_progress=0x7f0b0247;
		public static final int pull_to_refresh_sub_text=0x7f0b0249;
		public static final int pull_to_refresh_text=0x7f0b0248;
		public static final int rotate=0x7f0b000e;
		public static final int round=0x7f0b0005;
		public static final int scrollview=0x7f0b0002;
		public static final int submit=0x7f0b0061;
		public static final int webview=0x7f0b0001;
		public static final int year=0x7f0b00b3;
	}

	public static final class layout {
		public static final int birthday=0x7f03001e;
		public static final int pull_to_refresh_header_horizontal=0x7f030080;
		public static final int pull_to_refresh_header_vertical=0x7f030081;
		public static final int select_popup=0x7f030083;
	}

	public static final class string {
		public static final int app_name=0x7f080077;
		public static final int pull_to_refresh_from_bottom_pull_label=0x7f08007d;
		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f08007f;
		public static final int pull_to_refresh_from_bottom_release_label=0x7f08007e;
		public static final int pull_to_refresh_pull_label=0x7f080078;
		public static final int pull_to_refresh_refreshing_label=0x7f08007a;
		public static final int pull_to_refresh_release_label=0x7f080079;
		public static final int pull_up_refresh_pull_label=0x7f08007b;
		public static final int pull_up_refresh_pull_label_from_bottom_pull_label=0x7f080080;
		public static final int pull_up_refresh_release_label=0x7f08007c;
		public static final int pull_up_refresh_release_label_from_bottom_release_label=0x7f080081;
	}

	public static final class style {
		public static final int AnimBottom=0x7f090006;
		public static final int AppBaseTheme=0x7f090001;
		public static final int AppTheme=0x7f090002;
	}

	public static final class styleable {
		public static final int[] PullToRefresh={
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
			0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
			0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
			0x7f010017, 0x7f010018, 0x7f010019
		};
		public static final int PullToRefresh_ptrAdapterViewBackground=16;
		public static final int PullToRefresh_ptrAnimationStyle=12;
		public static final int PullToRefresh_ptrDrawable=6;
		public static final int PullToRefresh_ptrDrawableBottom=18;
		public static final int PullToRefresh_ptrDrawableEnd=8;
		public static final int PullToRefresh_ptrDrawableStart=7;
		public static final int PullToRefresh_ptrDrawableTop=17;
		public static final int PullToRefresh_ptrHeaderBackground=1;
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;
		public static final int PullToRefresh_ptrHeaderTextAppearance=10;
		public static final int PullToRefresh_ptrHeaderTextColor=2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
		public static final int PullToRefresh_ptrMode=4;
		public static final int PullToRefresh_ptrOverScroll=9;
		public static final int PullToRefresh_ptrRefreshableViewBackground=0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
		public static final int PullToRefresh_ptrShowIndicator=5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
		public static final int[] RoundImageView={
			0x7f010005, 0x7f010006
		};
		public static final int[] RoundImageViewByXfermode={
			0x7f010005, 0x7f010006
		};
		public static final int RoundImageViewByXfermode_borderRadius=0;
		public static final int RoundImageViewByXfermode_type=1;
		public static final int RoundImageView_borderRadius=0;
		public static final int RoundImageView_type=1;
		public static final int[] ToggleButton={
			0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
			0x7f01001e, 0x7f01001f
		};
		public static final int ToggleButton_borderWidth=0;
		public static final int ToggleButton_offBorderColor=1;
		public static final int ToggleButton_offColor=2;
		public static final int ToggleButton_onColor=3;
		public static final int ToggleButton_spotColor=4;
		public static final int ToggleButton_toggleOn=5;
	}
}
