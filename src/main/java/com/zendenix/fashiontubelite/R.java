package com.zendenix.fashiontubelite;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int app_theme_color=0x7f040000;
        public static final int text_color=0x7f040001;
    }
    public static final class drawable {
        public static final int background_1=0x7f020000;
        public static final int btn_buy_paid_app=0x7f020001;
        public static final int btn_close_search=0x7f020002;
        public static final int btn_exit_app=0x7f020003;
        public static final int btn_give_stars=0x7f020004;
        public static final int btn_go_back=0x7f020005;
        public static final int btn_load_more=0x7f020006;
        public static final int btn_more_apps=0x7f020007;
        public static final int btn_play_all=0x7f020008;
        public static final int btn_play_hd=0x7f020009;
        public static final int btn_play_low=0x7f02000a;
        public static final int btn_refresh_icon=0x7f02000b;
        public static final int btn_search_icon=0x7f02000c;
        public static final int btn_search_youtube=0x7f02000d;
        public static final int dialog_bg2=0x7f02000e;
        public static final int gradient_bg=0x7f02000f;
        public static final int gradient_bg_hover=0x7f020010;
        public static final int ic_action_search=0x7f020011;
        public static final int ic_launcher=0x7f020012;
        public static final int img_actor_search=0x7f020013;
        public static final int img_actor_search_1=0x7f020014;
        public static final int img_app_title=0x7f020015;
        public static final int img_buy_paid_app=0x7f020016;
        public static final int img_buy_paid_app_1=0x7f020017;
        public static final int img_edit_text_bg=0x7f020018;
        public static final int img_exit_app=0x7f020019;
        public static final int img_exit_app_1=0x7f02001a;
        public static final int img_fav_icon=0x7f02001b;
        public static final int img_fav_icon_1=0x7f02001c;
        public static final int img_favourite=0x7f02001d;
        public static final int img_go_back=0x7f02001e;
        public static final int img_go_back_1=0x7f02001f;
        public static final int img_home=0x7f020020;
        public static final int img_load_more=0x7f020021;
        public static final int img_load_more_1=0x7f020022;
        public static final int img_more_app=0x7f020023;
        public static final int img_more_app_1=0x7f020024;
        public static final int img_movie_search=0x7f020025;
        public static final int img_movie_search_1=0x7f020026;
        public static final int img_play_all=0x7f020027;
        public static final int img_play_all_1=0x7f020028;
        public static final int img_play_hd=0x7f020029;
        public static final int img_play_hd_1=0x7f02002a;
        public static final int img_play_low=0x7f02002b;
        public static final int img_play_low_1=0x7f02002c;
        public static final int img_rate_app=0x7f02002d;
        public static final int img_rate_app_1=0x7f02002e;
        public static final int img_refresh=0x7f02002f;
        public static final int img_refresh_1=0x7f020030;
        public static final int img_refresh_txt_btn=0x7f020031;
        public static final int img_refresh_txt_btn_1=0x7f020032;
        public static final int img_save_myfav_help=0x7f020033;
        public static final int img_search_close=0x7f020034;
        public static final int img_search_close_1=0x7f020035;
        public static final int img_search_icon=0x7f020036;
        public static final int img_search_icon_1=0x7f020037;
        public static final int img_search_youtube=0x7f020038;
        public static final int img_search_youtube_1=0x7f020039;
        public static final int list_bg=0x7f02003a;
        public static final int list_bg_1=0x7f02003b;
        public static final int list_btn_refresh_icon=0x7f02003c;
        public static final int list_main_bg=0x7f02003d;
        public static final int list_main_bg_1=0x7f02003e;
        public static final int list_main_selector=0x7f02003f;
        public static final int list_selector=0x7f020040;
        public static final int no_image=0x7f020041;
        public static final int player_bg=0x7f020042;
        public static final int search_bar_bg=0x7f020043;
        public static final int splash=0x7f020044;
        public static final int tab_bg=0x7f020045;
        public static final int tab_bg_1=0x7f020046;
        public static final int tab_selector=0x7f020047;
    }
    public static final class id {
        public static final int actor_search=0x7f08000c;
        public static final int actors=0x7f080029;
        public static final int adPositionBottom=0x7f080000;
        public static final int adPositionTop=0x7f080002;
        public static final int ad_layout=0x7f08001d;
        public static final int addMyFavHelp_layout=0x7f080015;
        public static final int btn_buy_paid_app=0x7f08001e;
        public static final int btn_go_back=0x7f08002f;
        public static final int btn_layout=0x7f080018;
        public static final int btn_load_more=0x7f080001;
        public static final int btn_play_all=0x7f080019;
        public static final int btn_play_hd=0x7f080027;
        public static final int btn_play_low=0x7f080026;
        public static final int btn_refresh_icon=0x7f080006;
        public static final int btn_search_icon=0x7f080007;
        public static final int btn_search_youtube=0x7f080023;
        public static final int cast=0x7f080039;
        public static final int centerLayout=0x7f080031;
        public static final int close_search=0x7f08000e;
        public static final int desc=0x7f08002e;
        public static final int dialogTitle=0x7f080030;
        public static final int directors=0x7f08002a;
        public static final int duration=0x7f08002b;
        public static final int exitApp=0x7f080034;
        public static final int genre=0x7f080028;
        public static final int layout_player=0x7f08001c;
        public static final int line_layout=0x7f080003;
        public static final int listView=0x7f08000f;
        public static final int list_btn_refresh_icon=0x7f080017;
        public static final int list_image=0x7f080035;
        public static final int loading_layout=0x7f080020;
        public static final int menu_settings=0x7f08003d;
        public static final int moreApps=0x7f080033;
        public static final int movie_search=0x7f08000b;
        public static final int progressBar=0x7f080012;
        public static final int progressBar1=0x7f080021;
        public static final int progressBar_layout=0x7f080011;
        public static final int progressText=0x7f080013;
        public static final int progress_msg=0x7f080022;
        public static final int rateApp=0x7f080032;
        public static final int rating_bar=0x7f08002d;
        public static final int refresh_layout=0x7f080016;
        public static final int right_my_fav=0x7f08003a;
        public static final int searchEditText=0x7f08000d;
        public static final int search_edit_text_layout=0x7f08000a;
        public static final int search_sort_layout=0x7f080005;
        public static final int search_tab=0x7f080004;
        public static final int spinner_actors=0x7f080009;
        public static final int spinner_genre=0x7f080008;
        public static final int tab1=0x7f08001a;
        public static final int tab2=0x7f08001b;
        public static final int tabsLayout=0x7f08003b;
        public static final int tabsText=0x7f08003c;
        public static final int textView=0x7f080010;
        public static final int thumbnail=0x7f080025;
        public static final int thumbnail_layout=0x7f080037;
        public static final int title=0x7f080036;
        public static final int videoData_layout=0x7f080038;
        public static final int videoView=0x7f08001f;
        public static final int video_title=0x7f080024;
        public static final int viewSwitcher=0x7f080014;
        public static final int view_count=0x7f08002c;
    }
    public static final class layout {
        public static final int activity_common_list=0x7f030000;
        public static final int activity_dummy_view_switcher=0x7f030001;
        public static final int activity_fav=0x7f030002;
        public static final int activity_home=0x7f030003;
        public static final int activity_main_tab=0x7f030004;
        public static final int activity_player=0x7f030005;
        public static final int activity_search_list=0x7f030006;
        public static final int activity_splash=0x7f030007;
        public static final int activity_video_info=0x7f030008;
        public static final int activity_video_list=0x7f030009;
        public static final int dialog_menu_popup=0x7f03000a;
        public static final int list_main_data=0x7f03000b;
        public static final int list_search_data=0x7f03000c;
        public static final int list_video_data=0x7f03000d;
        public static final int tab_data=0x7f03000e;
    }
    public static final class menu {
        public static final int activity_home=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int Theme_Dialog_Translucent=0x7f060001;
    }
}
