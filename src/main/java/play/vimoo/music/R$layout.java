/*
 * Maps each layout name to a fixed int id, one public static final constant per layout, with no
 * methods and no mutable state. The values form one unbroken run from 0x7f0c0000 to 0x7f0c00cc,
 * rising by one per line in the order the names sort as plain strings, so the 205 constants hold
 * 205 distinct ids. Each is a compile-time constant, so Java copies its value into any class that
 * reads it by name, and such a class keeps the old number until it is rebuilt against a changed
 * value here.
 */
package play.vimoo.music;

/**
 * Final and made only of static fields, so it acts purely as a namespace: nothing in it needs an
 * instance, though Java still supplies the implicit public no-argument constructor.
 */
public final class R$layout {
    /**
     * Under the platform's resource-id layout, 0x7f in the top byte marks the app's own package,
     * 0x0c in the next byte is the type every entry here shares, and the low 16 bits are the entry
     * index, so a_fragment_home is entry 0. The a_fragment_ names and a_master_activity take
     * indices 0 to 5, ahead of abc_, because '_' (0x5F) sorts below 'b' (0x62).
     */
    public static final int a_fragment_home                      = 0x7f0c0000;
    public static final int a_fragment_playlist                  = 0x7f0c0001;
    public static final int a_fragment_profile                   = 0x7f0c0002;
    public static final int a_fragment_search                    = 0x7f0c0003;
    public static final int a_fragment_tv                        = 0x7f0c0004;
    public static final int a_master_activity                    = 0x7f0c0005;
    /**
     * The abc_ run fills indices 0x06 to 0x21, 28 entries, and plain string order decides within
     * it. For example, abc_action_menu_item_layout (0x08) comes before abc_action_menu_layout
     * (0x09) because 'i' sorts before 'l'. In the same way abc_action_mode_bar (0x0a) comes before
     * abc_activity_chooser_view (0x0c) because "actio" sorts before "activ".
     */
    public static final int abc_action_bar_title_item             = 0x7f0c0006;
    public static final int abc_action_bar_up_container           = 0x7f0c0007;
    public static final int abc_action_menu_item_layout           = 0x7f0c0008;
    public static final int abc_action_menu_layout                = 0x7f0c0009;
    public static final int abc_action_mode_bar                   = 0x7f0c000a;
    public static final int abc_action_mode_close_item_material    = 0x7f0c000b;
    public static final int abc_activity_chooser_view             = 0x7f0c000c;
    public static final int abc_activity_chooser_view_list_item    = 0x7f0c000d;
    public static final int abc_alert_dialog_button_bar_material   = 0x7f0c000e;
    public static final int abc_alert_dialog_material             = 0x7f0c000f;
    public static final int abc_alert_dialog_title_material       = 0x7f0c0010;
    public static final int abc_cascading_menu_item_layout        = 0x7f0c0011;
    public static final int abc_dialog_title_material             = 0x7f0c0012;
    public static final int abc_expanded_menu_layout              = 0x7f0c0013;
    public static final int abc_list_menu_item_checkbox           = 0x7f0c0014;
    public static final int abc_list_menu_item_icon               = 0x7f0c0015;
    public static final int abc_list_menu_item_layout             = 0x7f0c0016;
    public static final int abc_list_menu_item_radio              = 0x7f0c0017;
    public static final int abc_popup_menu_header_item_layout     = 0x7f0c0018;
    public static final int abc_popup_menu_item_layout            = 0x7f0c0019;
    public static final int abc_screen_content_include            = 0x7f0c001a;
    public static final int abc_screen_simple                     = 0x7f0c001b;
    public static final int abc_screen_simple_overlay_action_mode  = 0x7f0c001c;
    public static final int abc_screen_toolbar                    = 0x7f0c001d;
    public static final int abc_search_dropdown_item_icons_2line   = 0x7f0c001e;
    public static final int abc_search_view                       = 0x7f0c001f;
    public static final int abc_select_dialog_material            = 0x7f0c0020;
    public static final int abc_tooltip                           = 0x7f0c0021;
    /**
     * From here the names without a shared prefix mix with the prefixed runs purely by spelling.
     * access_to_chat (0x22) comes before acivity_support (0x23), which comes before activity_about
     * (0x24), because their third letters 'c', 'i' and 't' rise in that order.
     */
    public static final int access_to_chat                       = 0x7f0c0022;
    public static final int acivity_support                      = 0x7f0c0023;
    public static final int activity_about                      = 0x7f0c0024;
    public static final int activity_artist_page                = 0x7f0c0025;
    public static final int activity_forgot_password            = 0x7f0c0026;
    public static final int activity_list_music                 = 0x7f0c0027;
    public static final int activity_login                      = 0x7f0c0028;
    public static final int activity_more_setting               = 0x7f0c0029;
    public static final int activity_register                   = 0x7f0c002a;
    public static final int activity_reguest_music              = 0x7f0c002b;
    public static final int activity_setting                    = 0x7f0c002c;
    public static final int activity_user_playlists             = 0x7f0c002d;
    /**
     * alert_dl_album and alert_dl_track differ only in the word after dl_, so 'a' before 't' gives
     * them 0x2e and 0x2f.
     */
    public static final int alert_dl_album                     = 0x7f0c002e;
    public static final int alert_dl_track                     = 0x7f0c002f;
    /**
     * The card_view ids sort as strings, not as numbers. card_view itself takes 0x30 because a
     * name sorts before every longer name that extends it. card_view_10_tv through
     * card_view_13_messages then take 0x31 to 0x34, ahead of card_view_2 at 0x35, since "1" sorts
     * below "2" whatever follows.
     */
    public static final int card_view                           = 0x7f0c0030;
    public static final int card_view_10_tv                     = 0x7f0c0031;
    public static final int card_view_11_tools                  = 0x7f0c0032;
    public static final int card_view_12_friend                 = 0x7f0c0033;
    public static final int card_view_13_messages               = 0x7f0c0034;
    public static final int card_view_2                         = 0x7f0c0035;
    public static final int card_view_3                         = 0x7f0c0036;
    public static final int card_view_4_c                       = 0x7f0c0037;
    public static final int card_view_7_three                   = 0x7f0c0038;
    public static final int card_view_8                       = 0x7f0c0039;
    public static final int card_view_9                      = 0x7f0c003a;
    /**
     * The digit-suffixed card_view names all come before card_view_artist (0x3b) because digits
     * (0x30 to 0x39) sort below lowercase letters.
     */
    public static final int card_view_artist                    = 0x7f0c003b;
    public static final int card_view_djs                      = 0x7f0c003c;
    public static final int card_view_just_title              = 0x7f0c003d;
    public static final int card_view_live_tv                 = 0x7f0c003e;
    public static final int card_view_pay                    = 0x7f0c003f;
    /**
     * card_view_popular (0x40) follows card_view_pay (0x3f) because "pa" sorts before "po".
     */
    public static final int card_view_popular                 = 0x7f0c0040;
    public static final int card_view_shuffle_play              = 0x7f0c0041;
    public static final int card_view_slider_artist            = 0x7f0c0042;
    /**
     * The chat_ run spans 0x43 to 0x4b, nine entries. chat_search_option, chat_select_city and
     * chat_send_image end it in that order because "sea" < "sel" < "sen".
     */
    public static final int chat_activity                     = 0x7f0c0043;
    public static final int chat_choose_crash                = 0x7f0c0044;
    public static final int chat_crash_profile                = 0x7f0c0045;
    public static final int chat_friend_list                  = 0x7f0c0046;
    public static final int chat_message_area                 = 0x7f0c0047;
    public static final int chat_rigester                     = 0x7f0c0048;
    public static final int chat_search_option                = 0x7f0c0049;
    public static final int chat_select_city                = 0x7f0c004a;
    public static final int chat_send_image               = 0x7f0c004b;
    public static final int custom_dialog                    = 0x7f0c004c;
    /**
     * The design_ run spans 0x4d to 0x5b, 15 entries. design_navigation_item is followed directly
     * by its _header, _separator and _subheader forms at 0x55 to 0x57, because each of those
     * extends the shorter name and nothing sorts between them.
     */
    public static final int design_bottom_navigation_item            = 0x7f0c004d;
    public static final int design_bottom_sheet_dialog               = 0x7f0c004e;
    public static final int design_layout_snackbar                   = 0x7f0c004f;
    public static final int design_layout_snackbar_include            = 0x7f0c0050;
    public static final int design_layout_tab_icon                   = 0x7f0c0051;
    public static final int design_layout_tab_text                   = 0x7f0c0052;
    public static final int design_menu_item_action_area             = 0x7f0c0053;
    public static final int design_navigation_item                   = 0x7f0c0054;
    public static final int design_navigation_item_header            = 0x7f0c0055;
    public static final int design_navigation_item_separator         = 0x7f0c0056;
    public static final int design_navigation_item_subheader         = 0x7f0c0057;
    public static final int design_navigation_menu                   = 0x7f0c0058;
    public static final int design_navigation_menu_item              = 0x7f0c0059;
    public static final int design_text_input_end_icon               = 0x7f0c005a;
    public static final int design_text_input_start_icon             = 0x7f0c005b;
    /**
     * The dialog_ run takes 0x5c to 0x65, ten entries. dialog_call_us comes first because "ca"
     * sorts before "ch".
     */
    public static final int dialog_call_us                 = 0x7f0c005c;
    public static final int dialog_chat_charge_coin         = 0x7f0c005d;
    public static final int dialog_chat_report_user        = 0x7f0c005e;
    public static final int dialog_enter_in_code           = 0x7f0c005f;
    public static final int dialog_music_text              = 0x7f0c0060;
    public static final int dialog_offline_mode            = 0x7f0c0061;
    public static final int dialog_remove_ads              = 0x7f0c0062;
    public static final int dialog_send_music              = 0x7f0c0063;
    public static final int dialog_show_vip                = 0x7f0c0064;
    public static final int dialog_support_user            = 0x7f0c0065;
    public static final int go_to_vip                      = 0x7f0c0066;
    public static final int how_dl_music                   = 0x7f0c0067;
    public static final int inner_button_details           = 0x7f0c0068;
    public static final int inner_page_details             = 0x7f0c0069;
    public static final int inner_toolsbar                 = 0x7f0c006a;
    public static final int invite_activity               = 0x7f0c006b;
    public static final int layout_music_player            = 0x7f0c006c;
    public static final int layout_mvideo_player           = 0x7f0c006d;
    /**
     * The md_ run covers 0x6e to 0x7e, 17 entries. The md_dialog_ names precede md_listitem
     * because 'd' sorts before 'l', and the five md_stub_ names close the run.
     */
    public static final int md_dialog_basic                 = 0x7f0c006e;
    public static final int md_dialog_custom               = 0x7f0c006f;
    public static final int md_dialog_input                = 0x7f0c0070;
    public static final int md_dialog_list                 = 0x7f0c0071;
    public static final int md_dialog_progress             = 0x7f0c0072;
    public static final int md_dialog_progress_indeterminate = 0x7f0c0073;
    public static final int md_dialog_progress_indeterminate_horizontal = 0x7f0c0074;
    public static final int md_listitem                    = 0x7f0c0075;
    public static final int md_listitem_multichoice        = 0x7f0c0076;
    public static final int md_listitem_singlechoice       = 0x7f0c0077;
    public static final int md_simplelist_item             = 0x7f0c0078;
    public static final int md_stub_actionbuttons          = 0x7f0c0079;
    public static final int md_stub_inputpref              = 0x7f0c007a;
    public static final int md_stub_progress               = 0x7f0c007b;
    public static final int md_stub_progress_indeterminate = 0x7f0c007c;
    public static final int md_stub_progress_indeterminate_horizontal = 0x7f0c007d;
    public static final int md_stub_titleframe             = 0x7f0c007e;
    /**
     * The mtrl_ run covers 0x7f to 0x9a, 28 entries, and runs straight on from md_ because "md"
     * sorts before "mt".
     */
    public static final int mtrl_alert_dialog              = 0x7f0c007f;
    public static final int mtrl_alert_dialog_actions       = 0x7f0c0080;
    public static final int mtrl_alert_dialog_title         = 0x7f0c0081;
    public static final int mtrl_alert_select_dialog_item   = 0x7f0c0082;
    public static final int mtrl_alert_select_dialog_multichoice = 0x7f0c0083;
    public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0c0084;
    public static final int mtrl_calendar_day               = 0x7f0c0085;
    /**
     * An underscore sorts below every lowercase letter, so mtrl_calendar_day_of_week (0x86)
     * precedes mtrl_calendar_days_of_week (0x87), since '_' is 0x5F and 's' is 0x73. The same rule
     * places mtrl_calendar_month_navigation (0x8b) before mtrl_calendar_months (0x8c).
     */
    public static final int mtrl_calendar_day_of_week       = 0x7f0c0086;
    public static final int mtrl_calendar_days_of_week      = 0x7f0c0087;
    public static final int mtrl_calendar_horizontal       = 0x7f0c0088;
    public static final int mtrl_calendar_month             = 0x7f0c0089;
    public static final int mtrl_calendar_month_labeled     = 0x7f0c008a;
    public static final int mtrl_calendar_month_navigation  = 0x7f0c008b;
    public static final int mtrl_calendar_months            = 0x7f0c008c;
    public static final int mtrl_calendar_vertical         = 0x7f0c008d;
    public static final int mtrl_calendar_year             = 0x7f0c008e;
    public static final int mtrl_layout_snackbar           = 0x7f0c008f;
    public static final int mtrl_layout_snackbar_include   = 0x7f0c0090;
    public static final int mtrl_picker_actions            = 0x7f0c0091;
    public static final int mtrl_picker_dialog             = 0x7f0c0092;
    public static final int mtrl_picker_fullscreen         = 0x7f0c0093;
    public static final int mtrl_picker_header_dialog      = 0x7f0c0094;
    public static final int mtrl_picker_header_fullscreen  = 0x7f0c0095;
    public static final int mtrl_picker_header_selection_text = 0x7f0c0096;
    public static final int mtrl_picker_header_title_text  = 0x7f0c0097;
    public static final int mtrl_picker_header_toggle      = 0x7f0c0098;
    public static final int mtrl_picker_text_input_date    = 0x7f0c0099;
    public static final int mtrl_picker_text_input_date_range = 0x7f0c009a;
    /**
     * new_password (0x9b) precedes news (0x9c) for the same underscore-below-letter reason, and
     * news precedes no_internet_co because 'e' sorts before 'o'.
     */
    public static final int new_password                   = 0x7f0c009b;
    public static final int news                           = 0x7f0c009c;
    public static final int no_internet_co                 = 0x7f0c009d;
    /**
     * The notification_ run spans 0x9e to 0xac, 15 entries. Within it,
     * notification_template_big_media_custom (0xa3) sorts before
     * notification_template_big_media_narrow (0xa4) because 'c' comes before 'n'.
     */
    public static final int notification_action                  = 0x7f0c009e;
    public static final int notification_action_tombstone         = 0x7f0c009f;
    public static final int notification_media_action             = 0x7f0c00a0;
    public static final int notification_media_cancel_action      = 0x7f0c00a1;
    public static final int notification_template_big_media       = 0x7f0c00a2;
    public static final int notification_template_big_media_custom = 0x7f0c00a3;
    public static final int notification_template_big_media_narrow = 0x7f0c00a4;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c00a5;
    public static final int notification_template_custom_big       = 0x7f0c00a6;
    public static final int notification_template_icon_group       = 0x7f0c00a7;
    public static final int notification_template_lines_media       = 0x7f0c00a8;
    public static final int notification_template_media             = 0x7f0c00a9;
    public static final int notification_template_media_custom      = 0x7f0c00aa;
    public static final int notification_template_part_chronometer  = 0x7f0c00ab;
    public static final int notification_template_part_time         = 0x7f0c00ac;
    /**
     * now_playing (0xad) follows the whole notification_ run because "not" sorts before "now".
     */
    public static final int now_playing                           = 0x7f0c00ad;
    public static final int row_dl_album                           = 0x7f0c00ae;
    public static final int select_dialog_item_material             = 0x7f0c00af;
    public static final int select_dialog_multichoice_material      = 0x7f0c00b0;
    public static final int select_dialog_singlechoice_material     = 0x7f0c00b1;
    public static final int splash_screan                          = 0x7f0c00b2;
    public static final int support_simple_spinner_dropdown_item    = 0x7f0c00b3;
    public static final int take_user_to                           = 0x7f0c00b4;
    /**
     * The test_ run spans 0xb5 to 0xbb, seven entries. text_view_ follows it because "tes" sorts
     * before "tex".
     */
    public static final int test_action_chip                       = 0x7f0c00b5;
    public static final int test_design_checkbox                   = 0x7f0c00b6;
    public static final int test_reflow_chipgroup                   = 0x7f0c00b7;
    public static final int test_toolbar                            = 0x7f0c00b8;
    public static final int test_toolbar_custom_background          = 0x7f0c00b9;
    public static final int test_toolbar_elevation                  = 0x7f0c00ba;
    public static final int test_toolbar_surface                    = 0x7f0c00bb;
    public static final int text_view_with_line_height_from_appearance = 0x7f0c00bc;
    public static final int text_view_with_line_height_from_layout     = 0x7f0c00bd;
    public static final int text_view_with_line_height_from_style      = 0x7f0c00be;
    public static final int text_view_with_theme_line_height           = 0x7f0c00bf;
    /**
     * text_view_without_line_height ends its group at 0xc0 because "with_" sorts before "witho",
     * with '_' below 'o'.
     */
    public static final int text_view_without_line_height              = 0x7f0c00c0;
    public static final int toolsbar                               = 0x7f0c00c1;
    public static final int tv_activity                            = 0x7f0c00c2;
    public static final int tv_img_viewer                          = 0x7f0c00c3;
    public static final int tv_video_player                          = 0x7f0c00c4;
    /**
     * update_app_activity (0xc5) precedes upgrade_user_to_vip (0xc6) because 'd' sorts before 'g'
     * at the third letter.
     */
    public static final int update_app_activity = 0x7f0c00c5;
    public static final int upgrade_user_to_vip = 0x7f0c00c6;
    public static final int vip_item = 0x7f0c00c7;
    public static final int web_view_for_tv  = 0x7f0c00c8;
    public static final int web_view_ly      = 0x7f0c00c9;
    public static final int wifi_activity    = 0x7f0c00ca;
    public static final int xxx_fail         = 0x7f0c00cb;
    /**
     * The table ends here at entry 0xcc, index 204. Each constant is just the literal it is given,
     * so editing or reordering lines changes nothing else, and the ids stay distinct only while no
     * literal repeats.
     */
    public static final int xxx_force_update = 0x7f0c00cc;
}
