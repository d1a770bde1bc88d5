/*
 * Two boolean checks, isAllowed and isEnabled, for implementations to answer.
 */
package unnamed;

public interface FeatureFlags3 {

    boolean isAllowed();

    boolean isEnabled();
}
