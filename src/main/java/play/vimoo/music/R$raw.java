/*
 * Holds one raw resource id, entry 0 under type byte 0x0f.
 */
package play.vimoo.music;

public final class R$raw {
    public static final int vimoo = 0x7f0f0000;
}
