/*
 * Exposes a TimingValue through the Provider interface: the no-argument constructor wraps a
 * TimingFactory, and getDuration asks INSTANCE for it and returns value.
 */
package unnamed;

public final class TimingProvider implements Provider {

    public static TimingProvider INSTANCE = new TimingProvider();

    public final Provider<TimingValue> provider;

    public TimingProvider() {
        this(Providers.of(new TimingFactory()));
    }

    public TimingProvider(Provider<TimingValue> provider) {
        this.provider = Providers.wrap(provider);
    }

    public static long getDuration() {
        return ((TimingValue) INSTANCE.get()).value();
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
