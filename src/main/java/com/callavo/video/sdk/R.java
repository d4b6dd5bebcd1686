package com.callavo.video.sdk;

/** @noinspection all*/
public final class R {
  private R() {
  }

  public static final class xml {
    public static final int video_wallpaper = 2131951622;
    
    private xml() {
    }
  }

  public static final class style {
    public static final int CustomDialog = 2131820776;
    
    public static final int Theme_AuroVideoSDKDemo = 2131820996;
    
    private style() {
    }
  }

  public static final class string {
    public static final int ad_interaction_type_browser = 2131755035;
    
    public static final int ad_interaction_type_dial = 2131755036;
    
    public static final int ad_interaction_type_download = 2131755037;
    
    public static final int ad_interaction_type_downloading = 2131755038;
    
    public static final int ad_interaction_type_downloading_common = 2131755039;
    
    public static final int ad_interaction_type_install = 2131755040;
    
    public static final int ad_interaction_type_open = 2131755041;
    
    public static final int ad_interaction_type_redownload = 2131755042;
    
    public static final int ad_interaction_type_resume_download = 2131755043;
    
    public static final int ad_interaction_type_start = 2131755044;
    
    public static final int ad_interaction_type_tap_download = 2131755045;
    
    public static final int ad_interaction_type_tap_install = 2131755046;
    
    public static final int ad_interaction_type_tap_open = 2131755047;
    
    public static final int ad_interaction_type_update = 2131755048;
    
    public static final int ad_interaction_type_view = 2131755049;
    
    public static final int app_name = 2131755051;
    
    private string() {
    }
  }

  public static final class mipmap {
    public static final int aurovideo_pause = 2131623937;
    
    public static final int common_tool_bar_item_close_btn_normal_video = 2131623938;
    
    public static final int dialog_close_white_bg_bt_video = 2131623939;
    
    public static final int home_about = 2131623940;
    
    public static final int sister_icon_dl_0 = 2131623947;
    
    public static final int sister_icon_favorit_0 = 2131623948;
    
    public static final int sister_icon_favorit_1 = 2131623949;
    
    public static final int sister_icon_like_0 = 2131623950;
    
    public static final int sister_icon_like_1 = 2131623951;
    
    public static final int sister_icon_wp_0 = 2131623952;
    
    private mipmap() {
    }
  }

  public static final class layout {
    public static final int activity_fragment = 2131558428;
  
    public static final int aurovideo_fragment_player = 2131558436;

    public static final int ad_video_view = 2131558431;
  
    public static final int aurovideo_fragment_small_video = 2131558444;

    public static final int aurovideo_tiktok_player = 2131558452;

    public static final int aurovideo_fragment_setting_history  = 2131558441;
    public static final int aurovideo_fragment_setting_collection  = 2131558439;
    public static final int aurovideo_fragment_setting_wallpaper  = 2131558443;
    public static final int aurovideo_fragment_setting_download  = 2131558440;
    public static final int aurovideo_fragment_setting_home  = 2131558442;

    public static final int aurovideo_fragment_feed_video_list  = 2131558435;
    public static final int aurovideo_fragment_setting  = 2131558438;
    public static final int aurovideo_fragment_feed_video  = 2131558434;
    public static final int aurovideo_item_feed_video  = 2131558445;

    public static final int aurovideo_dialog_confirm  = 2131558432;


    public static final int aurovideo_fragment_search  = 2131558437;


    public static final int aurovideo_fragment_channel  = 2131558433;

    public static final int aurovideo_widget_custom_video = 2131558453;

    public static final int aurovideo_item_home_history = 2131558446;

    public static final int aurovideo_item_search = 2131558447;
    
    public static final int aurovideo_item_search_empty = 2131558448;
    
    public static final int aurovideo_item_tiktok = 2131558449;
    
    public static final int aurovideo_item_video_list = 2131558450;
    
    public static final int aurovideo_item_video_list_editable = 2131558451;

    private layout() {
    }
  }

  public static final class id {
    public static final int about = 2131361811;

    public static final int ad_des = 2131361866;

    public static final int ad_download = 2131361867;

    public static final int ad_icon = 2131361868;

    public static final int ad_layout = 2131361869;

    public static final int ad_layout_qq = 2131361870;

    public static final int ad_name = 2131361871;

    public static final int agree_btn = 2131361873;
    
    public static final int search_bar = 2131362249;
    
    public static final int clear_text = 2131361927;
    
    public static final int cancel = 2131361907;
    
    public static final int check = 2131361915;
    
    public static final int searchTextView = 2131362247;
    
    public static final int collection = 2131361933;
    
    public static final int recyclerView = 2131362221;
    
    public static final int refresh = 2131362224;
    
    public static final int phrase = 2131362207;
    
    public static final int search_text = 2131362257;
    
    public static final int header = 2131362076;
    
    public static final int title = 2131362347;
    
    public static final int start = 2131362294;
    
    public static final int history = 2131362082;
    
    public static final int history_recycler = 2131362084;
    
    public static final int selectAll = 2131362259;
    
    public static final int clearHistory = 2131361926;
    
    public static final int edit = 2131361988;
    
    public static final int collect = 2131361932;
    
    public static final int collection_img = 2131361934;
    
    public static final int toolbar = 2131362352;
    
    public static final int history_img = 2131362083;
    
    public static final int wallpaper = 2131362394;
    
    public static final int wallpaper_img = 2131362395;
    
    public static final int download = 2131361971;
    
    public static final int download_img = 2131361972;
    
    public static final int detail = 2131361963;
    
    public static final int bottom_bar = 2131361900;
    
    public static final int video_ad = 2131362375;
    
    public static final int height_layout = 2131362080;
    
    public static final int author = 2131361883;
    
    public static final int author_detail = 2131361885;
    
    public static final int authorHead = 2131361884;
    
    public static final int lock = 2131362118;
    
    public static final int lock_tip = 2131362119;
    
    public static final int cover = 2131361943;
    
    public static final int coverImage = 2131361944;
    
    public static final int description = 2131361957;
    
    public static final int views = 2131362388;
    
    public static final int duration_text = 2131361984;
    
    public static final int duration = 2131361981;
    
    public static final int views_detail = 2131362389;
    
    public static final int title_detail = 2131362349;
    
    public static final int header_detail = 2131362077;
    
    public static final int recyclerView_detail = 2131362222;
    
    public static final int recyclerView_detail1 = 2131362223;
    
    public static final int debug_text = 2131361950;
    
    public static final int draw_layout = 2131361979;
    
    public static final int flow = 2131362060;
    
    public static final int flow2 = 2131362061;
    
    public static final int heart_view = 2131362079;
    
    public static final int iv_collection = 2131362100;
    
    public static final int iv_download = 2131362101;
    
    public static final int iv_like = 2131362102;
    
    public static final int iv_wallpaper = 2131362103;
    
    public static final int layout_bottom = 2131362108;
    
    public static final int layout_top = 2131362109;
    
    public static final int total = 2131362355;
    
    public static final int current = 2131361945;
    
    public static final int poster = 2131362213;
    
    public static final int start_layout = 2131362298;
    
    public static final int loading = 2131362117;
    
    public static final int fullscreen = 2131362065;
    
    public static final int frame = 2131362064;
    
    public static final int not_used_btn = 2131362187;
    
    public static final int player = 2131362209;
    
    public static final int player_back = 2131362210;
    
    public static final int videoplayer = 2131362382;
    
    public static final int rv_tiktok = 2131362236;
    
    public static final int tabLayout = 2131362309;
    
    public static final int video_body = 2131362377;
    
    public static final int viewPager = 2131362383;
    
    public static final int back = 2131361890;
    
    public static final int clarity = 2131361925;
    
    public static final int bottom_progress = 2131361901;
    
    public static final int bottom_seek_progress = 2131361902;
    
    public static final int surface_container = 2131362307;
    
    public static final int replay_text = 2131362225;
    
    public static final int retry_btn = 2131362226;
    
    public static final int retry_layout = 2131362227;
    
    public static final int tag_download_listener = 2131362315;
    
    public static final int video_ad1 = 2131362376;
    
    private id() {
    }
  }

  public static final class drawable {
    public static final int ad_logo = 2131230805;
    
    public static final int ad_logo_transparent = 2131230806;
    
    public static final int aurovideo_bg_duration = 2131230807;
    
    public static final int aurovideo_bg_label_gray = 2131230808;
    
    public static final int aurovideo_bg_lock = 2131230809;
    
    public static final int aurovideo_bg_lock_tip = 2131230810;
    
    public static final int aurovideo_bg_text_view = 2131230811;
    
    public static final int aurovideo_bottom_progress = 2131230812;
    
    public static final int aurovideo_card_skip_bg = 2131230813;
    
    public static final int aurovideo_seek_progress = 2131230814;
    
    public static final int baidu_ad_logo = 2131230817;
    
    public static final int baidu_ad_logo_transparent = 2131230818;
    
    public static final int bg_main_color_4dp = 2131230821;
    
    public static final int bubble_img = 2131230830;
    
    public static final int csj_ad_logo = 2131230833;
    
    public static final int csj_ad_logo_transparent = 2131230834;
    
    public static final int emptystate_img = 2131230840;
    
    public static final int home_icon_bk = 2131230920;
    
    public static final int home_icon_sf = 2131230922;
    
    public static final int home_icon_sister_0 = 2131230923;
    
    public static final int home_icon_sister_1 = 2131230924;
    
    public static final int home_icon_sister_mine_0 = 2131230925;
    
    public static final int home_icon_sister_mine_1 = 2131230926;
    
    public static final int home_icon_video_0 = 2131230928;
    
    public static final int home_icon_video_1 = 2131230929;
    
    public static final int home_videolist_icon_down = 2131230930;
    
    public static final int home_videolist_icon_like = 2131230931;
    
    public static final int home_videolist_icon_watch = 2131230932;
    
    public static final int home_videolist_play_img = 2131230933;
    
    public static final int home_videolist_play_img_o = 2131230934;
    
    public static final int ideobg = 2131230945;
    
    public static final int ks_ad_logo = 2131230992;
    
    public static final int ks_ad_logo_transparent = 2131230993;
    
    public static final int mine_icon_right = 2131231004;
    
    public static final int myp_icon_favorit = 2131231016;

    public static final int myp_icon_favorit_1 = 2131231017;

    public static final int myp_icon_history = 2131231018;

    public static final int myp_icon_img = 2131231019;

    public static final int myp_icon_record = 2131231020;
    
    public static final int myp_icon_setup = 2131231021;
    
    public static final int radius_8_dp = 2131231038;
    
    public static final int sfpg_icon_delete = 2131231039;
    
    public static final int sfpg_icon_trash = 2131231040;
    
    public static final int sister_collection = 2131231041;
    
    public static final int sister_icon_bk = 2131231042;
    
    public static final int sister_icon_dl_0 = 2131231043;
    
    public static final int sister_icon_favorit_0 = 2131231044;
    
    public static final int sister_icon_favorit_1 = 2131231045;
    
    public static final int sister_icon_like_0 = 2131231046;
    
    public static final int sister_icon_like_1 = 2131231047;
    
    public static final int sister_icon_wp_0 = 2131231048;
    
    public static final int sister_like = 2131231049;
    
    public static final int sister_play_img = 2131231050;
    
    public static final int tiktok_play_tiktok = 2131231052;
    
    public static final int ttdp_close1 = 2131231055;
    
    public static final int watchp_icon_select_0 = 2131231056;
    
    public static final int watchp_icon_select_1 = 2131231057;
    
    private drawable() {
    }
  }

  public static final class dimen {
    public static final int dp_0 = 2131165328;
    
    public static final int dp_0_1 = 2131165329;
    
    public static final int dp_0_5 = 2131165330;
    
    public static final int dp_1 = 2131165331;
    
    public static final int dp_1_5 = 2131165443;
    
    public static final int dp_2 = 2131165444;
    
    public static final int dp_2_5 = 2131165555;
    
    public static final int dp_3 = 2131165556;
    
    public static final int dp_3_5 = 2131165632;
    
    public static final int dp_4 = 2131165633;
    
    public static final int dp_4_5 = 2131165655;
    
    public static final int dp_5 = 2131165656;
    
    public static final int dp_6 = 2131165674;
    
    public static final int dp_7 = 2131165690;
    
    public static final int dp_8 = 2131165702;
    
    public static final int dp_9 = 2131165713;
    
    public static final int dp_10 = 2131165332;
    
    public static final int dp_10_5 = 2131165343;
    
    public static final int dp_11 = 2131165344;
    
    public static final int dp_12 = 2131165355;
    
    public static final int dp_13 = 2131165366;
    
    public static final int dp_14 = 2131165377;
    
    public static final int dp_15 = 2131165388;
    
    public static final int dp_16 = 2131165399;
    
    public static final int dp_17 = 2131165410;
    
    public static final int dp_18 = 2131165421;
    
    public static final int dp_19 = 2131165432;
    
    public static final int dp_20 = 2131165445;
    
    public static final int dp_21 = 2131165456;
    
    public static final int dp_22 = 2131165467;
    
    public static final int dp_23 = 2131165478;
    
    public static final int dp_24 = 2131165489;
    
    public static final int dp_25 = 2131165500;
    
    public static final int dp_26 = 2131165511;
    
    public static final int dp_27 = 2131165522;
    
    public static final int dp_28 = 2131165533;
    
    public static final int dp_29 = 2131165544;
    
    public static final int dp_30 = 2131165557;
    
    public static final int dp_31 = 2131165568;
    
    public static final int dp_32 = 2131165579;
    
    public static final int dp_33 = 2131165590;
    
    public static final int dp_34 = 2131165601;
    
    public static final int dp_35 = 2131165612;
    
    public static final int dp_36 = 2131165623;
    
    public static final int dp_37 = 2131165627;
    
    public static final int dp_38 = 2131165630;
    
    public static final int dp_39 = 2131165631;
    
    public static final int dp_40 = 2131165634;
    
    public static final int dp_41 = 2131165637;
    
    public static final int dp_42 = 2131165639;
    
    public static final int dp_43 = 2131165642;
    
    public static final int dp_44 = 2131165643;
    
    public static final int dp_45 = 2131165645;
    
    public static final int dp_46 = 2131165647;
    
    public static final int dp_47 = 2131165648;
    
    public static final int dp_48 = 2131165652;
    
    public static final int dp_49 = 2131165653;
    
    public static final int dp_50 = 2131165657;
    
    public static final int dp_51 = 2131165660;
    
    public static final int dp_52 = 2131165663;
    
    public static final int dp_53 = 2131165665;
    
    public static final int dp_54 = 2131165666;
    
    public static final int dp_55 = 2131165668;
    
    public static final int dp_56 = 2131165670;
    
    public static final int dp_57 = 2131165671;
    
    public static final int dp_58 = 2131165672;
    
    public static final int dp_59 = 2131165673;
    
    public static final int dp_60 = 2131165675;
    
    public static final int dp_61 = 2131165677;
    
    public static final int dp_62 = 2131165679;
    
    public static final int dp_63 = 2131165681;
    
    public static final int dp_63_5 = 2131165682;
    
    public static final int dp_64 = 2131165683;
    
    public static final int dp_65 = 2131165685;
    
    public static final int dp_66 = 2131165686;
    
    public static final int dp_67 = 2131165687;
    
    public static final int dp_68 = 2131165688;
    
    public static final int dp_69 = 2131165689;
    
    public static final int dp_70 = 2131165691;
    
    public static final int dp_71 = 2131165692;
    
    public static final int dp_72 = 2131165693;
    
    public static final int dp_73 = 2131165695;
    
    public static final int dp_74 = 2131165696;
    
    public static final int dp_75 = 2131165697;
    
    public static final int dp_76 = 2131165698;
    
    public static final int dp_77 = 2131165699;
    
    public static final int dp_78 = 2131165700;
    
    public static final int dp_79 = 2131165701;
    
    public static final int dp_80 = 2131165703;
    
    public static final int dp_81 = 2131165704;
    
    public static final int dp_82 = 2131165705;
    
    public static final int dp_83 = 2131165706;
    
    public static final int dp_84 = 2131165707;
    
    public static final int dp_85 = 2131165708;
    
    public static final int dp_86 = 2131165709;
    
    public static final int dp_87 = 2131165710;
    
    public static final int dp_88 = 2131165711;
    
    public static final int dp_89 = 2131165712;
    
    public static final int dp_90 = 2131165714;
    
    public static final int dp_91 = 2131165715;
    
    public static final int dp_92 = 2131165716;
    
    public static final int dp_93 = 2131165717;
    
    public static final int dp_94 = 2131165718;
    
    public static final int dp_95 = 2131165719;
    
    public static final int dp_96 = 2131165720;
    
    public static final int dp_97 = 2131165721;
    
    public static final int dp_98 = 2131165722;
    
    public static final int dp_99 = 2131165723;
    
    public static final int dp_100 = 2131165333;
    
    public static final int dp_101 = 2131165334;
    
    public static final int dp_102 = 2131165335;
    
    public static final int dp_103 = 2131165336;
    
    public static final int dp_104 = 2131165337;
    
    public static final int dp_105 = 2131165338;
    
    public static final int dp_106 = 2131165339;
    
    public static final int dp_107 = 2131165340;
    
    public static final int dp_108 = 2131165341;
    
    public static final int dp_109 = 2131165342;
    
    public static final int dp_110 = 2131165345;
    
    public static final int dp_111 = 2131165346;
    
    public static final int dp_112 = 2131165347;
    
    public static final int dp_113 = 2131165348;
    
    public static final int dp_114 = 2131165349;
    
    public static final int dp_115 = 2131165350;
    
    public static final int dp_116 = 2131165351;
    
    public static final int dp_117 = 2131165352;
    
    public static final int dp_118 = 2131165353;
    
    public static final int dp_119 = 2131165354;
    
    public static final int dp_120 = 2131165356;
    
    public static final int dp_121 = 2131165357;
    
    public static final int dp_122 = 2131165358;
    
    public static final int dp_123 = 2131165359;
    
    public static final int dp_124 = 2131165360;
    
    public static final int dp_125 = 2131165361;
    
    public static final int dp_126 = 2131165362;
    
    public static final int dp_127 = 2131165363;
    
    public static final int dp_128 = 2131165364;
    
    public static final int dp_129 = 2131165365;
    
    public static final int dp_130 = 2131165367;
    
    public static final int dp_131 = 2131165368;
    
    public static final int dp_132 = 2131165369;
    
    public static final int dp_133 = 2131165370;
    
    public static final int dp_134 = 2131165371;
    
    public static final int dp_135 = 2131165372;
    
    public static final int dp_136 = 2131165373;
    
    public static final int dp_137 = 2131165374;
    
    public static final int dp_138 = 2131165375;
    
    public static final int dp_139 = 2131165376;
    
    public static final int dp_140 = 2131165378;
    
    public static final int dp_141 = 2131165379;
    
    public static final int dp_142 = 2131165380;
    
    public static final int dp_143 = 2131165381;
    
    public static final int dp_144 = 2131165382;
    
    public static final int dp_145 = 2131165383;
    
    public static final int dp_146 = 2131165384;
    
    public static final int dp_147 = 2131165385;
    
    public static final int dp_148 = 2131165386;
    
    public static final int dp_149 = 2131165387;
    
    public static final int dp_150 = 2131165389;
    
    public static final int dp_151 = 2131165390;
    
    public static final int dp_152 = 2131165391;
    
    public static final int dp_153 = 2131165392;
    
    public static final int dp_154 = 2131165393;
    
    public static final int dp_155 = 2131165394;
    
    public static final int dp_156 = 2131165395;
    
    public static final int dp_157 = 2131165396;
    
    public static final int dp_158 = 2131165397;
    
    public static final int dp_159 = 2131165398;
    
    public static final int dp_160 = 2131165400;
    
    public static final int dp_161 = 2131165401;
    
    public static final int dp_162 = 2131165402;
    
    public static final int dp_163 = 2131165403;
    
    public static final int dp_164 = 2131165404;
    
    public static final int dp_165 = 2131165405;
    
    public static final int dp_166 = 2131165406;
    
    public static final int dp_167 = 2131165407;
    
    public static final int dp_168 = 2131165408;
    
    public static final int dp_169 = 2131165409;
    
    public static final int dp_170 = 2131165411;
    
    public static final int dp_171 = 2131165412;
    
    public static final int dp_172 = 2131165413;
    
    public static final int dp_173 = 2131165414;
    
    public static final int dp_174 = 2131165415;
    
    public static final int dp_175 = 2131165416;
    
    public static final int dp_176 = 2131165417;
    
    public static final int dp_177 = 2131165418;
    
    public static final int dp_178 = 2131165419;
    
    public static final int dp_179 = 2131165420;
    
    public static final int dp_180 = 2131165422;
    
    public static final int dp_181 = 2131165423;
    
    public static final int dp_182 = 2131165424;
    
    public static final int dp_183 = 2131165425;
    
    public static final int dp_184 = 2131165426;
    
    public static final int dp_185 = 2131165427;
    
    public static final int dp_186 = 2131165428;
    
    public static final int dp_187 = 2131165429;
    
    public static final int dp_188 = 2131165430;
    
    public static final int dp_189 = 2131165431;
    
    public static final int dp_190 = 2131165433;
    
    public static final int dp_191 = 2131165434;
    
    public static final int dp_192 = 2131165435;
    
    public static final int dp_193 = 2131165436;
    
    public static final int dp_194 = 2131165437;
    
    public static final int dp_195 = 2131165438;
    
    public static final int dp_196 = 2131165439;
    
    public static final int dp_197 = 2131165440;
    
    public static final int dp_198 = 2131165441;
    
    public static final int dp_199 = 2131165442;
    
    public static final int dp_200 = 2131165446;
    
    public static final int dp_201 = 2131165447;
    
    public static final int dp_202 = 2131165448;
    
    public static final int dp_203 = 2131165449;
    
    public static final int dp_204 = 2131165450;
    
    public static final int dp_205 = 2131165451;
    
    public static final int dp_206 = 2131165452;
    
    public static final int dp_207 = 2131165453;
    
    public static final int dp_208 = 2131165454;
    
    public static final int dp_209 = 2131165455;
    
    public static final int dp_210 = 2131165457;
    
    public static final int dp_211 = 2131165458;
    
    public static final int dp_212 = 2131165459;
    
    public static final int dp_213 = 2131165460;
    
    public static final int dp_214 = 2131165461;
    
    public static final int dp_215 = 2131165462;
    
    public static final int dp_216 = 2131165463;
    
    public static final int dp_217 = 2131165464;
    
    public static final int dp_218 = 2131165465;
    
    public static final int dp_219 = 2131165466;
    
    public static final int dp_220 = 2131165468;
    
    public static final int dp_221 = 2131165469;
    
    public static final int dp_222 = 2131165470;
    
    public static final int dp_223 = 2131165471;
    
    public static final int dp_224 = 2131165472;
    
    public static final int dp_225 = 2131165473;
    
    public static final int dp_226 = 2131165474;
    
    public static final int dp_227 = 2131165475;
    
    public static final int dp_228 = 2131165476;
    
    public static final int dp_229 = 2131165477;
    
    public static final int dp_230 = 2131165479;
    
    public static final int dp_231 = 2131165480;
    
    public static final int dp_232 = 2131165481;
    
    public static final int dp_233 = 2131165482;
    
    public static final int dp_234 = 2131165483;
    
    public static final int dp_235 = 2131165484;
    
    public static final int dp_236 = 2131165485;
    
    public static final int dp_237 = 2131165486;
    
    public static final int dp_238 = 2131165487;
    
    public static final int dp_239 = 2131165488;
    
    public static final int dp_240 = 2131165490;
    
    public static final int dp_241 = 2131165491;
    
    public static final int dp_242 = 2131165492;
    
    public static final int dp_243 = 2131165493;
    
    public static final int dp_244 = 2131165494;
    
    public static final int dp_245 = 2131165495;
    
    public static final int dp_246 = 2131165496;
    
    public static final int dp_247 = 2131165497;
    
    public static final int dp_248 = 2131165498;
    
    public static final int dp_249 = 2131165499;
    
    public static final int dp_250 = 2131165501;
    
    public static final int dp_251 = 2131165502;
    
    public static final int dp_252 = 2131165503;
    
    public static final int dp_253 = 2131165504;
    
    public static final int dp_254 = 2131165505;
    
    public static final int dp_255 = 2131165506;
    
    public static final int dp_256 = 2131165507;
    
    public static final int dp_257 = 2131165508;
    
    public static final int dp_258 = 2131165509;
    
    public static final int dp_259 = 2131165510;
    
    public static final int dp_260 = 2131165512;
    
    public static final int dp_261 = 2131165513;
    
    public static final int dp_262 = 2131165514;
    
    public static final int dp_263 = 2131165515;
    
    public static final int dp_264 = 2131165516;
    
    public static final int dp_265 = 2131165517;
    
    public static final int dp_266 = 2131165518;
    
    public static final int dp_267 = 2131165519;
    
    public static final int dp_268 = 2131165520;
    
    public static final int dp_269 = 2131165521;
    
    public static final int dp_270 = 2131165523;
    
    public static final int dp_271 = 2131165524;
    
    public static final int dp_272 = 2131165525;
    
    public static final int dp_273 = 2131165526;
    
    public static final int dp_274 = 2131165527;
    
    public static final int dp_275 = 2131165528;
    
    public static final int dp_276 = 2131165529;
    
    public static final int dp_277 = 2131165530;
    
    public static final int dp_278 = 2131165531;
    
    public static final int dp_279 = 2131165532;
    
    public static final int dp_280 = 2131165534;
    
    public static final int dp_281 = 2131165535;
    
    public static final int dp_282 = 2131165536;
    
    public static final int dp_283 = 2131165537;
    
    public static final int dp_284 = 2131165538;
    
    public static final int dp_285 = 2131165539;
    
    public static final int dp_286 = 2131165540;
    
    public static final int dp_287 = 2131165541;
    
    public static final int dp_288 = 2131165542;
    
    public static final int dp_289 = 2131165543;
    
    public static final int dp_290 = 2131165545;
    
    public static final int dp_291 = 2131165546;
    
    public static final int dp_292 = 2131165547;
    
    public static final int dp_293 = 2131165548;
    
    public static final int dp_294 = 2131165549;
    
    public static final int dp_295 = 2131165550;
    
    public static final int dp_296 = 2131165551;
    
    public static final int dp_297 = 2131165552;
    
    public static final int dp_298 = 2131165553;
    
    public static final int dp_299 = 2131165554;
    
    public static final int dp_300 = 2131165558;
    
    public static final int dp_301 = 2131165559;
    
    public static final int dp_302 = 2131165560;
    
    public static final int dp_303 = 2131165561;
    
    public static final int dp_304 = 2131165562;
    
    public static final int dp_305 = 2131165563;
    
    public static final int dp_306 = 2131165564;
    
    public static final int dp_307 = 2131165565;
    
    public static final int dp_308 = 2131165566;
    
    public static final int dp_309 = 2131165567;
    
    public static final int dp_310 = 2131165569;
    
    public static final int dp_311 = 2131165570;
    
    public static final int dp_312 = 2131165571;
    
    public static final int dp_313 = 2131165572;
    
    public static final int dp_314 = 2131165573;
    
    public static final int dp_315 = 2131165574;
    
    public static final int dp_316 = 2131165575;
    
    public static final int dp_317 = 2131165576;
    
    public static final int dp_318 = 2131165577;
    
    public static final int dp_319 = 2131165578;
    
    public static final int dp_320 = 2131165580;
    
    public static final int dp_321 = 2131165581;
    
    public static final int dp_322 = 2131165582;
    
    public static final int dp_323 = 2131165583;
    
    public static final int dp_324 = 2131165584;
    
    public static final int dp_325 = 2131165585;
    
    public static final int dp_326 = 2131165586;
    
    public static final int dp_327 = 2131165587;
    
    public static final int dp_328 = 2131165588;
    
    public static final int dp_329 = 2131165589;
    
    public static final int dp_330 = 2131165591;
    
    public static final int dp_331 = 2131165592;
    
    public static final int dp_332 = 2131165593;
    
    public static final int dp_333 = 2131165594;
    
    public static final int dp_334 = 2131165595;
    
    public static final int dp_335 = 2131165596;
    
    public static final int dp_336 = 2131165597;
    
    public static final int dp_337 = 2131165598;
    
    public static final int dp_338 = 2131165599;
    
    public static final int dp_339 = 2131165600;
    
    public static final int dp_340 = 2131165602;
    
    public static final int dp_341 = 2131165603;
    
    public static final int dp_342 = 2131165604;
    
    public static final int dp_343 = 2131165605;
    
    public static final int dp_344 = 2131165606;
    
    public static final int dp_345 = 2131165607;
    
    public static final int dp_346 = 2131165608;
    
    public static final int dp_347 = 2131165609;
    
    public static final int dp_348 = 2131165610;
    
    public static final int dp_349 = 2131165611;
    
    public static final int dp_350 = 2131165613;
    
    public static final int dp_351 = 2131165614;
    
    public static final int dp_352 = 2131165615;
    
    public static final int dp_353 = 2131165616;
    
    public static final int dp_354 = 2131165617;
    
    public static final int dp_355 = 2131165618;
    
    public static final int dp_356 = 2131165619;
    
    public static final int dp_357 = 2131165620;
    
    public static final int dp_358 = 2131165621;
    
    public static final int dp_359 = 2131165622;
    
    public static final int dp_360 = 2131165624;
    
    public static final int dp_365 = 2131165625;
    
    public static final int dp_367 = 2131165626;
    
    public static final int dp_370 = 2131165628;
    
    public static final int dp_377 = 2131165629;
    
    public static final int dp_400 = 2131165635;
    
    public static final int dp_403 = 2131165636;
    
    public static final int dp_410 = 2131165638;
    
    public static final int dp_422 = 2131165640;
    
    public static final int dp_429 = 2131165641;
    
    public static final int dp_441 = 2131165644;
    
    public static final int dp_456 = 2131165646;
    
    public static final int dp_472 = 2131165649;
    
    public static final int dp_476 = 2131165650;
    
    public static final int dp_477 = 2131165651;
    
    public static final int dp_499 = 2131165654;
    
    public static final int dp_500 = 2131165658;
    
    public static final int dp_505 = 2131165659;
    
    public static final int dp_511 = 2131165661;
    
    public static final int dp_515 = 2131165662;
    
    public static final int dp_525 = 2131165664;
    
    public static final int dp_545 = 2131165667;
    
    public static final int dp_552 = 2131165669;
    
    public static final int dp_600 = 2131165676;
    
    public static final int dp_617 = 2131165678;
    
    public static final int dp_625 = 2131165680;
    
    public static final int dp_640 = 2131165684;
    
    public static final int dp_720 = 2131165694;
    
    public static final int dp_m_12 = 2131165726;
    
    public static final int dp_m_1 = 2131165724;
    
    public static final int dp_m_2 = 2131165727;
    
    public static final int dp_m_60 = 2131165731;
    
    public static final int dp_m_20 = 2131165728;
    
    public static final int dp_m_30 = 2131165729;
    
    public static final int dp_m_5 = 2131165730;
    
    public static final int dp_m_8 = 2131165732;
    
    public static final int dp_m_10 = 2131165725;
    
    public static final int sp_6 = 2131166053;
    
    public static final int sp_12 = 2131166030;
    
    public static final int sp_7 = 2131166054;
    
    public static final int sp_8 = 2131166055;
    
    public static final int sp_9 = 2131166056;
    
    public static final int sp_10 = 2131166028;
    
    public static final int sp_11 = 2131166029;
    
    public static final int sp_13 = 2131166031;
    
    public static final int sp_14 = 2131166032;
    
    public static final int sp_15 = 2131166033;
    
    public static final int sp_16 = 2131166034;
    
    public static final int sp_17 = 2131166035;
    
    public static final int sp_18 = 2131166036;
    
    public static final int sp_19 = 2131166037;
    
    public static final int sp_20 = 2131166038;
    
    public static final int sp_21 = 2131166039;
    
    public static final int sp_22 = 2131166040;
    
    public static final int sp_23 = 2131166041;
    
    public static final int sp_24 = 2131166042;
    
    public static final int sp_25 = 2131166043;
    
    public static final int sp_28 = 2131166044;
    
    public static final int sp_30 = 2131166045;
    
    public static final int sp_32 = 2131166046;
    
    public static final int sp_34 = 2131166047;
    
    public static final int sp_36 = 2131166048;
    
    public static final int sp_38 = 2131166049;
    
    public static final int sp_40 = 2131166050;
    
    public static final int sp_42 = 2131166051;
    
    public static final int sp_48 = 2131166052;
    
    private dimen() {
    }
  }

  public static final class color {
    public static final int TTVideoColor = 2131099648;
    
    public static final int VideoColor = 2131099649;
    
    public static final int VideoColorEnd = 2131099650;
    
    public static final int black = 2131099684;
    
    public static final int mask = 2131099755;
    
    public static final int purple_200 = 2131099852;
    
    public static final int purple_500 = 2131099853;
    
    public static final int purple_700 = 2131099854;
    
    public static final int teal_200 = 2131099868;
    
    public static final int teal_700 = 2131099869;
    
    public static final int white = 2131099875;
    
    private color() {
    }
  }
}
