package com.samsung.android.sdk.rclcamera;

public final class R {
    public static final class id {

        public static final int af_base = 2131624001;
        public static final int af_control = 2131624002;
        public static final int capture_button = 2131624010;
        public static final int error_status_text = 2131624015;
        public static final int flash_button = 2131624003;
        public static final int gallery_button = 2131624008;
        public static final int main_buttons = 2131624006;
        public static final int record_button = 2131624007;
        public static final int recording_icon = 2131624025;
        public static final int recording_size = 2131624017;
        public static final int recording_stop_button_group = 2131624026;
        public static final int recording_time = 2131624028;
        public static final int relativeLayout = 2131624016;
        public static final int switch_button = 2131624011;
        public static final int __cp__shutter_box_margin = 2131624004;
        public static final int __cp__textureViewWithMargin = 2131624013;
        public static final int __cp__textureView = 2131624014;
        public static final int empty_button = 2131624009;
        public static final int empty_switch_button = 2131624012;
        public static final int recording_maxsize_text = 2131624019;
        public static final int recording_pausdl_resume = 2131624022;
        public static final int recording_pause_resume = 2131624027;
        public static final int recording_pause_resume_button = 2131624023;
        public static final int recording_stop_button = 2131624021;
        public static final int touchAfMarginRight = 2131624005;
        public static final int touchAfMargin = 2131624020;
        public static final int recording_time_text = 2131624024;
        public static final int recording_cursize_text = 2131624018;
    }

    public static final class layout {
        public static final int __se__cp__af_ui = 2130903047;
        public static final int __se__cp__camera_ui_phone = 2130903048;
        public static final int __se__cp__camera_ui_tablet = 2130903049;

        public static final int __se__cp__main = 2130903050;

        public static final int __se__cp__message_ui = 2130903051;
        public static final int __se__cp__recording_ui_phone = 2130903052;
        public static final int __se__cp__recording_ui_tablet = 2130903053;
        public static final int __sdl__cp__af_ui = 2130903040;
        public static final int __sdl__cp__camera_ui_phone = 2130903041;
        public static final int __sdl__cp__camera_ui_tablet = 2130903042;
        public static final int __sdl__cp__main = 2130903043;
        public static final int __sdl__cp__message_ui = 2130903044;
        public static final int __sdl__cp__recording_ui_phone = 2130903045;
        public static final int __sdl__cp__recording_ui_tablet = 2130903046;
    }

    public static final class drawable {

        public static final int __cp__camera_progress_bar_bg = 2130837517;

        public static final int __cp__camera_quick_menu_ic_flash_off = 2130837520;
        public static final int __cp__camera_quick_menu_ic_flash_on = 2130837521;
        public static final int __cp__provider_capture_button = 2130837524;
        public static final int __cp__provider_gallery_button = 2130837525;
        public static final int __cp__provider_keyboard_focus = 2130837526;
        public static final int __cp__provider_preview_black_rect = 2130837527;
        public static final int __cp__provider_record_button = 2130837528;
        public static final int __cp__provider_record_stop_button = 2130837529;
        public static final int __cp__provider_recording_progressbar = 2130837530;
        public static final int __cp__provider_ripple_effect = 2130837531;
        public static final int __cp__provider_switch_button = 2130837532;
        public static final int __cp__provider_transition_effect = 2130837533;

        public static final int __cp__camera_af_base = 2130837504;
        public static final int __cp__camera_af_control = 2130837505;
        public static final int __cp__camera_caf_w = 2130837506;
        public static final int __cp__camera_main_btn_01_shutter = 2130837507;
        public static final int __cp__camera_main_btn_01_shutter_pressed = 2130837508;
        public static final int __cp__camera_main_btn_01_stop = 2130837509;
        public static final int __cp__camera_main_btn_01_stop_pressed = 2130837510;
        public static final int __cp__camera_main_btn_02_pause = 2130837511;
        public static final int __cp__camera_main_btn_02_rec = 2130837512;
        public static final int __cp__camera_main_btn_02_recorder = 2130837513;
        public static final int __cp__camera_main_btn_02_recorder_pressed = 2130837514;
        public static final int __cp__camera_main_btn_02_rgallery = 2130837515;
        public static final int __cp__camera_main_btn_02_switch = 2130837516;
        public static final int __cp__camera_progress_bar_bg2 = 2130837518;
        public static final int __cp__camera_quick_menu_ic_flash_auto = 2130837519;
        public static final int __cp__camera_record_ic_pause = 2130837522;
        public static final int __cp__camera_record_ic_rec = 2130837523;
    }

    public static final class dimen {
        public static final int __cp__bluetooth_keyboard_rect_width = 2131230804;

        public static final int __cp__preview_align_margin = 2131230813;
        public static final int __cp__recording_text_size = 2131230835;
        public static final int __cp__shutter_button_layout_margin_right = 2131230843;
        public static final int __cp__shutter_button_margin_right = 2131230923;
        public static final int __cp__af_base_height = 2131230800;
        public static final int __cp__af_base_width = 2131230801;
        public static final int __cp__af_control_height = 2131230802;
        public static final int __cp__af_control_width = 2131230803;
        public static final int __cp__error_status_text_size = 2131230805;
        public static final int __cp__error_status_text_width = 2131230806;
        public static final int __cp__flash_button_height = 2131230807;
        public static final int __cp__flash_button_margin_left = 2131230808;
        public static final int __cp__flash_button_margin_right = 2131230917;
        public static final int __cp__flash_button_width = 2131230809;
        public static final int __cp__gallery_button_height = 2131230810;
        public static final int __cp__gallery_button_margin_bottom = 2131230918;
        public static final int __cp__gallery_button_margin_right = 2131230811;
        public static final int __cp__gallery_button_width = 2131230812;
        public static final int __cp__recoding_pause_stop_text_height = 2131230814;
        public static final int __cp__recoding_pause_stop_text_size = 2131230815;
        public static final int __cp__record_button_height = 2131230816;
        public static final int __cp__record_button_margin_bottom = 2131230919;
        public static final int __cp__record_button_margin_right = 2131230817;
        public static final int __cp__record_button_width = 2131230818;
        public static final int __cp__recording_icon_height = 2131230819;
        public static final int __cp__recording_icon_width = 2131230820;
        public static final int __cp__recording_pause_resume_button_height = 2131230821;
        public static final int __cp__recording_pause_resume_button_width = 2131230822;
        public static final int __cp__recording_pause_resume_group_width = 2131230823;
        public static final int __cp__recording_pause_resume_layout_margin_bottom = 2131230824;
        public static final int __cp__recording_pause_resume_layout_margin_left = 2131230920;
        public static final int __cp__recording_pause_resume_layout_margin_right = 2131230825;
        public static final int __cp__recording_pause_resume_layout_padding_left = 2131230826;
        public static final int __cp__recording_size_progressbar_group_margin = 2131230827;
        public static final int __cp__recording_size_progressbar_height = 2131230828;
        public static final int __cp__recording_size_progressbar_margin_left = 2131230829;
        public static final int __cp__recording_size_progressbar_margin_right = 2131230830;
        public static final int __cp__recording_size_progressbar_width = 2131230831;
        public static final int __cp__recording_stop_button_height = 2131230832;
        public static final int __cp__recording_stop_button_margin_bottom = 2131230921;
        public static final int __cp__recording_stop_button_margin_right = 2131230833;
        public static final int __cp__recording_stop_button_width = 2131230834;
        public static final int __cp__recording_time_text_height = 2131230836;
        public static final int __cp__recording_time_text_margin_bottom = 2131230837;
        public static final int __cp__recording_time_text_margin_right = 2131230838;
        public static final int __cp__recording_time_text_size = 2131230839;
        public static final int __cp__recording_time_text_width = 2131230840;
        public static final int __cp__shutter_button_height = 2131230841;
        public static final int __cp__shutter_button_layout_margin_bottom = 2131230842;
        public static final int __cp__shutter_button_margin_bottom = 2131230844;
        public static final int __cp__shutter_button_margin_left = 2131230922;
        public static final int __cp__shutter_button_margin_top = 2131230845;
        public static final int __cp__shutter_button_width = 2131230846;
        public static final int __cp__switch_button_height = 2131230847;
        public static final int __cp__switch_button_margin_bottom = 2131230924;
        public static final int __cp__switch_button_margin_right = 2131230848;
        public static final int __cp__switch_button_width = 2131230849;
        public static final int __cp__touch_af_area_margin_left = 2131230850;
        public static final int __cp__touch_af_area_margin_right = 2131230851;
    }

    public static final class integer {

        public static final int __cp__animation_duration_normal = 2131296358;
        public static final int __cp__pressed_fade_in_time = 2131296359;
        public static final int __cp__pressed_fade_out_time = 2131296360;
        public static final int __cp__zoom_divide_factor = 2131296361;
        public static final int __cp__zoom_velocity = 2131296362;
    }

    public static final class raw {
        public static final int __cp__cam_start = 2131099648;

        public static final int __cp__cam_stop = 2131099649;
    }

    public static final class string {
        public static final int library_name = 2131166277;
        public static final int __cp__KB = 2131165209;
        public static final int __cp__flash = 2131165214;
        public static final int __cp__gallery = 2131165215;
        public static final int __cp__message_size_limited = 2131165216;
        public static final int __cp__not_enough_space = 2131165218;
        public static final int __cp__option_auto = 2131165220;
        public static final int __cp__option_off = 2131165221;
        public static final int __cp__option_on = 2131165222;
        public static final int __cp__pause = 2131165223;
        public static final int __cp__record = 2131165225;
        public static final int __cp__recording_using_earphone_mic = 2131165230;
        public static final int __cp__resume = 2131165231;
        public static final int __cp__shutter = 2131165232;
        public static final int __cp__stop = 2131165233;
        public static final int __cp__switch_camera = 2131165234;
        public static final int __cp__video_reach_size_limit = 2131165238;
        public static final int __cp__camera_security_enter = 2131165210;
        public static final int __cp__camera_unable_to_use = 2131165211;
        public static final int __cp__cannot_start_camera_msg = 2131165212;
        public static final int __cp__cannot_start_camera_msg_during_video_call = 2131165213;
        public static final int __cp__microphone_restrict = 2131165217;
        public static final int __cp__not_supported_zoom_toast_popup = 2131165219;
        public static final int __cp__plugged_low_batt_msg = 2131165224;
        public static final int __cp__recording_call_multiwindow_msg = 2131166228;
        public static final int __cp__recording_call_rinning_msg = 2131165226;
        public static final int __cp__recording_disabled_by_mutliwindow = 2131165227;
        public static final int __cp__recording_pause = 2131165228;
        public static final int __cp__recording_resume = 2131165229;
        public static final int __cp__temperature_too_high_change_flash_off = 2131165235;
        public static final int __cp__temperature_too_high_flash_off = 2131165236;
        public static final int __cp__temperature_too_high_recording_disable = 2131165237;
    }

    /**
     * Attributes that can be used with a StrokeTextView.
     */
    public static final class styleable {
        public static final int StrokeTextView_textStroke = 0;
        public static final int StrokeTextView_textStrokeColor = 2;
        public static final int StrokeTextView_textStrokeWidth = 1;
        public static final int[] StrokeTextView = {2130772097, 2130772098, 2130772099};
    }

    public static final class attr {
        public static final int textStroke = 2130772097;
        public static final int textStrokeColor = 2130772099;
        public static final int textStrokeWidth = 2130772098;
    }
}
