/*
 * Exposes a FlagSet through the Provider interface: the no-argument constructor wraps a
 * FlagSetFactory, and isFeatureEnabled asks INSTANCE for it and returns isOn.
 */
package unnamed;

public final class FeatureFlagProvider implements Provider {

    public static FeatureFlagProvider INSTANCE = new FeatureFlagProvider();

    public final Provider<FlagSet> provider;

    public FeatureFlagProvider() {
        this(Providers.of(new FlagSetFactory()));
    }

    public FeatureFlagProvider(Provider<FlagSet> provider) {
        this.provider = Providers.wrap(provider);
    }

    public static boolean isFeatureEnabled() {
        return ((FlagSet) INSTANCE.get()).isOn();
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
