/*
 * Gives the two menu resources int ids under type byte 0x0d.
 */
package play.vimoo.music;

public final class R$menu {
    public static final int bottom_bar_item = 0x7f0d0000;
    public static final int other_setting_item = 0x7f0d0001;
}
