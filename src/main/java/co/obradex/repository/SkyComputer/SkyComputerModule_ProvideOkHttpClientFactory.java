/*
 * Adapts SkyComputerModule.provideOkHttpClient to a Dagger Factory, so the component can wrap it
 * in DoubleCheck and pass it to the repository factory.
 */
package co.obradex.repository.SkyComputer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class SkyComputerModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final SkyComputerModule module;

  public SkyComputerModule_ProvideOkHttpClientFactory(SkyComputerModule module) {
    this.module = module;
  }

  /**
   * Calls the module on every get, and the caching lives in the DoubleCheck wrapper. A null return
   * throws instead of being handed out.
   */
  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(SkyComputerModule module) {
    return new SkyComputerModule_ProvideOkHttpClientFactory(module);
  }

  /** Proxies {@link SkyComputerModule#provideOkHttpClient()}. */
  public static OkHttpClient proxyProvideOkHttpClient(SkyComputerModule instance) {
    // Calls the module directly, without the null check that get applies.
    return instance.provideOkHttpClient();
  }
}
