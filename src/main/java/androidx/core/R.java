package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130903079;
        public static final int font = 2130903166;
        public static final int fontProviderAuthority = 2130903168;
        public static final int fontProviderCerts = 2130903169;
        public static final int fontProviderFetchStrategy = 2130903170;
        public static final int fontProviderFetchTimeout = 2130903171;
        public static final int fontProviderPackage = 2130903172;
        public static final int fontProviderQuery = 2130903173;
        public static final int fontStyle = 2130903174;
        public static final int fontVariationSettings = 2130903175;
        public static final int fontWeight = 2130903176;
        public static final int ttcIndex = 2130903363;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034176;
        public static final int notification_icon_bg_color = 2131034177;
        public static final int ripple_material_light = 2131034190;
        public static final int secondary_text_default_material_light = 2131034192;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099811;
        public static final int compat_button_inset_vertical_material = 2131099812;
        public static final int compat_button_padding_horizontal_material = 2131099813;
        public static final int compat_button_padding_vertical_material = 2131099814;
        public static final int compat_control_corner_material = 2131099815;
        public static final int compat_notification_large_icon_max_height = 2131099816;
        public static final int compat_notification_large_icon_max_width = 2131099817;
        public static final int notification_action_icon_size = 2131099968;
        public static final int notification_action_text_size = 2131099969;
        public static final int notification_big_circle_margin = 2131099970;
        public static final int notification_content_margin_start = 2131099971;
        public static final int notification_large_icon_height = 2131099972;
        public static final int notification_large_icon_width = 2131099973;
        public static final int notification_main_column_padding_top = 2131099974;
        public static final int notification_media_narrow_margin = 2131099975;
        public static final int notification_right_icon_size = 2131099976;
        public static final int notification_right_side_padding_top = 2131099977;
        public static final int notification_small_icon_background_padding = 2131099978;
        public static final int notification_small_icon_size_as_large = 2131099979;
        public static final int notification_subtext_size = 2131099980;
        public static final int notification_top_pad = 2131099981;
        public static final int notification_top_pad_large_text = 2131099982;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165330;
        public static final int notification_bg = 2131165331;
        public static final int notification_bg_low = 2131165332;
        public static final int notification_bg_low_normal = 2131165333;
        public static final int notification_bg_low_pressed = 2131165334;
        public static final int notification_bg_normal = 2131165335;
        public static final int notification_bg_normal_pressed = 2131165336;
        public static final int notification_icon_background = 2131165337;
        public static final int notification_template_icon_bg = 2131165338;
        public static final int notification_template_icon_low_bg = 2131165339;
        public static final int notification_tile_bg = 2131165340;
        public static final int notify_panel_notification_icon_bg = 2131165341;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230733;
        public static final int action_divider = 2131230735;
        public static final int action_image = 2131230736;
        public static final int action_text = 2131230742;
        public static final int actions = 2131230743;
        public static final int async = 2131230749;
        public static final int blocking = 2131230753;
        public static final int chronometer = 2131230783;
        public static final int forever = 2131230824;
        public static final int icon = 2131230831;
        public static final int icon_group = 2131230832;
        public static final int info = 2131230842;
        public static final int italic = 2131230845;
        public static final int line1 = 2131230853;
        public static final int line3 = 2131230854;
        public static final int normal = 2131230873;
        public static final int notification_background = 2131230874;
        public static final int notification_main_column = 2131230875;
        public static final int notification_main_column_container = 2131230876;
        public static final int right_icon = 2131230893;
        public static final int right_side = 2131230894;
        public static final int tag_transition_group = 2131230928;
        public static final int tag_unhandled_key_event_manager = 2131230929;
        public static final int tag_unhandled_key_listeners = 2131230930;
        public static final int text = 2131230931;
        public static final int text2 = 2131230932;
        public static final int time = 2131230936;
        public static final int title = 2131230937;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296260;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361833;
        public static final int notification_action_tombstone = 2131361834;
        public static final int notification_template_custom_big = 2131361835;
        public static final int notification_template_icon_group = 2131361836;
        public static final int notification_template_part_chronometer = 2131361837;
        public static final int notification_template_part_time = 2131361838;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131427529;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131493107;
        public static final int TextAppearance_Compat_Notification_Info = 2131493108;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493109;
        public static final int TextAppearance_Compat_Notification_Time = 2131493110;
        public static final int TextAppearance_Compat_Notification_Title = 2131493111;
        public static final int Widget_Compat_NotificationActionContainer = 2131493215;
        public static final int Widget_Compat_NotificationActionText = 2131493216;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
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
        public static final int[] ColorStateListItem;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;

        private styleable() {
        }

        static {
            int[] iArr = new int[3];
            iArr[0] = 16843173;
            iArr[1] = 16843551;
            iArr[2] = 2130903079;
            ColorStateListItem = iArr;
            iArr = new int[6];
            iArr[0] = 2130903168;
            iArr[1] = 2130903169;
            iArr[2] = 2130903170;
            iArr[3] = 2130903171;
            iArr[4] = 2130903172;
            iArr[5] = 2130903173;
            FontFamily = iArr;
            iArr = new int[10];
            iArr[0] = 16844082;
            iArr[1] = 16844083;
            iArr[2] = 16844095;
            iArr[3] = 16844143;
            iArr[4] = 16844144;
            iArr[5] = 2130903166;
            iArr[6] = 2130903174;
            iArr[7] = 2130903175;
            iArr[8] = 2130903176;
            iArr[9] = 2130903363;
            FontFamilyFont = iArr;
            iArr = new int[12];
            iArr[0] = 16843165;
            iArr[1] = 16843166;
            iArr[2] = 16843169;
            iArr[3] = 16843170;
            iArr[4] = 16843171;
            iArr[5] = 16843172;
            iArr[6] = 16843265;
            iArr[7] = 16843275;
            iArr[8] = 16844048;
            iArr[9] = 16844049;
            iArr[10] = 16844050;
            iArr[11] = 16844051;
            GradientColor = iArr;
            iArr = new int[2];
            iArr[0] = 16843173;
            iArr[1] = 16844052;
            GradientColorItem = iArr;
        }
    }
}
