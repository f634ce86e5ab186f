package com.obralio.treeComponent;

public final class R {
	private R() {
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int tree_activity_horizontal_margin = 2131034233;
		public static final int tree_activity_vertical_margin = 2131034234;
		public static final int tree_calllog_child_image_padding_left = 2131034235;
		public static final int tree_calllog_image_padding_left = 2131034236;
		public static final int tree_calllog_image_padding_right = 2131034237;
		public static final int tree_calllog_item_height = 2131034238;
		public static final int tree_group_view_width = 2131034239;

	}

	public static final class drawable {
		private drawable() {
		}

		public static final int tree_btn_cancel_search_bg = 2131100314;
		public static final int tree_calllog_expandable_child_line = 2131100315;
		public static final int tree_calllog_item_divider = 2131100316;
		public static final int tree_dial_call = 2131100317;
		public static final int tree_dial_call_disable = 2131100318;
		public static final int tree_dial_call_s = 2131100319;
		public static final int tree_dial_phone_img_s = 2131100320;
		public static final int tree_group_divider = 2131100321;
		public static final int tree_group_member_bg = 2131100322;
		public static final int tree_group_navi_arrow = 2131100323;
		public static final int tree_group_navi_bg = 2131100324;
		public static final int tree_ic_launcher = 2131100325;
		public static final int tree_ic_search_icon = 2131100326;
		public static final int tree_icon_expand = 2131100327;
		public static final int tree_icon_house = 2131100328;
		public static final int tree_icon_mini_user = 2131100329;
		public static final int tree_motionstore_progresscancelbtn = 2131100330;
		public static final int tree_search_bar_icon_normal = 2131100331;
		public static final int tree_sidebar_background = 2131100332;

	}

	public static final class id {
		private id() {
		}

		public static final int dial_openOrclose_img = 2131165239;
		public static final int member_details = 2131165962;
		public static final int tree_catalog = 2131166057;
		public static final int tree_contact_with_number = 2131166058;
		public static final int tree_contact_without_number = 2131166059;
		public static final int tree_country_lvcountry = 2131166060;
		public static final int tree_country_search = 2131166061;
		public static final int tree_enter_icon = 2131166062;
		public static final int tree_filter_edit = 2131166063;
		public static final int tree_group_layout = 2131166064;
		public static final int tree_group_navi_arrow = 2131166065;
		public static final int tree_group_navi_horizontalscroll = 2131166066;
		public static final int tree_group_navi_layout = 2131166067;
		public static final int tree_group_point_img = 2131166068;
		public static final int tree_group_title = 2131166069;
		public static final int tree_member_type1 = 2131166070;
		public static final int tree_member_type2 = 2131166071;
		public static final int tree_phone = 2131166072;
		public static final int tree_search_cancel = 2131166073;
		public static final int tree_search_enter = 2131166074;
		public static final int tree_search_header = 2131166075;
		public static final int tree_searchlist_header = 2131166076;
		public static final int tree_title = 2131166077;

	}

	public static final class layout {
		private layout() {
		}

		public static final int tree_activity_main = 2131296463;
		public static final int tree_contact_search_header = 2131296464;
		public static final int tree_contact_searchenter_header = 2131296465;
		public static final int tree_groupadapter_childitem = 2131296466;
		public static final int tree_groupadapter_groupitem = 2131296467;
		public static final int tree_item = 2131296468;
		public static final int tree_item_two = 2131296469;

	}

	public static final class string {
		private string() {
		}

		public static final int tree_app_name = 2131427871;
		public static final int tree_hello_world = 2131427872;
		public static final int tree_menu_settings = 2131427873;

	}

	public static final class style {
		private style() {
		}

		public static final int callLog_data = 2131493234;
		public static final int callLog_detail = 2131493235;
		public static final int callLog_info = 2131493236;
		public static final int callLog_name = 2131493237;
		public static final int calllog_search_opt = 2131493238;
		public static final int contact_divider_alpha = 2131493239;
		public static final int dialog_activity = 2131493240;
		public static final int innerguidestyle = 2131493262;
		public static final int setting_text_tag = 2131493264;
		public static final int tree_AppBaseTheme = 2131493265;
		public static final int tree_AppTheme = 2131493266;
		public static final int tree_bottom_bar_button = 2131493267;
		public static final int tree_contact_nav_bar = 2131493268;
		public static final int tree_contact_nav_title = 2131493269;

	}
}
