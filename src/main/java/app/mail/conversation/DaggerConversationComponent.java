/*
 * Wires the conversation screen's dependencies. The Builder requires a ConversationModule and an
 * AppComponent. initialize then chains a provider that fetches MailRepository from the
 * AppComponent into the presenter factory, wrapped in DoubleCheck. inject binds the resulting
 * presenter to the fragment through ActivityPresenterBinder, so the order is build, then inject.
 */
package app.mail.conversation;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.detail.conversation.ConversationFragment;

import app.di.AppComponent;
import app.mvp.ActivityPresenterBinder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerConversationComponent implements ConversationComponent {
  public Provider<MailRepository> repositoryProvider;

  public Provider<ConversationPresenter> presenterProvider;

  public DaggerConversationComponent(ConversationModule conversationModuleParam,
      AppComponent appComponentParam) {
    initialize(conversationModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  public final void initialize(final ConversationModule conversationModuleParam,
      final AppComponent appComponentParam) {
    this.repositoryProvider = new MailRepositoryProvider(appComponentParam);
    // DoubleCheck builds the presenter once and returns that same instance for every later inject
    // on this component.
    this.presenterProvider = DoubleCheck.provider(ConversationPresenter_Factory.create(conversationModuleParam, repositoryProvider));
  }

  @Override
  public void inject(ConversationFragment fragment) {
    injectFragment(fragment);
  }

  public final ConversationFragment injectFragment(ConversationFragment instance) {
    // The fragment receives its presenter here; the builder checks run before this, so both module
    // and AppComponent are present.
    ActivityPresenterBinder.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static final class Builder {
    public ConversationModule conversationModule;

    public AppComponent appComponent;

    public Builder() {
    }

    public ConversationComponent build() {
      // build throws IllegalStateException if either setter was not called.
      Preconditions.checkBuilderRequirement(conversationModule, ConversationModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerConversationComponent(conversationModule, appComponent);
    }

    public Builder conversationModule(ConversationModule conversationModule) {
      // Setters reject null at once with a NullPointerException rather than at build time.
      this.conversationModule = Preconditions.checkNotNull(conversationModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  public static class MailRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent appComponent;

    public MailRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MailRepository get() {
      // Pulls the repository from the AppComponent each time and throws a NullPointerException
      // with the message below if it returns null.
      return Preconditions.checkNotNull(appComponent.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
