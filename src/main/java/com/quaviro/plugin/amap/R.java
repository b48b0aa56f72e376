package com.quaviro.plugin.amap;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int amap_bus = 2131230816;
        public static final int amap_car = 2131230817;
        public static final int amap_end = 2131230818;
        public static final int amap_man = 2131230819;
        public static final int amap_ride = 2131230820;
        public static final int amap_start = 2131230821;
        public static final int amap_through = 2131230822;
        public static final int amap_train = 2131230823;
        public static final int amap_truck = 2131230824;
        public static final int arrow_right_blue = 2131230825;
        public static final int back = 2131230828;
        public static final int badge_sa = 2131230831;
        public static final int badge_wa = 2131230832;
        public static final int bg_bottom_bar = 2131230833;
        public static final int border_bg = 2131230838;
        public static final int bus = 2131230847;
        public static final int car = 2131230854;
        public static final int custom_info_bubble = 2131230858;
        public static final int custtexture = 2131230859;
        public static final int dir1 = 2131230868;
        public static final int dir10 = 2131230869;
        public static final int dir11 = 2131230870;
        public static final int dir12 = 2131230871;
        public static final int dir13 = 2131230872;
        public static final int dir14 = 2131230873;
        public static final int dir15 = 2131230874;
        public static final int dir16 = 2131230875;
        public static final int dir2 = 2131230876;
        public static final int dir3 = 2131230877;
        public static final int dir4 = 2131230878;
        public static final int dir5 = 2131230879;
        public static final int dir6 = 2131230880;
        public static final int dir7 = 2131230881;
        public static final int dir8 = 2131230882;
        public static final int dir9 = 2131230883;
        public static final int dir_end = 2131230884;
        public static final int dir_start = 2131230885;
        public static final int dir_station = 2131230886;
        public static final int direct_mapsearch = 2131230887;
        public static final int direct_mapsearch_pressed = 2131230888;
        public static final int divider = 2131230889;
        public static final int down = 2131230891;
        public static final int downarrow = 2131230892;
        public static final int end = 2131230894;
        public static final int gps_point = 2131230907;
        public static final int ic_launcher = 2131230931;
        public static final int icon_poisearch = 2131230974;
        public static final int location_marker = 2131230985;
        public static final int man = 2131230987;
        public static final int map_alr = 2131230988;
        public static final int map_alr_night = 2131230989;
        public static final int map_indoor_select = 2131230990;
        public static final int map_link_dott = 2131230991;
        public static final int marker_circle_64 = 2131230992;
        public static final int marker_other_highlight = 2131230993;
        public static final int navi_map_gps_locked = 2131231024;
        public static final int offline_back = 2131231039;
        public static final int offline_common_bar_bg = 2131231040;
        public static final int offline_common_title_btn_selector = 2131231041;
        public static final int offlinearrow_but_normal = 2131231042;
        public static final int offlinearrow_but_pressed = 2131231043;
        public static final int offlinearrow_down = 2131231044;
        public static final int offlinearrow_download = 2131231045;
        public static final int offlinearrow_start = 2131231046;
        public static final int offlinearrow_stop = 2131231047;
        public static final int offlinearrow_tab1_normal = 2131231048;
        public static final int offlinearrow_tab1_pressed = 2131231049;
        public static final int offlinearrow_tab2_normal = 2131231050;
        public static final int offlinearrow_tab2_pressed = 2131231051;
        public static final int poi_marker_1 = 2131231054;
        public static final int poi_marker_10 = 2131231055;
        public static final int poi_marker_2 = 2131231056;
        public static final int poi_marker_3 = 2131231057;
        public static final int poi_marker_4 = 2131231058;
        public static final int poi_marker_5 = 2131231059;
        public static final int poi_marker_6 = 2131231060;
        public static final int poi_marker_7 = 2131231061;
        public static final int poi_marker_8 = 2131231062;
        public static final int poi_marker_9 = 2131231063;
        public static final int poi_marker_pressed = 2131231064;
        public static final int point1 = 2131231065;
        public static final int point2 = 2131231066;
        public static final int point3 = 2131231067;
        public static final int point4 = 2131231068;
        public static final int point5 = 2131231069;
        public static final int point6 = 2131231070;
        public static final int rightarrow = 2131231090;
        public static final int route_bus_normal = 2131231100;
        public static final int route_bus_select = 2131231101;
        public static final int route_drive_normal = 2131231102;
        public static final int route_drive_select = 2131231103;
        public static final int route_walk_normal = 2131231104;
        public static final int route_walk_select = 2131231105;
        public static final int search_bar_blue = 2131231107;
        public static final int search_icon_white = 2131231109;
        public static final int search_input = 2131231110;
        public static final int search_input_half = 2131231111;
        public static final int search_plate_global = 2131231112;
        public static final int start = 2131231124;
        public static final int start_uri = 2131231125;
        public static final int title_background = 2131231127;
        public static final int up = 2131231169;
    }

    public static final class id {
        private id() {}

        public static final int snippet = 2131296849;
        public static final int title = 2131296931;
    }

    public static final class layout {
        private layout() {}

        public static final int custom_info_window = 2131492911;
    }

    public static final class string {
        private string() {}

        public static final int check_location_server_open = 2131820681;
    }
}
