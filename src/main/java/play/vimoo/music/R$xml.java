/*
 * Maps each XML resource name to its int ID, with type byte 0x13 and 11 entries, indexes 0 to 10,
 * in name order.
 */
package play.vimoo.music;

public final class R$xml {
    public static final int network_security_config = 0x7f130000;
    public static final int pref_data_sync = 0x7f130001;
    public static final int pref_general = 0x7f130002;
    public static final int pref_headers = 0x7f130003;
    public static final int pref_notification = 0x7f130004;
    public static final int setting = 0x7f130005;
    public static final int standalone_badge = 0x7f130006;
    /**
     * standalone_badge (0x7f130006) precedes the longer names it is a prefix of.
     */
    public static final int standalone_badge_gravity_bottom_end = 0x7f130007;
    public static final int standalone_badge_gravity_bottom_start = 0x7f130008;
    public static final int standalone_badge_gravity_top_start = 0x7f130009;
    public static final int standalone_badge_offset = 0x7f13000a;
}
