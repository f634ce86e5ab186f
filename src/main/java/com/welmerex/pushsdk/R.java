package com.welmerex.pushsdk;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130837621;
        public static final int fontProviderAuthority = 2130837623;
        public static final int fontProviderCerts = 2130837624;
        public static final int fontProviderFetchStrategy = 2130837625;
        public static final int fontProviderFetchTimeout = 2130837626;
        public static final int fontProviderPackage = 2130837627;
        public static final int fontProviderQuery = 2130837628;
        public static final int fontStyle = 2130837629;
        public static final int fontWeight = 2130837630;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2130968727;
        public static final int notification_icon_bg_color = 2130968728;
        public static final int ripple_material_light = 2130968745;
        public static final int secondary_text_default_material_light = 2130968754;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131034186;
        public static final int activity_vertical_margin = 2131034187;
        public static final int compat_button_inset_horizontal_material = 2131034188;
        public static final int compat_button_inset_vertical_material = 2131034189;
        public static final int compat_button_padding_horizontal_material = 2131034190;
        public static final int compat_button_padding_vertical_material = 2131034191;
        public static final int compat_control_corner_material = 2131034192;
        public static final int notification_action_icon_size = 2131034210;
        public static final int notification_action_text_size = 2131034211;
        public static final int notification_big_circle_margin = 2131034212;
        public static final int notification_content_margin_start = 2131034213;
        public static final int notification_large_icon_height = 2131034214;
        public static final int notification_large_icon_width = 2131034215;
        public static final int notification_main_column_padding_top = 2131034216;
        public static final int notification_media_narrow_margin = 2131034217;
        public static final int notification_right_icon_size = 2131034218;
        public static final int notification_right_side_padding_top = 2131034219;
        public static final int notification_small_icon_background_padding = 2131034220;
        public static final int notification_small_icon_size_as_large = 2131034221;
        public static final int notification_subtext_size = 2131034222;
        public static final int notification_top_pad = 2131034223;
        public static final int notification_top_pad_large_text = 2131034224;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131100294;
        public static final int notification_action_background = 2131100295;
        public static final int notification_bg = 2131100296;
        public static final int notification_bg_low = 2131100297;
        public static final int notification_bg_low_normal = 2131100298;
        public static final int notification_bg_low_pressed = 2131100299;
        public static final int notification_bg_normal = 2131100300;
        public static final int notification_bg_normal_pressed = 2131100301;
        public static final int notification_icon_background = 2131100302;
        public static final int notification_template_icon_bg = 2131100303;
        public static final int notification_template_icon_low_bg = 2131100304;
        public static final int notification_tile_bg = 2131100305;
        public static final int notify_panel_notification_icon_bg = 2131100306;
        public static final int push_icon = 2131100307;
        public static final int stat_sys_third_app_notify = 2131100311;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int async = 2131165214;
        public static final int blocking = 2131165218;
        public static final int chronometer = 2131165227;
        public static final int forever = 2131165924;
        public static final int icon = 2131165927;
        public static final int icon_group = 2131165928;
        public static final int info = 2131165931;
        public static final int italic = 2131165932;
        public static final int line1 = 2131165949;
        public static final int line3 = 2131165950;
        public static final int normal = 2131165970;
        public static final int notification_background = 2131165971;
        public static final int notification_main_column = 2131165972;
        public static final int notification_main_column_container = 2131165973;
        public static final int notifymessagecount = 2131165974;
        public static final int notifymessagetime = 2131165975;
        public static final int notifymessagetitle = 2131165976;
        public static final int push_big_bigtext_defaultView = 2131165982;
        public static final int push_big_bigview_defaultView = 2131165983;
        public static final int push_big_defaultView = 2131165984;
        public static final int push_big_notification = 2131165985;
        public static final int push_big_notification_content = 2131165986;
        public static final int push_big_notification_date = 2131165987;
        public static final int push_big_notification_icon = 2131165988;
        public static final int push_big_notification_icon2 = 2131165989;
        public static final int push_big_notification_title = 2131165990;
        public static final int push_big_pic_default_Content = 2131165991;
        public static final int push_big_text_notification_area = 2131165992;
        public static final int push_pure_bigview_banner = 2131165993;
        public static final int push_pure_bigview_expanded = 2131165994;
        public static final int pushmessageline = 2131165995;
        public static final int relativeLayout1 = 2131165999;
        public static final int right_icon = 2131166003;
        public static final int right_side = 2131166004;
        public static final int smallxpushicon = 2131166031;
        public static final int text = 2131166044;
        public static final int text2 = 2131166045;
        public static final int time = 2131166048;
        public static final int title = 2131166049;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131230724;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2131296283;
        public static final int notification_action = 2131296439;
        public static final int notification_action_tombstone = 2131296440;
        public static final int notification_template_custom_big = 2131296447;
        public static final int notification_template_icon_group = 2131296448;
        public static final int notification_template_part_chronometer = 2131296452;
        public static final int notification_template_part_time = 2131296453;
        public static final int push_expandable_big_image_notification = 2131296454;
        public static final int push_expandable_big_text_notification = 2131296455;
        public static final int push_notification_layout = 2131296456;
        public static final int push_pure_pic_notification = 2131296457;
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 2131427359;
        public static final int app_name = 2131427360;
        public static final int hello_world = 2131427846;
        public static final int status_bar_notification_info_overflow = 2131427870;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131492869;
        public static final int AppTheme = 2131492870;
        public static final int TextAppearance_Compat_Notification = 2131493118;
        public static final int TextAppearance_Compat_Notification_Info = 2131493119;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493121;
        public static final int TextAppearance_Compat_Notification_Time = 2131493124;
        public static final int TextAppearance_Compat_Notification_Title = 2131493126;
        public static final int Widget_Compat_NotificationActionContainer = 2131493231;
        public static final int Widget_Compat_NotificationActionText = 2131493232;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = new int[]{
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontWeight
        };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
