package androidx.core;

/**
 * Application resources are provided to code through a generated {@code R} class.
 */
public final class R {
    private R() {}

    /**
     * Defines attr values used throughout the app.
     */
    public static final class attr {
        public static int alpha = 2130968618;
        public static int font = 2130968715;
        public static int fontProviderAuthority = 2130968717;
        public static int fontProviderCerts = 2130968718;
        public static int fontProviderFallbackQuery = 2130968719;
        public static int fontProviderFetchStrategy = 2130968720;
        public static int fontProviderFetchTimeout = 2130968721;
        public static int fontProviderPackage = 2130968722;
        public static int fontProviderQuery = 2130968723;
        public static int fontProviderSystemFontFamily = 2130968724;
        public static int fontStyle = 2130968725;
        public static int fontVariationSettings = 2130968726;
        public static int fontWeight = 2130968727;
        public static int lStar = 2130968746;
        public static int nestedScrollViewStyle = 2130968777;
        public static int queryPatterns = 2130968801;
        public static int shortcutMatchRequired = 2130968815;
        public static int ttcIndex = 2130968880;

        private attr() {}
    }

    /**
     * Defines color values used throughout the app.
     */
    public static final class color {
        public static int androidx_core_ripple_material_light = 2131099675;
        public static int androidx_core_secondary_text_default_material_light = 2131099676;
        public static int call_notification_answer_color = 2131099691;
        public static int call_notification_decline_color = 2131099692;
        public static int notification_action_color_filter = 2131099727;
        public static int notification_icon_bg_color = 2131099728;

        private color() {}
    }

    /**
     * Defines dimen values used throughout the app.
     */
    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165265;
        public static int compat_button_inset_vertical_material = 2131165266;
        public static int compat_button_padding_horizontal_material = 2131165267;
        public static int compat_button_padding_vertical_material = 2131165268;
        public static int compat_control_corner_material = 2131165269;
        public static int compat_notification_large_icon_max_height = 2131165270;
        public static int compat_notification_large_icon_max_width = 2131165271;
        public static int notification_action_icon_size = 2131165282;
        public static int notification_action_text_size = 2131165283;
        public static int notification_big_circle_margin = 2131165284;
        public static int notification_content_margin_start = 2131165285;
        public static int notification_large_icon_height = 2131165286;
        public static int notification_large_icon_width = 2131165287;
        public static int notification_main_column_padding_top = 2131165288;
        public static int notification_media_narrow_margin = 2131165289;
        public static int notification_right_icon_size = 2131165290;
        public static int notification_right_side_padding_top = 2131165291;
        public static int notification_small_icon_background_padding = 2131165292;
        public static int notification_small_icon_size_as_large = 2131165293;
        public static int notification_subtext_size = 2131165294;
        public static int notification_top_pad = 2131165295;
        public static int notification_top_pad_large_text = 2131165296;

        private dimen() {}
    }

    /**
     * Defines drawable values used throughout the app.
     */
    public static final class drawable {
        public static int ic_call_answer = 2131230830;
        public static int ic_call_answer_low = 2131230831;
        public static int ic_call_answer_video = 2131230832;
        public static int ic_call_answer_video_low = 2131230833;
        public static int ic_call_decline = 2131230834;
        public static int ic_call_decline_low = 2131230835;
        public static int notification_action_background = 2131230845;
        public static int notification_bg = 2131230846;
        public static int notification_bg_low = 2131230847;
        public static int notification_bg_low_normal = 2131230848;
        public static int notification_bg_low_pressed = 2131230849;
        public static int notification_bg_normal = 2131230850;
        public static int notification_bg_normal_pressed = 2131230851;
        public static int notification_icon_background = 2131230852;
        public static int notification_oversize_large_icon_bg = 2131230853;
        public static int notification_template_icon_bg = 2131230854;
        public static int notification_template_icon_low_bg = 2131230855;
        public static int notification_tile_bg = 2131230856;
        public static int notify_panel_notification_icon_bg = 2131230857;

        private drawable() {}
    }

    /**
     * Defines id values used throughout the app.
     */
    public static final class id {
        public static int accessibility_action_clickable_span = 2131361798;
        public static int accessibility_custom_action_0 = 2131361799;
        public static int accessibility_custom_action_1 = 2131361800;
        public static int accessibility_custom_action_10 = 2131361801;
        public static int accessibility_custom_action_11 = 2131361802;
        public static int accessibility_custom_action_12 = 2131361803;
        public static int accessibility_custom_action_13 = 2131361804;
        public static int accessibility_custom_action_14 = 2131361805;
        public static int accessibility_custom_action_15 = 2131361806;
        public static int accessibility_custom_action_16 = 2131361807;
        public static int accessibility_custom_action_17 = 2131361808;
        public static int accessibility_custom_action_18 = 2131361809;
        public static int accessibility_custom_action_19 = 2131361810;
        public static int accessibility_custom_action_2 = 2131361811;
        public static int accessibility_custom_action_20 = 2131361812;
        public static int accessibility_custom_action_21 = 2131361813;
        public static int accessibility_custom_action_22 = 2131361814;
        public static int accessibility_custom_action_23 = 2131361815;
        public static int accessibility_custom_action_24 = 2131361816;
        public static int accessibility_custom_action_25 = 2131361817;
        public static int accessibility_custom_action_26 = 2131361818;
        public static int accessibility_custom_action_27 = 2131361819;
        public static int accessibility_custom_action_28 = 2131361820;
        public static int accessibility_custom_action_29 = 2131361821;
        public static int accessibility_custom_action_3 = 2131361822;
        public static int accessibility_custom_action_30 = 2131361823;
        public static int accessibility_custom_action_31 = 2131361824;
        public static int accessibility_custom_action_4 = 2131361825;
        public static int accessibility_custom_action_5 = 2131361826;
        public static int accessibility_custom_action_6 = 2131361827;
        public static int accessibility_custom_action_7 = 2131361828;
        public static int accessibility_custom_action_8 = 2131361829;
        public static int accessibility_custom_action_9 = 2131361830;
        public static int action_container = 2131361838;
        public static int action_divider = 2131361840;
        public static int action_image = 2131361841;
        public static int action_text = 2131361847;
        public static int actions = 2131361848;
        public static int async = 2131361857;
        public static int blocking = 2131361860;
        public static int chronometer = 2131361866;
        public static int dialog_button = 2131361877;
        public static int edit_text_id = 2131361880;
        public static int forever = 2131361888;
        public static int hide_ime_id = 2131361892;
        public static int icon = 2131361896;
        public static int icon_group = 2131361897;
        public static int info = 2131361901;
        public static int italic = 2131361904;
        public static int line1 = 2131361906;
        public static int line3 = 2131361907;
        public static int normal = 2131361918;
        public static int notification_background = 2131361919;
        public static int notification_main_column = 2131361920;
        public static int notification_main_column_container = 2131361921;
        public static int right_icon = 2131361930;
        public static int right_side = 2131361931;
        public static int tag_accessibility_actions = 2131361961;
        public static int tag_accessibility_clickable_spans = 2131361962;
        public static int tag_accessibility_heading = 2131361963;
        public static int tag_accessibility_pane_title = 2131361964;
        public static int tag_compat_insets_dispatch = 2131361965;
        public static int tag_on_apply_window_listener = 2131361966;
        public static int tag_on_receive_content_listener = 2131361967;
        public static int tag_on_receive_content_mime_types = 2131361968;
        public static int tag_screen_reader_focusable = 2131361969;
        public static int tag_state_description = 2131361970;
        public static int tag_system_bar_state_monitor = 2131361971;
        public static int tag_transition_group = 2131361972;
        public static int tag_unhandled_key_event_manager = 2131361973;
        public static int tag_unhandled_key_listeners = 2131361974;
        public static int tag_window_insets_animation_callback = 2131361975;
        public static int text = 2131361976;
        public static int text2 = 2131361977;
        public static int time = 2131361980;
        public static int title = 2131361981;

        private id() {}
    }

    /**
     * Defines integer values used throughout the app.
     */
    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427334;

        private integer() {}
    }

    /**
     * Defines layout values used throughout the app.
     */
    public static final class layout {
        public static int custom_dialog = 2131558428;
        public static int ime_base_split_test_activity = 2131558430;
        public static int ime_secondary_split_test_activity = 2131558431;
        public static int notification_action = 2131558432;
        public static int notification_action_tombstone = 2131558433;
        public static int notification_template_custom_big = 2131558434;
        public static int notification_template_icon_group = 2131558435;
        public static int notification_template_part_chronometer = 2131558436;
        public static int notification_template_part_time = 2131558437;

        private layout() {}
    }

    /**
     * Defines string values used throughout the app.
     */
    public static final class string {
        public static int call_notification_answer_action = 2131689514;
        public static int call_notification_answer_video_action = 2131689515;
        public static int call_notification_decline_action = 2131689516;
        public static int call_notification_hang_up_action = 2131689517;
        public static int call_notification_incoming_text = 2131689518;
        public static int call_notification_ongoing_text = 2131689519;
        public static int call_notification_screening_text = 2131689520;
        public static int status_bar_notification_info_overflow = 2131689670;

        private string() {}
    }

    /**
     * Defines style values used throughout the app.
     */
    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131755249;
        public static int TextAppearance_Compat_Notification_Info = 2131755250;
        public static int TextAppearance_Compat_Notification_Line2 = 2131755251;
        public static int TextAppearance_Compat_Notification_Time = 2131755252;
        public static int TextAppearance_Compat_Notification_Title = 2131755253;
        public static int Widget_Compat_NotificationActionContainer = 2131755363;
        public static int Widget_Compat_NotificationActionText = 2131755364;

        private style() {}
    }

    /**
     * Defines styleable values used throughout the app.
     */
    public static final class styleable {
        public static int[] Capability = {2130968801, 2130968815};
        public static int Capability_queryPatterns = 0;
        public static int Capability_shortcutMatchRequired = 1;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968618, 2130968746};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968715, 2130968725, 2130968726, 2130968727, 2130968880};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        private styleable() {}
    }
}
