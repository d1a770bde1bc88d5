/*
 * Gives static access to feature flags: isFeatureOne and isFeatureTwo read the shared INSTANCE,
 * whose get() forwards to a delegate Provider that the constructors pass through
 * Providers.memoize.
 */
package unnamed;

public final class FeatureFlags implements Provider {

    public static FeatureFlags INSTANCE = new FeatureFlags();
    public final Provider<FeatureFlagValues> delegate;

    public FeatureFlags() {
        this(Providers.memoize(new FeatureFlagValuesProvider()));
    }

    public FeatureFlags(Provider<FeatureFlagValues> delegate) {
        this.delegate = Providers.memoize(delegate);
    }

    /**
     * Returns whether feature one is enabled.
     */
    public static boolean isFeatureOne() {
        // get() returns Object because the raw Provider is implemented, so a delegate yielding
        // anything but FeatureFlagValues makes this cast throw ClassCastException.
        return ((FeatureFlagValues) INSTANCE.get()).isFeatureOne();
    }

    /**
     * Returns whether feature two is enabled.
     */
    public static boolean isFeatureTwo() {
        return ((FeatureFlagValues) INSTANCE.get()).isFeatureTwo();
    }

    @Override
    public final Object get() {
        return delegate.get();
    }
}
