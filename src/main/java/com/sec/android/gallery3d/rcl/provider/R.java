package com.sec.android.gallery3d.rcl.provider;

public final class R
{
    public static final class bool
    {
        public static final int isTablet = 2131427331;
    }
    
    public static final class color
    {
        public static final int default_background = 2131492940;
        public static final int done_button_show_background_on_color = 2131492948;
        public static final int done_button_show_background_on_color_for_grace = 2131492949;
        public static final int done_button_show_background_on_color_stroke = 2131492950;
        public static final int done_button_show_background_on_color_stroke_for_grace = 2131492951;
        public static final int gallery_button_text_color = 2131492965;
        public static final int gallery_picker_button_view_count_text_color = 2131492966;
        public static final int gallery_picker_button_view_done_text_color = 2131492967;
        public static final int gallery_picker_gallery_button_bg_color = 2131492968;
        public static final int gallery_picker_gallery_button_bg_color_for_grace = 2131492969;
        public static final int gallery_picker_view_bg_color = 2131492970;
        public static final int gallery_picker_view_gif_bg_color = 2131492971;
        public static final int gridview_thumbnail_focus_border = 2131492972;
        public static final int gridview_thumbnail_outline_color = 2131492973;
        public static final int text_color_black = 2131493055;
        public static final int white_color = 2131493064;
        public static final int winset_checkbox_bg_tint_color = 2131493070;
        public static final int winset_checkbox_on_tint_color = 2131493071;
    }
    
    public static final class dimen
    {
        public static final int activity_horizontal_margin = 2131231585;
        public static final int activity_vertical_margin = 2131231586;
        public static final int gallery_button_text_size = 2131231380;
        public static final int gridview_thumbnail_focus_border_width = 2131232254;
        public static final int pick_count_text_size = 2131230939;
        public static final int pick_done_text_size = 2131230940;
        public static final int picker_gallery_button_size = 2131232345;
        public static final int picker_gallery_button_size_for_tablet = 2131232346;
        public static final int picker_gallery_button_size_with_text = 2131231911;
        public static final int picker_gallery_button_text_max_length = 2131232347;
        public static final int picker_gallery_checkbox_size = 2131232348;
        public static final int picker_gridview_button_layout_height = 2131230941;
        public static final int picker_gridview_button_layout_margin = 2131230942;
        public static final int picker_gridview_item_spacing = 2131232349;
        public static final int picker_gridview_item_thumbnail_height = 2131232350;
        public static final int picker_gridview_item_thumbnail_height_for_tablet = 2131232351;
        public static final int picker_gridview_item_thumbnail_width = 2131232352;
        public static final int picker_gridview_item_thumbnail_width_for_tablet = 2131232353;
        public static final int picker_gridview_item_video_icon_size = 2131230943;
        public static final int search_no_item_text_size = 2131230944;
        public static final int thumbnail_resolution_amount_high = 2131232479;
        public static final int thumbnail_resolution_amount_low = 2131232480;
        public static final int thumbnail_resolution_amount_medium = 2131232481;
    }
    
    public static final class drawable
    {
        public static final int accessibility_show_button_background = 2130837593;
        public static final int accessibility_show_button_background_for_grace = 2130837594;
        public static final int checkbox_btn = 2130837843;
        public static final int checkbox_btn_for_n_os = 2130837844;
        public static final int focus_box = 2130838466;
        public static final int gallery = 2130838537;
        public static final int gallery_btn_background_ripple_effect = 2130838538;
        public static final int gallery_btn_check_bg = 2130838539;
        public static final int gallery_btn_check_bg_for_n_os = 2130838540;
        public static final int gallery_btn_uncheck_bg = 2130838541;
        public static final int gallery_btn_uncheck_bg_for_n_os = 2130838542;
        public static final int gallery_for_grace = 2130838543;
        public static final int gallery_ic_private_thumbnail_mtrl = 2130838545;
        public static final int gallery_ic_time_selected = 2130838546;
        public static final int gallery_ic_video = 2130838547;
        public static final int gallery_ic_video_for_n_os = 2130838548;
        public static final int gridview_thumbnail_outline = 2130838655;
        public static final int item_background_selector = 2130838819;
        public static final int ripple_drawable = 2130839621;
        public static final int thumbnail_error = 2130839920;
        public static final int thumbnail_image_error = 2130839921;
        public static final int thumbnail_video_error = 2130839923;
        public static final int tw_ab_bottom_02_transparent_mtrl = 2130840016;
    }
    
    public static final class id
    {
        public static final int border = 2131624423;
        public static final int checkbox = 2131624050;
        public static final int crossapp_gallery_picker_button_layout = 2131624419;
        public static final int expand = 2131624430;
        public static final int from_gallery_text = 2131624424;
        public static final int gallery_button = 2131624008;
        public static final int no_item_layout = 2131624417;
        public static final int pick_count = 2131624420;
        public static final int pick_done = 2131624421;
        public static final int picker_empty_text = 2131624418;
        public static final int picker_gridview = 2131624416;
        public static final int picker_gridview_item_tag_mediaitem_id = 2131623942;
        public static final int private_icon = 2131624427;
        public static final int private_icon_for_n_os = 2131624428;
        public static final int ripple = 2131624429;
        public static final int thumbnail = 2131624422;
        public static final int video_icon = 2131624425;
        public static final int video_icon_for_n_os = 2131624426;
    }
    
    public static final class integer
    {
        public static final int gridview_column_num = 2131296369;
        public static final int gridview_column_num_for_tablet = 2131296370;
    }
    
    public static final class layout
    {
        public static final int crossapp_gallery_picker = 2130903132;
        public static final int crossapp_gallery_picker_item = 2130903133;
    }
    
    public static final class string
    {
        public static final int app_name = 2131165304;
        public static final int done = 2131165449;
        public static final int empty_set_description_no_items = 2131165485;
        public static final int error_exceed_max_size = 2131166263;
        public static final int expand = 2131165493;
        public static final int from_gallery = 2131165520;
        public static final int gallery = 2131165523;
        public static final int maximum_selection_number_exceeded = 2131165601;
        public static final int pictures = 2131165874;
        public static final int speak_button = 2131165984;
        public static final int speak_double_tap_to_attach_file = 2131165985;
        public static final int speak_item_selected = 2131165986;
        public static final int speak_item_unselected = 2131165987;
        public static final int speak_tickbox = 2131165988;
        public static final int ultra_power_saving_mode = 2131166117;
        public static final int unable_open_gallery = 2131166118;
        public static final int unsupported_file = 2131166132;
        public static final int videos = 2131166143;
    }
}
