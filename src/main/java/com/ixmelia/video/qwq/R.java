package com.ixmelia.video.qwq;

public final class R {

    public static final class color {
        public static final int VideoColor = 2131099649;
        public static final int black = 2131099684;
        public static final int line = 2131099754;
        public static final int purple_200 = 2131099852;
        public static final int purple_500 = 2131099853;
        public static final int purple_700 = 2131099854;
        public static final int teal_200 = 2131099868;
        public static final int teal_700 = 2131099869;
        public static final int textColor = 2131099872;
        public static final int white = 2131099875;

    }

    private R() {
    }

    public static final class drawable {
        public static final int bg_dialog_btn_left = 2131230819;
        public static final int bg_dialog_btn_right = 2131230820;
        public static final int button_pressed = 2131230831;
        public static final int button_unpressed = 2131230832;
        public static final int home_icon_selector = 2131230921;
        public static final int home_icon_sister_selector = 2131230927;
        public static final int ic_home_icon_my_0 = 2131230936;
        public static final int ic_home_tabbar_icon_video_1 = 2131230937;
        public static final int ic_material_icons_black_arrow_back = 2131230939;
        public static final int ic_material_icons_black_chevron_right = 2131230940;
        public static final int mine_icon_selector = 2131231005;
        public static final int progress_bottom = 2131231035;
        public static final int progress_seek = 2131231036;
        public static final int radio_button_background_selector = 2131231037;

    }

    public static final class id {
        public static final int back = 2131361890;
        public static final int container = 2131361936;
        public static final int frame = 2131362064;
        public static final int home_btn = 2131362087;
        public static final int logo = 2131362120;
        public static final int news_btn = 2131362183;
        public static final int privacy = 2131362214;
        public static final int radio_group = 2131362218;
        public static final int service = 2131362263;
        public static final int small_btn = 2131362271;
        public static final int status_bar = 2131362301;
        public static final int title = 2131362347;
        public static final int version_name = 2131362374;
        public static final int viewPager = 2131362383;
        public static final int agree_btn = 2131361873;
        public static final int description = 2131361957;
        public static final int not_used_btn = 2131362187;
        public static final int root = 2131362233;

    }

    public static final class layout {
        public static final int activity_main = 2131558429;
        public static final int activity_setting = 2131558430;
        public static final int cn_privacy_service_dialog_layout = 2131558454;
        public static final int fragment_mine = 2131558482;
        public static final int fragment_read = 2131558483;

    }

    public static final class mipmap {
        public static final int app_icon = 2131623936;
        public static final int home_icon_my_1 = 2131623941;
        public static final int home_icon_my_2 = 2131623942;
        public static final int home_tabbar_icon_video_0 = 2131623943;
        public static final int home_tabbar_icon_video_2 = 2131623944;

    }

    public static final class style {
        public static final int AppTheme = 2131820552;
        public static final int CustomDialog = 2131820776;
        public static final int Theme_Video = 2131821052;

    }

    public static final class string {
        public static final int agree = 2131755050;
        public static final int app_name = 2131755051;
        public static final int not_used = 2131755177;
        public static final int pp = 2131755183;
        public static final int tos = 2131755207;
        public static final int cn_privacy_policy_terms_of_service = 2131755061;
        public static final int cn_privacy_policy_terms_of_service_description = 2131755062;

    }

}
