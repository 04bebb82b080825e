package com.google.android.gms.ads;

public final class R {

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0b00ba;
    }

    public static final class string {
        public static final int accept = 0x7f0701c2;
        public static final int common_android_wear_notification_needs_update_text = 0x7f07000f;
        public static final int common_android_wear_update_text = 0x7f070010;
        public static final int common_android_wear_update_title = 0x7f070011;
        public static final int common_google_play_services_enable_button = 0x7f070012;
        public static final int common_google_play_services_enable_text = 0x7f070013;
        public static final int common_google_play_services_enable_title = 0x7f070014;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f070015;
        public static final int common_google_play_services_install_button = 0x7f070016;
        public static final int common_google_play_services_install_text_phone = 0x7f070017;
        public static final int common_google_play_services_install_text_tablet = 0x7f070018;
        public static final int common_google_play_services_install_title = 0x7f070019;
        public static final int common_google_play_services_invalid_account_text = 0x7f07001a;
        public static final int common_google_play_services_invalid_account_title = 0x7f07001b;
        public static final int common_google_play_services_needs_enabling_title = 0x7f07001c;
        public static final int common_google_play_services_network_error_text = 0x7f07001d;
        public static final int common_google_play_services_network_error_title = 0x7f07001e;
        public static final int common_google_play_services_notification_needs_installation_title = 0x7f07001f;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f070020;
        public static final int common_google_play_services_notification_ticker = 0x7f070021;
        public static final int common_google_play_services_unknown_issue = 0x7f070022;
        public static final int common_google_play_services_unsupported_text = 0x7f070023;
        public static final int common_google_play_services_unsupported_title = 0x7f070024;
        public static final int common_google_play_services_update_button = 0x7f070025;
        public static final int common_google_play_services_update_text = 0x7f070026;
        public static final int common_google_play_services_update_title = 0x7f070027;
        public static final int common_open_on_phone = 0x7f070028;
        public static final int common_signin_button_text = 0x7f070029;
        public static final int common_signin_button_text_long = 0x7f07002a;
        public static final int create_calendar_message = 0x7f0701d4;
        public static final int create_calendar_title = 0x7f0701d5;
        public static final int decline = 0x7f0701d6;
        public static final int store_picture_message = 0x7f0701eb;
        public static final int store_picture_title = 0x7f0701ec;
    }

    public static final class raw {
        public static final int gtm_analytics = 0x7f060134;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0001;
    }

    public static final class id {
        public static final int adjust_height = 0x7f0e0016;
        public static final int adjust_width = 0x7f0e0017;
        public static final int none = 0x7f0e000e;
        public static final int normal = 0x7f0e000a;
        public static final int wrap_content = 0x7f0e001f;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f02009c;
        public static final int common_ic_googleplayservices = 0x7f02009d;
        public static final int common_signin_btn_icon_dark = 0x7f02009e;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f02009f;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f0200a0;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f0200a1;
        public static final int common_signin_btn_icon_disabled_light = 0x7f0200a2;
        public static final int common_signin_btn_icon_focus_dark = 0x7f0200a3;
        public static final int common_signin_btn_icon_focus_light = 0x7f0200a4;
        public static final int common_signin_btn_icon_light = 0x7f0200a5;
        public static final int common_signin_btn_icon_normal_dark = 0x7f0200a6;
        public static final int common_signin_btn_icon_normal_light = 0x7f0200a7;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f0200a8;
        public static final int common_signin_btn_icon_pressed_light = 0x7f0200a9;
        public static final int common_signin_btn_text_dark = 0x7f0200aa;
        public static final int common_signin_btn_text_disabled_dark = 0x7f0200ab;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f0200ac;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f0200ad;
        public static final int common_signin_btn_text_disabled_light = 0x7f0200ae;
        public static final int common_signin_btn_text_focus_dark = 0x7f0200af;
        public static final int common_signin_btn_text_focus_light = 0x7f0200b0;
        public static final int common_signin_btn_text_light = 0x7f0200b1;
        public static final int common_signin_btn_text_normal_dark = 0x7f0200b2;
        public static final int common_signin_btn_text_normal_light = 0x7f0200b3;
        public static final int common_signin_btn_text_pressed_dark = 0x7f0200b4;
        public static final int common_signin_btn_text_pressed_light = 0x7f0200b5;
        public static final int ic_plusone_medium_off_client = 0x7f02012e;
        public static final int ic_plusone_small_off_client = 0x7f02012f;
        public static final int ic_plusone_standard_off_client = 0x7f020130;
        public static final int ic_plusone_tall_off_client = 0x7f020131;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 0x7f0d0029;
        public static final int common_signin_btn_dark_text_default = 0x7f0d002a;
        public static final int common_signin_btn_dark_text_disabled = 0x7f0d002b;
        public static final int common_signin_btn_dark_text_focused = 0x7f0d002c;
        public static final int common_signin_btn_dark_text_pressed = 0x7f0d002d;
        public static final int common_signin_btn_default_background = 0x7f0d002e;
        public static final int common_signin_btn_light_text_default = 0x7f0d002f;
        public static final int common_signin_btn_light_text_disabled = 0x7f0d0030;
        public static final int common_signin_btn_light_text_focused = 0x7f0d0031;
        public static final int common_signin_btn_light_text_pressed = 0x7f0d0032;
        public static final int common_signin_btn_text_dark = 0x7f0d006b;
        public static final int common_signin_btn_text_light = 0x7f0d006c;
    }

    public static final class attr {
        public static final int adSize = 0x7f01001f;
        public static final int adSizes = 0x7f010020;
        public static final int adUnitId = 0x7f010021;
        public static final int circleCrop = 0x7f010030;
        public static final int imageAspectRatio = 0x7f01002f;
        public static final int imageAspectRatioAdjust = 0x7f01002e;
    }
}
