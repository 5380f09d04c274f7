/*
 * Supplies composing presenters on demand by taking a mail repository from its provider and
 * handing it to the module's presenter method, rejecting a null result.
 */
package app.composing;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.composing.ComposingPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComposingPresenter_Factory implements Factory<ComposingPresenter> {
  public final ComposingPresenterModule module;

  public final Provider<MailRepository> repositoryProvider;

  public ComposingPresenter_Factory(
      ComposingPresenterModule module, Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ComposingPresenter get() {
    // Fetches the repository and builds a new presenter on every call, so any caching has to
    // happen in whoever wraps this factory.
    return providePresenterInstance(module, repositoryProvider.get());
  }

  public static ComposingPresenter_Factory create(
      ComposingPresenterModule module, Provider<MailRepository> repositoryProvider) {
    return new ComposingPresenter_Factory(module, repositoryProvider);
  }

  public static ComposingPresenter providePresenterInstance(
      ComposingPresenterModule module, MailRepository repository) {
    // Throws a NullPointerException with this message if the module returns null, so callers never
    // receive a null presenter.
    return Preconditions.checkNotNull(
        module.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
