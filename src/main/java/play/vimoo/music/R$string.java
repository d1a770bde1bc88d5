/*
 * Maps each string resource name to the int ID that Android lookups such as Context.getString(int)
 * accept; the class has no methods or state, only public static final int constants. Each ID has
 * the layout 0xPPTTEEEE: the package byte is 0x7f, the type byte is 0x10, and the low 16 bits are
 * an entry index. The entry indexes run from 0x0000 to 0x01aa with no gaps. They rise with the
 * names in plain character-code order, so uppercase sorts before lowercase, digits before letters
 * and '_' between them. The text itself lives in the packaged resource table, so a value here only
 * works while it matches that table.
 */
package play.vimoo.music;

/**
 * The class is final and holds only constants, so it serves purely as a namespace: callers read a
 * field and pass the int on. Each field is a compile-time constant, so javac copies its value into
 * every class that refers to it. If a value changes here and those classes are not recompiled,
 * they keep the old ID and look up a different entry, or get Resources.NotFoundException.
 */
public final class R$string {
    /**
     * Entry index 0 and the lowest ID. 0x7f100000 splits into package 0x7f, type 0x10 and entry
     * 0x0000. No value in this class is 0, which leaves 0 free for its usual Android meaning of
     * "no resource", the value Resources.getIdentifier returns for an unknown name.
     */
    public static final int AD_call_us_VimooMusic = 0x7f100000;
    public static final int AD_call_us_close_text = 0x7f100001;
    public static final int AD_call_us_text_email_support_dialog = 0x7f100002;
    public static final int AD_call_us_text_web_adrs_dialog = 0x7f100003;
    public static final int AD_call_us_title_dialog_call_us = 0x7f100004;
    public static final int AD_call_us_vimoo_music_pr = 0x7f100005;
    public static final int AD_lyric_email = 0x7f100006;
    public static final int AD_lyric_title = 0x7f100007;
    public static final int AD_new_pass_word_bt = 0x7f100008;
    public static final int AD_new_pass_word_title_hint = 0x7f100009;
    public static final int AD_offline_bt = 0x7f10000a;
    public static final int AD_offline_content = 0x7f10000b;
    public static final int AD_offline_title = 0x7f10000c;
    public static final int AD_publish_content = 0x7f10000d;
    public static final int AD_publish_telegram = 0x7f10000e;
    public static final int AD_publish_title = 0x7f10000f;
    public static final int AD_rate_app_content = 0x7f100010;
    public static final int AD_rate_app_exit = 0x7f100011;
    public static final int AD_rate_app_never = 0x7f100012;
    public static final int AD_rate_app_ok = 0x7f100013;
    public static final int AD_rate_app_title = 0x7f100014;
    public static final int AD_remove_ads_bt = 0x7f100015;
    public static final int AD_remove_ads_content = 0x7f100016;
    public static final int AD_remove_ads_title = 0x7f100017;
    public static final int AD_remove_app_content = 0x7f100018;
    public static final int AD_remove_app_no = 0x7f100019;
    public static final int AD_remove_app_title = 0x7f10001a;
    public static final int AD_remove_app_yes = 0x7f10001b;
    public static final int AD_support_content = 0x7f10001c;
    public static final int AD_support_email = 0x7f10001d;
    public static final int AD_support_tel = 0x7f10001e;
    public static final int AD_support_title = 0x7f10001f;
    /**
     * Names sort as text, not as numbers. b12 (0x7f100021) sits between b1 (0x7f100020) and b3
     * (0x7f100022), so b1 + 1 gives b12 and b3 is b1 + 2. Refer to each constant by name rather
     * than stepping from b1.
     */
    public static final int AD_update_playlist_b1 = 0x7f100020;
    public static final int AD_update_playlist_b12 = 0x7f100021;
    public static final int AD_update_playlist_b3 = 0x7f100022;
    public static final int AD_update_playlist_b4 = 0x7f100023;
    public static final int AD_update_playlist_title = 0x7f100024;
    public static final int AD_vip_bt = 0x7f100025;
    public static final int AD_vip_content = 0x7f100026;
    /**
     * Uppercase letters rank below lowercase in character-code order. That puts every AD_ name
     * ('D', 0x44) ahead of Activity_ ('c', 0x63): AD_vip_content ends at entry 0x26 and
     * Activity_about_content takes 0x27.
     */
    public static final int Activity_about_content = 0x7f100027;
    public static final int Activity_about_instagram = 0x7f100028;
    public static final int Activity_about_telegram = 0x7f100029;
    public static final int Activity_about_title = 0x7f10002a;
    public static final int Activity_about_web_site = 0x7f10002b;
    public static final int ArtistPage_about = 0x7f10002c;
    public static final int ArtistPage_added_to_your_playlist = 0x7f10002d;
    public static final int ArtistPage_collocations_for_vip_plz_register = 0x7f10002e;
    public static final int ArtistPage_follow_pafe = 0x7f10002f;
    public static final int ArtistPage_follower = 0x7f100030;
    public static final int ArtistPage_following_page = 0x7f100031;
    public static final int ArtistPage_instagram = 0x7f100032;
    public static final int ArtistPage_new_track = 0x7f100033;
    public static final int ArtistPage_not_added_page = 0x7f100034;
    public static final int ArtistPage_not_removed = 0x7f100035;
    public static final int ArtistPage_please_join_for_follow = 0x7f100036;
    public static final int ArtistPage_please_register = 0x7f100037;
    public static final int ArtistPage_popular_title = 0x7f100038;
    public static final int ArtistPage_this_page_removed = 0x7f100039;
    public static final int ArtistPage_times_played = 0x7f10003a;
    public static final int ArtistPage_web = 0x7f10003b;
    public static final int DM_access_vip_only = 0x7f10003c;
    public static final int DM_add_to_fav = 0x7f10003d;
    public static final int DM_change_playlist = 0x7f10003e;
    public static final int DM_dialog_title = 0x7f10003f;
    public static final int DM_dislike = 0x7f100040;
    /**
     * The bare DM_dl (0x41) comes first because a name that is a prefix of another sorts ahead of
     * it. DM_dl_128 (0x42) and DM_dl_320 (0x43) then come before DM_dl_download_manager (0x44),
     * since digits rank below lowercase letters.
     */
    public static final int DM_dl = 0x7f100041;
    public static final int DM_dl_128 = 0x7f100042;
    public static final int DM_dl_320 = 0x7f100043;
    public static final int DM_dl_download_manager = 0x7f100044;
    public static final int DM_dl_low = 0x7f100045;
    public static final int DM_dl_rah = 0x7f100046;
    public static final int DM_dl_up = 0x7f100047;
    public static final int DM_downloading_do_not_exit = 0x7f100048;
    public static final int DM_error_dislike = 0x7f100049;
    public static final int DM_error_like = 0x7f10004a;
    public static final int DM_like = 0x7f10004b;
    public static final int DM_likes = 0x7f10004c;
    public static final int DM_music_added_to_playlist = 0x7f10004d;
    public static final int DM_music_not_added_to_playlist = 0x7f10004e;
    public static final int DM_music_not_remove_to_playlist = 0x7f10004f;
    public static final int DM_music_remove_to_playlist = 0x7f100050;
    public static final int DM_other_works = 0x7f100051;
    public static final int DM_play = 0x7f100052;
    public static final int DM_play_128 = 0x7f100053;
    public static final int DM_play_320 = 0x7f100054;
    public static final int DM_play_low = 0x7f100055;
    public static final int DM_play_up = 0x7f100056;
    public static final int DM_text1_dialog = 0x7f100057;
    public static final int DM_text2_dialog = 0x7f100058;
    public static final int DM_times_like = 0x7f100059;
    public static final int DM_times_play = 0x7f10005a;
    public static final int FL_all = 0x7f10005b;
    public static final int FL_best = 0x7f10005c;
    public static final int FL_kh = 0x7f10005d;
    public static final int FL_my_playlist = 0x7f10005e;
    public static final int FL_other = 0x7f10005f;
    public static final int FL_restore_music = 0x7f100060;
    public static final int GTV_bt_buy = 0x7f100061;
    public static final int GTV_contact_support = 0x7f100062;
    public static final int GTV_contwnt = 0x7f100063;
    public static final int GTV_contwnt2 = 0x7f100064;
    public static final int GTV_item_21_t1 = 0x7f100065;
    public static final int GTV_item_21_t2 = 0x7f100066;
    public static final int GTV_item_5rq_t1 = 0x7f100067;
    public static final int GTV_item_5rq_t2 = 0x7f100068;
    public static final int GTV_item_ads_t1 = 0x7f100069;
    public static final int GTV_item_ads_t2 = 0x7f10006a;
    /**
     * GTV_item_bq2_t1 (0x6b) comes before GTV_item_bq_t1 (0x6d). Where the two names first differ,
     * '2' (0x32) is below '_' (0x5F), and both GTV_item_bq2_ entries fill in before either
     * GTV_item_bq_ entry.
     */
    public static final int GTV_item_bq2_t1 = 0x7f10006b;
    public static final int GTV_item_bq2_t2 = 0x7f10006c;
    public static final int GTV_item_bq_t1 = 0x7f10006d;
    public static final int GTV_item_bq_t2 = 0x7f10006e;
    public static final int GTV_item_play_t1 = 0x7f10006f;
    public static final int GTV_item_play_t2 = 0x7f100070;
    public static final int GTV_title = 0x7f100071;
    public static final int GTV_title_options = 0x7f100072;
    public static final int GTV_title_options2 = 0x7f100073;
    public static final int HDM_content1 = 0x7f100074;
    public static final int HDM_content2 = 0x7f100075;
    public static final int HDM_content3 = 0x7f100076;
    public static final int HDM_content4 = 0x7f100077;
    public static final int HDM_title = 0x7f100078;
    public static final int LRF_completed_register = 0x7f100079;
    public static final int LRF_enter_app = 0x7f10007a;
    public static final int LRF_enter_pass = 0x7f10007b;
    public static final int LRF_enter_sec_an = 0x7f10007c;
    public static final int LRF_enter_sec_con = 0x7f10007d;
    public static final int LRF_enter_usr = 0x7f10007e;
    public static final int LRF_enter_usr_new = 0x7f10007f;
    public static final int LRF_error_registering = 0x7f100080;
    public static final int LRF_error_updating_pass = 0x7f100081;
    public static final int LRF_fill_data = 0x7f100082;
    public static final int LRF_fill_sec = 0x7f100083;
    public static final int LRF_forget_password = 0x7f100084;
    public static final int LRF_gg_en_user = 0x7f100085;
    public static final int LRF_old_username = 0x7f100086;
    public static final int LRF_password = 0x7f100087;
    public static final int LRF_recovery_password = 0x7f100088;
    public static final int LRF_register = 0x7f100089;
    public static final int LRF_restore_password = 0x7f10008a;
    public static final int LRF_restored_password_success = 0x7f10008b;
    public static final int LRF_send_register_rq = 0x7f10008c;
    /**
     * LRF_set_pass, LRF_set_pass_again and LRF_set_pass_again_tt take 0x8d, 0x8e and 0x8f. Each
     * name is a prefix of the next, and a shorter prefix always sorts first.
     */
    public static final int LRF_set_pass = 0x7f10008d;
    public static final int LRF_set_pass_again = 0x7f10008e;
    public static final int LRF_set_pass_again_tt = 0x7f10008f;
    public static final int LRF_support = 0x7f100090;
    public static final int LRF_the_same_pass = 0x7f100091;
    public static final int LRF_title_register = 0x7f100092;
    public static final int LRF_username = 0x7f100093;
    public static final int LRF_wrong_sec_question = 0x7f100094;
    public static final int LRF_wrong_usr_or_pass = 0x7f100095;
    public static final int LRF_wrong_usr_or_pass_if_you_need_contact_us = 0x7f100096;
    public static final int MP_copy_lyric = 0x7f100097;
    public static final int MP_dl_cover = 0x7f100098;
    public static final int MP_no_lyric = 0x7f100099;
    public static final int MS_title = 0x7f10009a;
    /**
     * MyVimoo (0x9b) follows MS_title (0x9a) because, at the second character, uppercase 'S'
     * (0x53) is below lowercase 'y' (0x79).
     */
    public static final int MyVimoo = 0x7f10009b;
    public static final int NIC_bt = 0x7f10009c;
    public static final int NIC_content = 0x7f10009d;
    public static final int NIC_retry = 0x7f10009e;
    public static final int Public_album = 0x7f10009f;
    public static final int Public_collocations = 0x7f1000a0;
    public static final int Public_music_video = 0x7f1000a1;
    public static final int Public_no_internet = 0x7f1000a2;
    public static final int Public_single = 0x7f1000a3;
    public static final int Public_single_hot = 0x7f1000a4;
    public static final int RM_content1 = 0x7f1000a5;
    public static final int RM_content2 = 0x7f1000a6;
    public static final int RM_enter_music_name = 0x7f1000a7;
    public static final int RM_ex_hint = 0x7f1000a8;
    public static final int RM_old_rq = 0x7f1000a9;
    public static final int RM_send_rq = 0x7f1000aa;
    public static final int RM_title = 0x7f1000ab;
    public static final int RM_tnx_sent = 0x7f1000ac;
    /**
     * The 25 SM_ entries fill 0x7f1000ad to 0x7f1000c5 in text order: SM_1, SM_10 to SM_19, SM_2,
     * SM_20 to SM_25, then SM_3 to SM_9. SM_1 + 1 is 0x7f1000ae, which is SM_10, so a loop that
     * adds an offset to SM_1 would fetch the wrong strings. To reach them by number, list the
     * constants explicitly in an array.
     */
    public static final int SM_1 = 0x7f1000ad;
    public static final int SM_10 = 0x7f1000ae;
    public static final int SM_11 = 0x7f1000af;
    public static final int SM_12 = 0x7f1000b0;
    public static final int SM_13 = 0x7f1000b1;
    public static final int SM_14 = 0x7f1000b2;
    public static final int SM_15 = 0x7f1000b3;
    public static final int SM_16 = 0x7f1000b4;
    public static final int SM_17 = 0x7f1000b5;
    public static final int SM_18 = 0x7f1000b6;
    public static final int SM_19 = 0x7f1000b7;
    /**
     * SM_2 is 0x7f1000b8, eleven entries after SM_1 (0x7f1000ad). All ten two-digit names starting
     * with 1 sort between them.
     */
    public static final int SM_2 = 0x7f1000b8;
    public static final int SM_20 = 0x7f1000b9;
    public static final int SM_21 = 0x7f1000ba;
    public static final int SM_22 = 0x7f1000bb;
    public static final int SM_23 = 0x7f1000bc;
    public static final int SM_24 = 0x7f1000bd;
    public static final int SM_25 = 0x7f1000be;
    public static final int SM_3 = 0x7f1000bf;
    public static final int SM_4 = 0x7f1000c0;
    public static final int SM_5 = 0x7f1000c1;
    public static final int SM_6 = 0x7f1000c2;
    public static final int SM_7 = 0x7f1000c3;
    public static final int SM_8 = 0x7f1000c4;
    public static final int SM_9 = 0x7f1000c5;
    /**
     * S_content follows SM_9 because, at the second character, 'M' (0x4D) is below '_' (0x5F). The
     * ShufflePlayr_ names then follow S_title because 'h' (0x68) is above '_'.
     */
    public static final int S_content = 0x7f1000c6;
    public static final int S_title = 0x7f1000c7;
    public static final int ShufflePlayr_card_play_content = 0x7f1000c8;
    public static final int ShufflePlayr_card_play_title = 0x7f1000c9;
    public static final int Sp_title1 = 0x7f1000ca;
    public static final int Sp_title2 = 0x7f1000cb;
    public static final int Sp_try = 0x7f1000cc;
    public static final int St_contact_us = 0x7f1000cd;
    public static final int St_content = 0x7f1000ce;
    public static final int St_publish = 0x7f1000cf;
    public static final int St_support = 0x7f1000d0;
    public static final int St_title = 0x7f1000d1;
    public static final int Toast_enter_music_name = 0x7f1000d2;
    public static final int Toast_fail_connections = 0x7f1000d3;
    public static final int Toast_fav = 0x7f1000d4;
    public static final int Toast_like = 0x7f1000d5;
    public static final int Toast_locked = 0x7f1000d6;
    public static final int Toast_locked_vip = 0x7f1000d7;
    public static final int Toast_no_ads = 0x7f1000d8;
    public static final int Toast_no_app_to_open = 0x7f1000d9;
    public static final int Toast_no_result_found = 0x7f1000da;
    public static final int Toast_not_success_pay = 0x7f1000db;
    public static final int Toast_offline_toast = 0x7f1000dc;
    public static final int Toast_playlist_access = 0x7f1000dd;
    public static final int Toast_success_pay = 0x7f1000de;
    public static final int UUTV_bt = 0x7f1000df;
    public static final int UUTV_content1 = 0x7f1000e0;
    public static final int UUTV_content2 = 0x7f1000e1;
    public static final int UUTV_title = 0x7f1000e2;
    /**
     * The UUTV_ names come before these because their third character, 'T', is below 'V'. The UUV_
     * block covers 0x7f1000e3 to 0x7f1000e8.
     */
    public static final int UUV_ac_not_up = 0x7f1000e3;
    public static final int UUV_do_not_back = 0x7f1000e4;
    public static final int UUV_error = 0x7f1000e5;
    public static final int UUV_error_up = 0x7f1000e6;
    public static final int UUV_ex_login = 0x7f1000e7;
    public static final int UUV_success_upgrade = 0x7f1000e8;
    /**
     * UserPlayList_ follows every UUV_ name because, at the second character, uppercase 'U' (0x55)
     * is below lowercase 's' (0x73).
     */
    public static final int UserPlayList_Artist_following = 0x7f1000e9;
    public static final int UserPlayList_Fav_music_list = 0x7f1000ea;
    public static final int UserPlayList_follow = 0x7f1000eb;
    public static final int UserPlayList_more_info_for_shuffle = 0x7f1000ec;
    public static final int UserPlayList_more_info_for_user = 0x7f1000ed;
    public static final int UserPlayList_music = 0x7f1000ee;
    public static final int UserPlayList_my_playlist_title = 0x7f1000ef;
    /**
     * Version_name (0x7f1000f0) is the last name that starts with an uppercase letter. Every ID
     * from 0x7f1000f1 onward belongs to a name starting in lowercase.
     */
    public static final int Version_name = 0x7f1000f0;
    /**
     * Names beginning abc_, mtrl_ and common_google_play_services_ share this one index run with
     * the app's other names and have no separate range. The type byte 0x10 is the same for all of
     * them, so only the name tells the groups apart.
     */
    public static final int abc_action_bar_home_description = 0x7f1000f1;
    public static final int abc_action_bar_up_description = 0x7f1000f2;
    public static final int abc_action_menu_overflow_description = 0x7f1000f3;
    public static final int abc_action_mode_done = 0x7f1000f4;
    public static final int abc_activity_chooser_view_see_all = 0x7f1000f5;
    /**
     * abc_activitychooserview_choose_application follows abc_activity_chooser_view_see_all
     * because, where they first differ, '_' (0x5F) is below 'c' (0x63).
     */
    public static final int abc_activitychooserview_choose_application = 0x7f1000f6;
    public static final int abc_capital_off = 0x7f1000f7;
    public static final int abc_capital_on = 0x7f1000f8;
    public static final int abc_menu_alt_shortcut_label = 0x7f1000f9;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f1000fa;
    public static final int abc_menu_delete_shortcut_label = 0x7f1000fb;
    public static final int abc_menu_enter_shortcut_label = 0x7f1000fc;
    public static final int abc_menu_function_shortcut_label = 0x7f1000fd;
    public static final int abc_menu_meta_shortcut_label = 0x7f1000fe;
    public static final int abc_menu_shift_shortcut_label = 0x7f1000ff;
    public static final int abc_menu_space_shortcut_label = 0x7f100100;
    public static final int abc_menu_sym_shortcut_label = 0x7f100101;
    public static final int abc_prepend_shortcut_label = 0x7f100102;
    public static final int abc_search_hint = 0x7f100103;
    public static final int abc_searchview_description_clear = 0x7f100104;
    public static final int abc_searchview_description_query = 0x7f100105;
    public static final int abc_searchview_description_search = 0x7f100106;
    public static final int abc_searchview_description_submit = 0x7f100107;
    public static final int abc_searchview_description_voice = 0x7f100108;
    public static final int abc_shareactionprovider_share_with = 0x7f100109;
    public static final int abc_shareactionprovider_share_with_application = 0x7f10010a;
    public static final int abc_toolbar_collapse_description = 0x7f10010b;
    /**
     * about_vimoo (0x10c) comes after every abc_ name because 'c' is below 'o' at the third
     * character. action_settings comes next because 'b' is below 'c' at the second character.
     */
    public static final int about_vimoo = 0x7f10010c;
    public static final int action_settings = 0x7f10010d;
    public static final int app_name = 0x7f10010e;
    /**
     * appbar_scrolling_view_behavior follows app_name because, at the fourth character, '_' (0x5F)
     * is below 'b' (0x62).
     */
    public static final int appbar_scrolling_view_behavior = 0x7f10010f;
    public static final int bb_playlist = 0x7f100110;
    public static final int bb_profile = 0x7f100111;
    public static final int bb_search = 0x7f100112;
    public static final int bb_tv = 0x7f100113;
    public static final int bb_vimoo = 0x7f100114;
    public static final int best_friend = 0x7f100115;
    public static final int bottom_sheet_behavior = 0x7f100116;
    public static final int call_us = 0x7f100117;
    public static final int character_counter_content_description = 0x7f100118;
    public static final int character_counter_overflowed_content_description = 0x7f100119;
    public static final int character_counter_pattern = 0x7f10011a;
    public static final int chip_text = 0x7f10011b;
    public static final int clear_text_end_icon_content_description = 0x7f10011c;
    public static final int common_google_play_services_enable_button = 0x7f10011d;
    public static final int common_google_play_services_enable_text = 0x7f10011e;
    public static final int common_google_play_services_enable_title = 0x7f10011f;
    public static final int common_google_play_services_install_button = 0x7f100120;
    public static final int common_google_play_services_install_text = 0x7f100121;
    public static final int common_google_play_services_install_title = 0x7f100122;
    public static final int common_google_play_services_notification_channel_name = 0x7f100123;
    public static final int common_google_play_services_notification_ticker = 0x7f100124;
    public static final int common_google_play_services_unknown_issue = 0x7f100125;
    public static final int common_google_play_services_unsupported_text = 0x7f100126;
    public static final int common_google_play_services_update_button = 0x7f100127;
    public static final int common_google_play_services_update_text = 0x7f100128;
    public static final int common_google_play_services_update_title = 0x7f100129;
    /**
     * common_google_play_services_updating_text follows ..._update_title because, at the character
     * after "updat", 'e' is below 'i'.
     */
    public static final int common_google_play_services_updating_text = 0x7f10012a;
    public static final int common_google_play_services_wear_update_text = 0x7f10012b;
    public static final int common_open_on_phone = 0x7f10012c;
    public static final int common_signin_button_text = 0x7f10012d;
    public static final int common_signin_button_text_long = 0x7f10012e;
    /**
     * Each of these configuration-style names holds only the index of an entry. The value is read
     * at run time from the packaged resource table, so this class carries none of it.
     */
    public static final int default_web_client_id = 0x7f10012f;
    public static final int email_dialog_send_music = 0x7f100130;
    public static final int enter_your_new_password = 0x7f100131;
    public static final int enter_your_security_text = 0x7f100132;
    public static final int error_icon_content_description = 0x7f100133;
    public static final int exposed_dropdown_menu_content_description = 0x7f100134;
    public static final int fab_transformation_scrim_behavior = 0x7f100135;
    public static final int fab_transformation_sheet_behavior = 0x7f100136;
    public static final int fcm_fallback_notification_channel_label = 0x7f100137;
    public static final int firebase_database_url = 0x7f100138;
    public static final int fragments_albums = 0x7f100139;
    public static final int fragments_collocations = 0x7f10013a;
    public static final int fragments_find_your_fav_music = 0x7f10013b;
    public static final int fragments_get_vip_account = 0x7f10013c;
    public static final int fragments_logout = 0x7f10013d;
    /**
     * fragments_music_video (0x13e) comes before fragments_my_playlist (0x13f) because 'u' is
     * below 'y'. Likewise fragments_register_or_login (0x144) comes before fragments_rq_music
     * (0x145) because 'e' is below 'q'.
     */
    public static final int fragments_music_video = 0x7f10013e;
    public static final int fragments_my_playlist = 0x7f10013f;
    public static final int fragments_new_music = 0x7f100140;
    public static final int fragments_offline_mode = 0x7f100141;
    public static final int fragments_playlist = 0x7f100142;
    public static final int fragments_profile = 0x7f100143;
    public static final int fragments_register_or_login = 0x7f100144;
    public static final int fragments_rq_music = 0x7f100145;
    public static final int fragments_search_hint = 0x7f100146;
    public static final int fragments_search_music = 0x7f100147;
    public static final int fragments_share_app = 0x7f100148;
    public static final int fragments_support = 0x7f100149;
    public static final int fragments_trending_music = 0x7f10014a;
    public static final int fragments_tv = 0x7f10014b;
    public static final int fragments_vimoomusic_search = 0x7f10014c;
    public static final int gcm_defaultSenderId = 0x7f10014d;
    public static final int gcm_fallback_notification_channel_label = 0x7f10014e;
    public static final int google_api_key = 0x7f10014f;
    /**
     * google_app_id follows google_api_key because, where they first differ, 'i' is below 'p'.
     */
    public static final int google_app_id = 0x7f100150;
    public static final int google_crash_reporting_api_key = 0x7f100151;
    public static final int google_storage_bucket = 0x7f100152;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f100153;
    public static final int icon_content_description = 0x7f100154;
    public static final int list_co = 0x7f100155;
    public static final int logout_text = 0x7f100156;
    public static final int message = 0x7f100157;
    public static final int ml = 0x7f100158;
    public static final int mtrl_badge_numberless_content_description = 0x7f100159;
    public static final int mtrl_chip_close_icon_content_description = 0x7f10015a;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f10015b;
    /**
     * mtrl_picker_a11y_next_month comes before mtrl_picker_announce_current_selection because the
     * digit '1' (0x31) is below 'n'.
     */
    public static final int mtrl_picker_a11y_next_month = 0x7f10015c;
    public static final int mtrl_picker_a11y_prev_month = 0x7f10015d;
    public static final int mtrl_picker_announce_current_selection = 0x7f10015e;
    public static final int mtrl_picker_cancel = 0x7f10015f;
    public static final int mtrl_picker_confirm = 0x7f100160;
    public static final int mtrl_picker_date_header_selected = 0x7f100161;
    public static final int mtrl_picker_date_header_title = 0x7f100162;
    public static final int mtrl_picker_date_header_unselected = 0x7f100163;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f100164;
    public static final int mtrl_picker_invalid_format = 0x7f100165;
    public static final int mtrl_picker_invalid_format_example = 0x7f100166;
    public static final int mtrl_picker_invalid_format_use = 0x7f100167;
    public static final int mtrl_picker_invalid_range = 0x7f100168;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f100169;
    public static final int mtrl_picker_out_of_range = 0x7f10016a;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f10016b;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f10016c;
    public static final int mtrl_picker_range_header_selected = 0x7f10016d;
    public static final int mtrl_picker_range_header_title = 0x7f10016e;
    public static final int mtrl_picker_range_header_unselected = 0x7f10016f;
    public static final int mtrl_picker_save = 0x7f100170;
    public static final int mtrl_picker_text_input_date_hint = 0x7f100171;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f100172;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f100173;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f100174;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f100175;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f100176;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f100177;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f100178;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f100179;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f10017a;
    public static final int new_album = 0x7f10017b;
    public static final int new_music = 0x7f10017c;
    public static final int new_music_video = 0x7f10017d;
    /**
     * no (0x17e) and ok (0x17f) are adjacent, while yes is the final entry. Short common words end
     * up wherever their spelling puts them rather than being grouped together.
     */
    public static final int no = 0x7f10017e;
    public static final int ok = 0x7f10017f;
    public static final int password_toggle_content_description = 0x7f100180;
    public static final int path_password_eye = 0x7f100181;
    public static final int path_password_eye_mask_strike_through = 0x7f100182;
    public static final int path_password_eye_mask_visible = 0x7f100183;
    public static final int path_password_strike_through = 0x7f100184;
    public static final int pref_default_display_name = 0x7f100185;
    public static final int pref_description_social_recommendations = 0x7f100186;
    public static final int pref_header_data_sync = 0x7f100187;
    public static final int pref_header_general = 0x7f100188;
    public static final int pref_header_notifications = 0x7f100189;
    public static final int pref_ringtone_silent = 0x7f10018a;
    public static final int pref_title_add_friends_to_messages = 0x7f10018b;
    public static final int pref_title_display_name = 0x7f10018c;
    public static final int pref_title_new_message_notifications = 0x7f10018d;
    public static final int pref_title_ringtone = 0x7f10018e;
    public static final int pref_title_social_recommendations = 0x7f10018f;
    /**
     * pref_title_sync_frequency comes before pref_title_system_sync_settings because they first
     * differ at 'n' versus 's'.
     */
    public static final int pref_title_sync_frequency = 0x7f100190;
    public static final int pref_title_system_sync_settings = 0x7f100191;
    public static final int pref_title_vibrate = 0x7f100192;
    public static final int project_id = 0x7f100193;
    public static final int search_hint = 0x7f100194;
    public static final int search_menu_title = 0x7f100195;
    public static final int send_music = 0x7f100196;
    public static final int share = 0x7f100197;
    public static final int show_all = 0x7f100198;
    public static final int status_bar_notification_info_overflow = 0x7f100199;
    public static final int text_bt_album = 0x7f10019a;
    public static final int times_add_to_fav_offline = 0x7f10019b;
    public static final int title = 0x7f10019c;
    public static final int title_activity_settings = 0x7f10019d;
    public static final int title_co = 0x7f10019e;
    /**
     * tv_fragment_ArtistPage_artist_list comes before tv_fragment_other_artist because an
     * uppercase letter inside a name still ranks below any lowercase one: 'A' (0x41) is below 'o'
     * (0x6F).
     */
    public static final int tv_fragment_ArtistPage_artist_list = 0x7f10019f;
    public static final int tv_fragment_other_artist = 0x7f1001a0;
    public static final int tv_img_view_artist = 0x7f1001a1;
    public static final int tv_img_view_title = 0x7f1001a2;
    public static final int tv_img_view_title_en = 0x7f1001a3;
    public static final int tv_img_view_view = 0x7f1001a4;
    public static final int tv_video_player_name = 0x7f1001a5;
    public static final int tv_video_player_video = 0x7f1001a6;
    public static final int tv_video_player_video_en = 0x7f1001a7;
    public static final int tv_video_player_views = 0x7f1001a8;
    public static final int wifi_page = 0x7f1001a9;
    /**
     * This is the last entry: 0x7f1001aa has index 0x1aa, which is 426, so counting from
     * AD_call_us_VimooMusic at 0 the class holds 427 IDs with no gaps. A new name that sorts
     * between existing ones has no free index, so later values would have to move up to keep the
     * order. Every class holding an inlined copy would then need recompiling.
     */
    public static final int yes = 0x7f1001aa;
}
