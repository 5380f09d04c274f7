/*
 * Supplies ConversationPresenter instances for injection. get() resolves the mail repository from
 * its provider on each call and has ConversationModule build the presenter around the module's
 * view.
 */
package app.mail.conversation;

import com.galtavel.app.data.source.MailRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConversationPresenter_Factory implements Factory<ConversationPresenter> {
  public final ConversationModule module;

  public final Provider<MailRepository> repositoryProvider;

  public ConversationPresenter_Factory(ConversationModule module,
      Provider<MailRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ConversationPresenter get() {
    return provideConversationPresenter(module, repositoryProvider.get());
  }

  /**
   * Only stores the module and provider; resolution waits for get().
   */
  public static ConversationPresenter_Factory create(ConversationModule module,
      Provider<MailRepository> repositoryProvider) {
    return new ConversationPresenter_Factory(module, repositoryProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the module returns null.
   */
  public static ConversationPresenter provideConversationPresenter(ConversationModule instance,
      MailRepository mailRepository) {
    return Preconditions.checkNotNull(instance.providePresenter(mailRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
