/*
 * Read-only contract for seven boolean flags, one getter each.
 */
package unnamed;

public interface FlagSource {
    boolean isFlagOne();
    boolean isFlagTwo();
    boolean isFlagThree();
    boolean isFlagFour();
    boolean isFlagFive();
    boolean isFlagSix();
    boolean isFlagSeven();
}
