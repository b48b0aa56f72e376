package com.quaviro.plugins;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int camera_slide_in = 2130771996;
        public static final int camera_slide_out = 2130771997;
        public static final int pickerview_dialog_scale_in = 2130772007;
        public static final int pickerview_dialog_scale_out = 2130772008;
        public static final int pickerview_slide_in_bottom = 2130772009;
        public static final int pickerview_slide_out_bottom = 2130772010;
    }

    public static final class attr {
        private attr() {}

        public static final int riv_border_color = 2130969466;
        public static final int riv_border_width = 2130969467;
        public static final int riv_corner_radius = 2130969468;
        public static final int riv_corner_radius_bottom_left = 2130969469;
        public static final int riv_corner_radius_bottom_right = 2130969470;
        public static final int riv_corner_radius_top_left = 2130969471;
        public static final int riv_corner_radius_top_right = 2130969472;
        public static final int riv_mutate_background = 2130969473;
        public static final int riv_oval = 2130969474;
        public static final int riv_tile_mode = 2130969475;
        public static final int riv_tile_mode_x = 2130969476;
        public static final int riv_tile_mode_y = 2130969477;
        public static final int wheelview_dividerColor = 2130969711;
        public static final int wheelview_dividerWidth = 2130969712;
        public static final int wheelview_gravity = 2130969713;
        public static final int wheelview_lineSpacingMultiplier = 2130969714;
        public static final int wheelview_textColorCenter = 2130969715;
        public static final int wheelview_textColorOut = 2130969716;
        public static final int wheelview_textSize = 2130969717;
    }

    public static final class color {
        private color() {}

        public static final int pickerview_bgColor_default = 2131099857;
        public static final int pickerview_bgColor_overlay = 2131099858;
        public static final int pickerview_bg_topbar = 2131099859;
        public static final int pickerview_timebtn_nor = 2131099860;
        public static final int pickerview_timebtn_pre = 2131099861;
        public static final int pickerview_topbar_title = 2131099862;
        public static final int pickerview_wheelview_textcolor_center = 2131099863;
        public static final int pickerview_wheelview_textcolor_divider = 2131099864;
        public static final int pickerview_wheelview_textcolor_out = 2131099865;
    }

    public static final class dimen {
        private dimen() {}

        public static final int brother_pager_width = 2131165268;
        public static final int cover_pager_height = 2131165280;
        public static final int overlap_pager_margin = 2131165577;
        public static final int pager_margin = 2131165579;
        public static final int pickerview_textsize = 2131165580;
        public static final int pickerview_topbar_btn_textsize = 2131165581;
        public static final int pickerview_topbar_height = 2131165582;
        public static final int pickerview_topbar_padding = 2131165583;
        public static final int pickerview_topbar_title_textsize = 2131165584;
        public static final int tab_height = 2131165596;
    }

    public static final class drawable {
        private drawable() {}

        public static final int camera_dir_choose = 2131230848;
        public static final int camera_pic_dir = 2131230849;
        public static final int camera_picture_unselected = 2131230850;
        public static final int camera_pictures_no = 2131230851;
        public static final int camera_pictures_selected = 2131230852;
        public static final int camera_select_image_confirm_click = 2131230853;
        public static final int imagecover_titlebgcolor = 2131230977;
        public static final int selector_pickerview_btn = 2131231114;
        public static final int slider_def = 2131231118;
    }

    public static final class id {
        private id() {}

        public static final int btnCancel = 2131296381;
        public static final int btnSubmit = 2131296389;
        public static final int center = 2131296400;
        public static final int clamp = 2131296417;
        public static final int content_container = 2131296430;
        public static final int day = 2131296447;
        public static final int hour = 2131296557;
        public static final int ic_back = 2131296558;
        public static final int id_bottom_ly = 2131296561;
        public static final int id_choose_dir = 2131296562;
        public static final int id_dir_item_count = 2131296563;
        public static final int id_dir_item_image = 2131296564;
        public static final int id_dir_item_name = 2131296565;
        public static final int id_dir_item_right = 2131296566;
        public static final int id_gridView = 2131296567;
        public static final int id_item_image = 2131296568;
        public static final int id_item_select = 2131296569;
        public static final int id_list_dir = 2131296570;
        public static final int id_total_count = 2131296571;
        public static final int image_cover = 2131296576;
        public static final int left = 2131296609;
        public static final int min = 2131296655;
        public static final int mirror = 2131296657;
        public static final int month = 2131296658;
        public static final int options1 = 2131296709;
        public static final int options2 = 2131296710;
        public static final int options3 = 2131296711;
        public static final int optionspicker = 2131296712;
        public static final int outmost_container = 2131296715;
        public static final int overlap_pager = 2131296717;
        public static final int pager_container = 2131296719;
        public static final int repeat = 2131296783;
        public static final int right = 2131296790;
        public static final int rv_topbar = 2131296799;
        public static final int second = 2131296826;
        public static final int timepicker = 2131296930;
        public static final int title = 2131296931;
        public static final int tvTitle = 2131296957;
        public static final int tv_confirm = 2131296958;
        public static final int year = 2131296997;
    }

    public static final class integer {
        private integer() {}

        public static final int animation_default_duration = 2131361794;
    }

    public static final class layout {
        private layout() {}

        public static final int camera_grid_item = 2131492902;
        public static final int camera_list_dir = 2131492903;
        public static final int camera_list_dir_item = 2131492904;
        public static final int camera_photoselect = 2131492905;
        public static final int camera_title = 2131492906;
        public static final int imageslider_item_cover = 2131492945;
        public static final int imagesliderlayout = 2131492946;
        public static final int include_pickerview_topbar = 2131492948;
        public static final int layout_basepickerview = 2131492952;
        public static final int pickerview_options = 2131493025;
        public static final int pickerview_time = 2131493026;
    }

    public static final class raw {
        private raw() {}

        public static final int mute = 2131755036;
    }

    public static final class string {
        private string() {}

        public static final int access_to_location_permissions_was_denied = 2131820596;
        public static final int app_name = 2131820612;
        public static final int calendar_permissions_was_denied = 2131820662;
        public static final int camera_access_is_not_enabled = 2131820663;
        public static final int camera_and_storage_permissions_was_denied = 2131820664;
        public static final int check_location_server_open = 2131820681;
        public static final int don_not_have_access_to_your_phone_information = 2131820763;
        public static final int don_not_have_access_to_your_phone_information_common = 2131820764;
        public static final int don_not_have_access_to_your_phone_information_main = 2131820765;
        public static final int login_requires_the_phone_information = 2131820964;
        public static final int open_read_contacts_permission_to_use = 2131821058;
        public static final int phone_permission_has_been_denied_can_not_user_app = 2131821090;
        public static final int pickerview_cancel = 2131821091;
        public static final int pickerview_day = 2131821092;
        public static final int pickerview_hours = 2131821093;
        public static final int pickerview_minutes = 2131821094;
        public static final int pickerview_month = 2131821095;
        public static final int pickerview_seconds = 2131821096;
        public static final int pickerview_submit = 2131821097;
        public static final int pickerview_year = 2131821098;
        public static final int record_audio_and_camera_permissions_was_denied = 2131821134;
        public static final int record_audio_and_storage_permissions_was_denied = 2131821135;
        public static final int record_audio_permissions_was_denied = 2131821136;
        public static final int storage_and_phone_state_permission_has_been_denied_can_not_user_app = 2131821237;
        public static final int storage_permission_has_been_denied = 2131821238;
        public static final int storage_permission_has_been_denied_can_not_user_app = 2131821239;
    }

    public static final class style {
        private style() {}

        public static final int camera_anim_popup_dir = 2131886810;
        public static final int custom_dialog2 = 2131886811;
        public static final int picker_view_scale_anim = 2131886814;
        public static final int picker_view_slide_anim = 2131886815;
    }

    public static final class styleable {
        private styleable() {}

        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 1;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int[] RoundedImageView = {16843037, 2130969466, 2130969467, 2130969468, 2130969469,
                2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477};
        public static final int pickerview_wheelview_dividerColor = 0;
        public static final int pickerview_wheelview_dividerWidth = 1;
        public static final int pickerview_wheelview_gravity = 2;
        public static final int pickerview_wheelview_lineSpacingMultiplier = 3;
        public static final int pickerview_wheelview_textColorCenter = 4;
        public static final int pickerview_wheelview_textColorOut = 5;
        public static final int pickerview_wheelview_textSize = 6;
        public static final int[] pickerview = {2130969711, 2130969712, 2130969713, 2130969714, 2130969715,
                2130969716, 2130969717};
    }
}
