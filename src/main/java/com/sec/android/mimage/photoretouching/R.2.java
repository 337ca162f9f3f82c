package com.sec.android.mimage.photoretouching;

public final class R {

    public static final class id {
        public static final int help_popup_airbrushface_top 		= 2131558777;
        public static final int help_popup_close_btn 				= 2131558778;
        public static final int help_popup_color_view_top 			= 2131558780;
        public static final int help_popup_facebrightness_top 		= 2131558781;
        public static final int help_popup_outoffocus_top 			= 2131558782;
        public static final int icon_layout							= 2131558783;

        public static final int icon 										= 2131558406;
        public static final int icon_background 							= 2131558520;
        public static final int icon_overlay 							= 2131558521;
        public static final int resetFL 									= 2131558522;
        public static final int reset_tv1 									= 2131558523;
        public static final int iconFrame 									= 2131558524;
        public static final int iconFrameThumb 							= 2131558525;
        public static final int selector 									= 2131558526;
        public static final int llIcon 										= 2131558527;
        public static final int pen_bottom_line 							= 2131558528;
        public static final int icon_gradiation 							= 2131558529;
        public static final int progress_spinner 							= 2131558532;
        public static final int title_text 									= 2131558531;
        public static final int title   =2131558430;
        public static final int text 										= 2131558404;
        public static final int text1															= 2131558816;
        public static final int seekbar																= 2131558444;
        public static final int r_icon																= 2131558447;
        public static final int seekbar_r															= 2131558457;
        public static final int r_icon_g															= 2131558468;
        public static final int seekbar_g															= 2131558465;
        public static final int l_icon_g															= 2131558464;
        public static final int l_icon_b															= 2131558472;
        public static final int seekbar_b															= 2131558473;
        public static final int mainImage_agif_root													= 2131558423;
        public static final int mainImage_agif_subroot												= 2131558424;
        public static final int mainImage_agif														= 2131558425;

        public static final int main_layout 															=												2131558519;
        public static final int thumbnail 															=												2131558518;
        public static final int main_activity_layout                                       =                                                       2131558593;
        public static final int loading_crop_view                                      =                                                                2131558594;
        public static final int loading_view                                       =                                                         2131558595;
        public static final int main_view_assistant_layout                                                  =                      2131558596;
        public static final int main_view_layout                                       =                                                  2131558597;
        public static final int pen_view_layout                                        =                                                  2131558598;
        public static final int tray_layout                                         =                                                  2131558604;
        public static final int seekbar_layout 														=												2131558440;
        public static final int radio_button 														=												2131558438;
        public static final int r_icon_background 													=												2131558446;
        public static final int r_icon_layout 														=												2131558445;
        public static final int l_icon_background 													=												2131558442;
        public static final int l_icon_layout 														=												2131558441;
        public static final int seekbar_layout_rgb 													=												2131558452;
        public static final int r_icon_hue 															=												2131558451;
        public static final int seekbar_hue 														=												2131558450;
        public static final int l_icon_hue 															=												2131558449;
        public static final int seekbar_layout_hue 													=												2131558448;
        public static final int l_icon 																=												2131558443;
        public static final int seekbar_layout_r 													=												2131558453;
        public static final int r_icon_r 															=												2131558460;
        public static final int l_icon_r 															=												2131558456;
        public static final int r_icon_layout_r 													=												2131558458;
        public static final int r_icon_background_r 												=												2131558459;
        public static final int l_icon_layout_r 													=												2131558454;
        public static final int l_icon_background_r 												=												2131558455;
        public static final int seekbar_layout_g 													=												2131558461;
        public static final int r_icon_layout_g 													=												2131558466;
        public static final int r_icon_background_g 												=												2131558467;
        public static final int l_icon_layout_g   =2131558462;
        public static final int l_icon_background_g   =2131558463;
        public static final int seekbar_layout_b 													=												2131558469;
        public static final int r_icon_b 															=												2131558476;
        public static final int r_icon_layout_b 													=												2131558474;
        public static final int r_icon_background_b 												=												2131558475;
        public static final int l_icon_layout_b 													=												2131558470;
        public static final int l_icon_background_b 												=												2131558471;
        public static final int indication_layout													=												2131558567;
        public static final int indication_page														=												2131558568;
        public static final int indication_icon1													=												2131558569;
        public static final int indication_icon2													=												2131558570;
        public static final int indication_icon3													=												2131558571;
        public static final int indication_icon4													=												2131558572;
        public static final int indication_icon5													=												2131558573;
        public static final int indication_icon6													=												2131558574;
        public static final int indication_icon7													=												2131558575;
        public static final int indication_icon8													=												2131558576;
        public static final int indication_icon9													=												2131558577;
        public static final int indication_icon10													=												2131558578;
        public static final int indication_icon11													=												2131558579;
        public static final int indication_icon12													=												2131558580;
        public static final int indication_icon13													=												2131558581;
        public static final int indication_icon14													=												2131558582;
        public static final int indication_icon15													=												2131558583;
        public static final int indication_icon16													=												2131558584;
        public static final int indication_icon17													=												2131558585;
        public static final int indication_icon18													=												2131558586;
        public static final int indication_icon19													=												2131558587;
        public static final int indication_icon20													=												2131558588;
        public static final int indication_icon21													=												2131558589;
        public static final int  layout_seekbar_motion_textView 											= 												2131558765;
        public static final int recent_button_body																		=										2131558784;
        public static final int recent_button_body_divider_layout																		=										2131558785;
        public static final int shareThumbLayout																		=									2131558823;
        public static final int shareviaName																		=										2131558825;
        public static final int shareviaThumb																		=									2131558824;
        public static final int sharevia_grid_view																		=									2131558822;
        public static final int view_pager																		=										2131558852;
        public static final int set_as_gridview																		=									2131558786;
        public static final int setasThumbLayout																		=									2131558787;
        public static final int setasThumb																		=										2131558788;
        public static final int setasName																		=										2131558789;

        public static final int items_layout 														=												2131558661;
        public static final int label_left_image 													=												2131558662;
        public static final int label_middle_layout 												=												2131558663;
        public static final int label_middle_image 													=												2131558664;
        public static final int label_text 															=												2131558665;
        public static final int label_right_image 													=												2131558666;
        public static final int label_image   =2131558828;
        public static final int launcher_layout 													=												2131558667;
        public static final int launcher_pager_view 												=												2131558668;
        public static final int launcher_indicator 													=												2131558669;
        public static final int laucher_select_picture 												=												2131558670;
        public static final int select_picture_text 												=												2131558671;
        public static final int launcher_flipper_layout 											=												2131558672;
        public static final int laucher_list_view 													=												2131558673;
        public static final int launcher_thumbnail0 												=												2131558674;
        public static final int imagebackground0 													=												2131558677;

        public static final int launcher_thumbnail1 												=												2131558678;
        public static final int imagebackground1 													=												2131558681;
        public static final int launcher_thumbnail2 												=												2131558682;
        public static final int imagebackground2 													=												2131558685;

        public static final int launcher_thumbnail3 												=												2131558686;
        public static final int imagebackground3 													=												2131558689;
        public static final int imageview3 															=												2131558687;

        public static final int launcher_thumbnail4 												=												2131558690;
        public static final int imagebackground4 													=												2131558693;
        public static final int imageview4 															=												2131558691;

        public static final int launcher_thumbnail5 												=												2131558694;
        public static final int imagebackground5 													=												2131558697;
        public static final int imageview5 															=												2131558695;

        public static final int launcher_thumbnail6 												=												2131558698;
        public static final int imagebackground6 													=												2131558701;
        public static final int imageview6 															=												2131558699;

        public static final int launcher_thumbnail7 												=												2131558702;
        public static final int imagebackground7 													=												2131558705;
         public static final int imageview7 														=												2131558703;

        public static final int launcher_thumbnail8 												=												2131558706;
        public static final int imagebackground8 													=												2131558709;
        public static final int imageview8 															=												2131558707;

        public static final int launcher_thumbnail9 												=												2131558710;
        public static final int imagebackground9 													=												2131558713;
        public static final int imageview9 															=												2131558711;

        public static final int launcher_thumbnail10 												=												2131558714;
        public static final int imagebackground10 													=												2131558717;
        public static final int imageview10 														=												2131558715;

        public static final int launcher_thumbnail11 												=												2131558718;
        public static final int imagebackground11 													=												2131558721;
        public static final int imageview11 														=												2131558719;

        public static final int launcher_thumbnail12 												=												2131558722;
        public static final int imagebackground12 													=												2131558725;
         public static final int imageview12 														=												2131558723;

        public static final int launcher_thumbnail13 												=												2131558726;
        public static final int imagebackground13 													=												2131558729;
        public static final int imageview13 														=												2131558727;

        public static final int launcher_thumbnail14 												=												2131558730;
        public static final int imagebackground14 													=												2131558733;
        public static final int imageview14 														=												2131558731;

        public static final int imageframe0 														=												2131558676;
        public static final int imageframe1 														=												2131558680;
        public static final int imageframe2 														=												2131558684;
        public static final int imageframe3 														=												2131558688;
        public static final int imageframe4 														=												2131558692;
        public static final int imageframe5 														=												2131558696;
        public static final int imageframe6 														=												2131558700;
        public static final int imageframe7 														=												2131558704;
        public static final int imageframe8 														=												2131558708;
        public static final int imageframe9 														=												2131558712;
        public static final int imageframe10 														=												2131558716;
        public static final int imageframe11 														=												2131558720;
        public static final int imageframe12 														=												2131558724;
        public static final int imageframe13 														=												2131558728;
        public static final int imageframe14 														=												2131558732;

        public static final int sticker_pager_list_view												=												2131558515;
        public static final int sticker_pager_view													=												2131558516;
        public static final int sticker_indicator													=												2131558517;
        public static final int sticker_list_view													=												2131558489;
        public static final int sticker_view_icon1													=												2131558492;
        public static final int sticker_view_icon2													=												2131558494;
        public static final int sticker_view_icon3													=												2131558496;
        public static final int sticker_view_icon4													=												2131558498;
        public static final int sticker_view_icon5													=												2131558500;
        public static final int sticker_view_icon6													=												2131558502;
        public static final int sticker_view_icon7													=												2131558504;
        public static final int sticker_view_icon8													=												2131558506;
        public static final int sticker_view_icon9													=												2131558508;
        public static final int sticker_view_icon10														=													2131558510;
        public static final int sticker_view_icon11													=												2131558512;
        public static final int sticker_view_icon12													=												2131558514;
        public static final int seekbar_layout_collage 												=												2131558477;
        public static final int seekbar_layout_collage_bg 											=												2131558478;
        public static final int seekbar_layout_collage_roundness_layout 							=												2131558479;
        public static final int seekbar_layout_collage_roundness_text 								=												2131558480;
        public static final int seekbar_layout_collage_roundness_icon 								=												2131558481;
        public static final int seekbar_layout_collage_spliter 										=												2131558483;
        public static final int seekbar_layout_collage_roundness_seekbar 							=												2131558482;
        public static final int seekbar_layout_collage_spacing 										=												2131558484;
        public static final int seekbar_layout_collage_spacing_text 								=												2131558485;
        public static final int seekbar_layout_collage_spacing_icon 								=												2131558486;
        public static final int seekbar_layout_collage_spacing_seekbar 								=												2131558487;
        public static final int seekbar_layout_collage_bottom_arrow 								=												2131558488;
        public static final int nine_to_sixteen										=										2131558753;
        public static final int one_to_one														=											2131558751;
        public static final int presentChange														=											2131558655;
        public static final int speed_submenu												=												2131558755;
        public static final int speed																	 =															2131558762;
        public static final int speed_text																	 =															2131558763;
        public static final int one_x																	 =															2131558756;
        public static final int two_x																	 =															2131558757;
        public static final int three_to_four														=											2131558752;
        public static final int three_x																	 =															2131558758;
        public static final int save_layout															=												2131558747;
        public static final int seekbar_motion																	 =															2131558769;
        public static final int seekbar_minus_motion																	 =															2131558768;
        public static final int seekbar_plus_motion																	 =															2131558770;
        public static final int seekbar_layout_motion																	 =															2131558767;
        public static final int seekbar_motion_textView																	 =															2131558766;
        public static final int motion_bottom																	 =															2131558764;
        public static final int imageview 															=												2131558643;
        public static final int textview 															=												2131558637;
        public static final int image 																=												2131558636;
        public static final int left_bar 															=												2131558635;
        public static final int thumbnail_main_layout 												=												2131558633;
        public static final int sticker_page                                                                                           =                                                                   2131558644;
        public static final int page1                                                                                           =                                                                           2131558645;
        public static final int page2                                                                                           =                                                                           2131558647;
        public static final int page3                                                                                           =                                                                           2131558649;
        public static final int page4                                                                                           =                                                                           2131558651;
        public static final int page5                                                                                           =                                                                           2131558653;
        public static final int page1_image                                                                                           =                                                                           2131558646;
        public static final int page2_image                                                                                           =                                                                           2131558648;
        public static final int page3_image                                                                                           =                                                                           2131558650;
        public static final int page4_image                                                                                           =                                                                           2131558652;
        public static final int page5_image                                                                                           =                                                                           2131558654;
        public static final int stepNumber                                                                                            =                                                                           2131558656;
        public static final int scroll_layout 														=												2131558630;
        public static final int thumbnail_layout 													=												2131558626;
        public static final int sub_button_layout 													=												2131558619;
        public static final int sub_button_arrow_layout 											=												2131558618;
        public static final int sub_menu_layout 													=												2131558617;
        public static final int main_seekbar_layout 												=												2131558621;
        public static final int sub_menu_layout_segmentation 										=												2131558620;
        public static final int pen_button_layout 													=												2131558600;
        public static final int middle_layer 														=												2131558603;
        public static final int middle_layer_layout   =2131558773;
        public static final int main_button_layout 													=												2131558609;
        public static final int main_assistant_layout 												=												2131558610;
        public static final int sub_menu_layout_crop 												=												2131558606;
        public static final int sub_button_layout_crop 												=												2131558607;
        public static final int sub_button_arrow_layout_crop 										=												2131558608;
        public static final int main_button_layout_land 											=												2131558615;
        public static final int sub_menu_layout_crop_land 											=												2131558612;
        public static final int sub_button_layout_crop_land 										=												2131558613;
        public static final int sub_button_arrow_layout_crop_land 									=												2131558614;

        public static final int imageview0   =2131558675;
        public static final int imageview1   =2131558679;
        public static final int imageview2   =2131558683;
        public static final int no_recent_text   =2131558774;
        public static final int setting_container   =2131558776;
        public static final int pen_view_assistant_layout   =2131558775;

        public static final int main_content   =2131558739;
        public static final int motionPhotoMainLayout   =2131558740;
        public static final int motionPhotoView   =2131558741;

        public static final int textView1 																	=         2131558779;

        public static final int tabs =2131558831;
        public static final int tray_scroll_layout =2131558839;
        public static final int tray_save_noti =2131558836;
        public static final int tray_layout_button =2131558840;
        public static final int tab_content =2131558832;
        public static final int tabhost =2131558849;

        public static final int note_handwriting_pen_type_layout =2131558791;
        public static final int note_handwriting_pen_size_layout =2131558792;
        public static final int note_handwriting_bg_view =2131558793;
        public static final int note_handwriting_title_layout =2131558794;
        public static final int note_handwriting_divider =2131558795;
        public static final int note_handwriting_scroll_layout =2131558796;
        public static final int note_handwriting_indicator =2131558797;

        public static final int progress_btn_selector =2131558853;
        public static final int popup_btn_selector =2131558854;

        public static final int photoeditor_menu_gallery =2131558856;
        public static final int photoeditor_menu_saveas =2131558857;
        public static final int photoeditor_menu_share =2131558858;
        public static final int photoeditor_menu_setas =2131558859;
        public static final int photoeditor_menu_save =2131558860;
        public static final int photoeditor_menu_capture =2131558861;
        public static final int photoeditor_menu_undo =2131558862;
        public static final int photoeditor_menu_redo =2131558863;
        public static final int photoeditor_menu_clipboard =2131558864;

        public static final int temp_decoration_gridview = 2131558833;
        public static final int temp_tab_host = 2131558830;

        public static final int watermark_image = 2131558829;

        public static final int tray_button = 2131558834;

        public static final int tray_focus_frame = 2131558835;

        public static final int tray_layout_button_icon = 2131558842;

        public static final int tray_multi_direction_slidind_drawer = 2131558838;

        public static final int tray_delete_button = 2131558837;

        public static final int leftToRight   															=               2131558401;
        public static final int topToBottom   															=               2131558403;
        public static final int rightToLeft   															=               2131558402;

        public static final int remover_radio_group												=										2131558811;
        public static final int remover_radio_button_1												=										2131558812;
        public static final int remover_radio_button_2												=										2131558813;
        public static final int remover_cutter_seekbar												=										2131558814;
        public static final int remover_body_erase_all												=										2131558815;

        public static final int text_font_size =2131558818;

        public static final int text_font_type_name  =       2131558817;
        public static final int text_bullet  	 =      	  2131558819;
        public static final int text_align_image =           2131558821;
        public static final int text_align_button =          2131558820;

        public static final int sticker_upper_list_view  																							=										2131558490;
        public static final int sticker_1  																							=										2131558491;
        public static final int sticker_2  																							=										2131558493;
        public static final int sticker_3  																							=										2131558495;
        public static final int sticker_4  																							=										2131558497;
        public static final int sticker_5  																							=										2131558499;
        public static final int sticker_6  																							=										2131558501;
        public static final int sticker_7  																							=										2131558503;
        public static final int sticker_8  																							=										2131558505;
        public static final int sticker_9  																							=										2131558507;
        public static final int sticker_10  																							=									2131558509;
        public static final int sticker_11  																							=									2131558511;
        public static final int sticker_12  																							=									2131558513;

        public static final int sticker_gridview  																							=										2131558826;
        public static final int sticker_image  																							=										2131558827;

    }

    public static final class drawable {
        public static final int action_bar_bg =0x7f020000;
        public static final int action_bar_divider = 0x7f020001;
        public static final int action_bar_icon_back =0x7f020002;
        public static final int action_bar_icon_back_press =0x7f020003;
        public static final int action_bar_icon_brush =0x7f020004;
        public static final int action_bar_icon_share =0x7f020005;
        public static final int action_item_background_pressed_holo_light =0x7f020006;
        public static final int actionbar_bg =0x7f020007;
        public static final int actionbar_cancel =0x7f020008;
        public static final int actionbar_done =0x7f020009;
        public static final int actionbar_home =0x7f02000a;
        public static final int actionbar_mirror_horizontal =0x7f02000b;
        public static final int actionbar_mirror_vertical =0x7f02000c;
        public static final int actionbar_overflow_icon =0x7f02000d;
        public static final int actionbar_ripple_background_lmr =0x7f02000e;
        public static final int add_gif_icon_focusable_drawable =0x7f02000f;
        public static final int add_image =0x7f020010;
        public static final int add_image_ripple_drawable =0x7f020011;
        public static final int add_more_pictures_text =0x7f020012;
        public static final int adjustment =0x7f020013;
        public static final int adjustment_focus_drawable =0x7f020014;
        public static final int agif_add_ripple =0x7f020015;
        public static final int agif_delete_ripple =0x7f020016;
        public static final int agif_imageview_border_onfocus =0x7f020017;
        public static final int agif_submenu_background_drawable =0x7f020018;
        public static final int airview_pointer_eraser =0x7f020019;
        public static final int airview_pointer_lasso =0x7f02001a;
        public static final int airview_pointer_rectangle =0x7f02001b;
        public static final int autosegmentation =0x7f02001c;
        public static final int autosegmentation_land =0x7f02001d;
        public static final int autosegmentation_rtl =0x7f02001e;
        public static final int best_face_normal =0x7f02001f;
        public static final int bottom_btn_bg =0x7f020020;
        public static final int bottom_button_bg =0x7f020021;
        public static final int bottom_crop_button =0x7f020022;
        public static final int bottom_crop_button_segmentation =0x7f020023;
        public static final int bottombar_bg =0x7f020024;
        public static final int bt_bg =0x7f020025;
        public static final int bt_bg_2 =0x7f020026;
        public static final int btn =0x7f020027;
        public static final int btn_01 =0x7f020028;
        public static final int btn_action_bar_cancel =0x7f020029;
        public static final int btn_action_bar_done =0x7f02002a;
        public static final int btn_bg_2 =0x7f02002b;
        public static final int btn_collage_bottom_01_proportions =0x7f02002c;
        public static final int btn_collage_bottom_02_layout =0x7f02002d;
        public static final int btn_collage_bottom_03_border =0x7f02002e;
        public static final int btn_collage_bottom_04_background =0x7f02002f;
        public static final int btn_collage_colorpicker_color =0x7f020030;
        public static final int btn_collage_layout_02_01 =0x7f020031;
        public static final int btn_collage_layout_02_02 =0x7f020032;
        public static final int btn_collage_layout_02_03 =0x7f020033;
        public static final int btn_collage_layout_02_04 =0x7f020034;
        public static final int btn_collage_layout_02_05 =0x7f020035;
        public static final int btn_collage_layout_02_06 =0x7f020036;
        public static final int btn_collage_layout_03_01 =0x7f020037;
        public static final int btn_collage_layout_03_02 =0x7f020038;
        public static final int btn_collage_layout_03_03 =0x7f020039;
        public static final int btn_collage_layout_03_04 =0x7f02003a;
        public static final int btn_collage_layout_03_05 =0x7f02003b;
        public static final int btn_collage_layout_03_06 =0x7f02003c;
        public static final int btn_collage_layout_03_07 =0x7f02003d;
        public static final int btn_collage_layout_03_08 =0x7f02003e;
        public static final int btn_collage_layout_03_09 =0x7f02003f;
        public static final int btn_collage_layout_03_10 =0x7f020040;
        public static final int btn_collage_layout_04_01 =0x7f020041;
        public static final int btn_collage_layout_04_02 =0x7f020042;
        public static final int btn_collage_layout_04_03 =0x7f020043;
        public static final int btn_collage_layout_04_04 =0x7f020044;
        public static final int btn_collage_layout_04_05 =0x7f020045;
        public static final int btn_collage_layout_04_06 =0x7f020046;
        public static final int btn_collage_layout_04_07 =0x7f020047;
        public static final int btn_collage_layout_04_08 =0x7f020048;
        public static final int btn_collage_layout_04_09 =0x7f020049;
        public static final int btn_collage_layout_04_10 =0x7f02004a;
        public static final int btn_collage_layout_04_11 =0x7f02004b;
        public static final int btn_collage_layout_05_01 =0x7f02004c;
        public static final int btn_collage_layout_05_02 =0x7f02004d;
        public static final int btn_collage_layout_05_03 =0x7f02004e;
        public static final int btn_collage_layout_05_04 =0x7f02004f;
        public static final int btn_collage_layout_05_05 =0x7f020050;
        public static final int btn_collage_layout_05_06 =0x7f020051;
        public static final int btn_collage_layout_05_07 =0x7f020052;
        public static final int btn_collage_layout_05_08 =0x7f020053;
        public static final int btn_collage_layout_05_09 =0x7f020054;
        public static final int btn_collage_layout_05_10 =0x7f020055;
        public static final int btn_collage_layout_05_11 =0x7f020056;
        public static final int btn_collage_layout_06_01 =0x7f020057;
        public static final int btn_collage_layout_06_02 =0x7f020058;
        public static final int btn_collage_layout_06_03 =0x7f020059;
        public static final int btn_collage_layout_06_04 =0x7f02005a;
        public static final int btn_collage_layout_06_05 =0x7f02005b;
    }
}
