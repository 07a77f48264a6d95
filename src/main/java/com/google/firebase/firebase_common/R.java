package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968819;
        public static final int fontProviderAuthority = 2130968821;
        public static final int fontProviderCerts = 2130968822;
        public static final int fontProviderFetchStrategy = 2130968823;
        public static final int fontProviderFetchTimeout = 2130968824;
        public static final int fontProviderPackage = 2130968825;
        public static final int fontProviderQuery = 2130968826;
        public static final int fontStyle = 2130968827;
        public static final int fontWeight = 2130968829;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099815;
        public static final int notification_icon_bg_color = 2131099816;

        public static final int notification_material_background_media_default_color =
                2131099817;
        public static final int primary_text_default_material_dark = 2131099826;
        public static final int ripple_material_light = 2131099834;
        public static final int secondary_text_default_material_dark = 2131099835;
        public static final int secondary_text_default_material_light = 2131099836;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165265;
        public static final int compat_button_inset_vertical_material = 2131165266;
        public static final int compat_button_padding_horizontal_material = 2131165267;
        public static final int compat_button_padding_vertical_material = 2131165268;
        public static final int compat_control_corner_material = 2131165269;
        public static final int notification_action_icon_size = 2131165380;
        public static final int notification_action_text_size = 2131165381;
        public static final int notification_big_circle_margin = 2131165382;
        public static final int notification_content_margin_start = 2131165383;
        public static final int notification_large_icon_height = 2131165384;
        public static final int notification_large_icon_width = 2131165385;
        public static final int notification_main_column_padding_top = 2131165386;
        public static final int notification_media_narrow_margin = 2131165387;
        public static final int notification_right_icon_size = 2131165388;
        public static final int notification_right_side_padding_top = 2131165389;
        public static final int notification_small_icon_background_padding = 2131165390;
        public static final int notification_small_icon_size_as_large = 2131165391;
        public static final int notification_subtext_size = 2131165392;
        public static final int notification_top_pad = 2131165393;
        public static final int notification_top_pad_large_text = 2131165394;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230979;
        public static final int notification_bg = 2131230980;
        public static final int notification_bg_low = 2131230981;
        public static final int notification_bg_low_normal = 2131230982;
        public static final int notification_bg_low_pressed = 2131230983;
        public static final int notification_bg_normal = 2131230984;
        public static final int notification_bg_normal_pressed = 2131230985;
        public static final int notification_icon_background = 2131230986;
        public static final int notification_template_icon_bg = 2131230987;
        public static final int notification_template_icon_low_bg = 2131230988;
        public static final int notification_tile_bg = 2131230989;
        public static final int notify_panel_notification_icon_bg = 2131230990;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296318;
        public static final int action_container = 2131296327;
        public static final int action_divider = 2131296329;
        public static final int action_image = 2131296330;
        public static final int action_text = 2131296337;
        public static final int actions = 2131296338;
        public static final int async = 2131296421;
        public static final int blocking = 2131296452;
        public static final int cancel_action = 2131296498;
        public static final int chronometer = 2131296550;
        public static final int end_padder = 2131296810;
        public static final int forever = 2131296878;
        public static final int icon = 2131296924;
        public static final int icon_group = 2131296925;
        public static final int info = 2131296951;
        public static final int italic = 2131297071;
        public static final int line1 = 2131297211;
        public static final int line3 = 2131297212;
        public static final int media_actions = 2131297297;
        public static final int normal = 2131297351;
        public static final int notification_background = 2131297357;
        public static final int notification_main_column = 2131297358;
        public static final int notification_main_column_container = 2131297359;
        public static final int right_icon = 2131297563;
        public static final int right_side = 2131297564;
        public static final int status_bar_latest_event_content = 2131297716;
        public static final int text = 2131297790;
        public static final int text2 = 2131297792;
        public static final int time = 2131297859;
        public static final int title = 2131297861;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131493030;
        public static final int notification_action_tombstone = 2131493031;
        public static final int notification_media_action = 2131493032;
        public static final int notification_media_cancel_action = 2131493033;
        public static final int notification_template_big_media = 2131493034;
        public static final int notification_template_big_media_custom = 2131493035;
        public static final int notification_template_big_media_narrow = 2131493036;
        public static final int notification_template_big_media_narrow_custom = 2131493037;
        public static final int notification_template_custom_big = 2131493038;
        public static final int notification_template_icon_group = 2131493039;
        public static final int notification_template_lines_media = 2131493040;
        public static final int notification_template_media = 2131493041;
        public static final int notification_template_media_custom = 2131493042;
        public static final int notification_template_part_chronometer = 2131493043;
        public static final int notification_template_part_time = 2131493044;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131689534;
        public static final int status_bar_notification_info_overflow = 2131689581;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755290;
        public static final int TextAppearance_Compat_Notification_Info = 2131755291;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755292;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755293;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755294;
        public static final int TextAppearance_Compat_Notification_Media = 2131755295;
        public static final int TextAppearance_Compat_Notification_Time = 2131755296;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755297;
        public static final int TextAppearance_Compat_Notification_Title = 2131755298;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755299;
        public static final int Widget_Compat_NotificationActionContainer = 2131755466;
        public static final int Widget_Compat_NotificationActionText = 2131755467;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{2130968821, 2130968822, 2130968823,
                2130968824, 2130968825, 2130968826};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095,
                16844143, 16844144, 2130968819, 2130968827, 2130968828, 2130968829, 2130969151};

        private styleable() {
        }
    }
}
