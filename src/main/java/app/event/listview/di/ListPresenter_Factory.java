/*
 * Builds ListPresenter instances. get fetches a repository from the provider each time and hands
 * it, with the module, to the static provideListPresenter. That method delegates to
 * ListModule.providePresenter and rejects a null return. create only calls the constructor, and
 * ListComponentImpl uses it; the static method also serves callers that already hold a repository.
 */
package app.event.listview.di;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ListPresenter_Factory implements Factory<ListPresenter> {
  private final ListModule module;

  private final Provider<MailRepository> repositoryProvider;

  public ListPresenter_Factory(ListModule module, Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ListPresenter get() {
    return provideListPresenter(module, repositoryProvider.get());
  }

  public static ListPresenter_Factory create(ListModule module,
      Provider<MailRepository> repositoryProvider) {
    return new ListPresenter_Factory(module, repositoryProvider);
  }

  public static ListPresenter provideListPresenter(ListModule instance,
      MailRepository repository) {
    return Preconditions.checkNotNull(instance.providePresenter(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
