/*
 * Exposes boolean feature flags as static methods that all read from one shared instance. That
 * instance implements Provider by passing get() on to a wrapped provider, which goes through
 * Providers.memoize at construction; the no-argument constructor wraps a fixed DefaultFlagSource.
 */
package unnamed;

public final class FeatureFlags2 implements Provider<FlagSource> {

    /**
     * Public and non-final, so reassigning it changes the source that every static flag method
     * reads.
     */
    public static FeatureFlags2 instance = new FeatureFlags2();

    public final Provider<FlagSource> flagSourceProvider;

    public FeatureFlags2() {
        this(Providers.ofInstance(new DefaultFlagSource()));
    }

    public FeatureFlags2(Provider<FlagSource> flagSourceProvider) {
        this.flagSourceProvider = Providers.memoize(flagSourceProvider);
    }

    public static boolean isFeatureOne() {
        return instance.get().isFeatureOne();
    }

    public static boolean isFeatureTwo() {
        return instance.get().isFeatureTwo();
    }

    public static boolean isFeatureThree() {
        return instance.get().isFeatureThree();
    }

    public static boolean isFeatureFour() {
        return instance.get().isFeatureFour();
    }

    public static boolean isFeatureFive() {
        return instance.get().isFeatureFive();
    }

    public static boolean isFeatureSix() {
        return instance.get().isFeatureSix();
    }

    public static boolean isFeatureSeven() {
        return instance.get().isFeatureSeven();
    }

    @Override
    public final FlagSource get() {
        return flagSourceProvider.get();
    }
}
