/*
 * Builds the composing screen's objects: a builder collects the presenter module and app
 * component, the constructor wires the providers, and inject binds a presenter to an activity. The
 * repository comes from the app component through a small adapter provider. The presenter provider
 * is wrapped by Dagger's DoubleCheck, so each component instance builds at most one presenter.
 */
package app.composing;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.composing.ComposingActivity;
import com.galtavel.app.module.composing.ComposingPresenter;

import app.di.AppComponent;
import app.mvp.ActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerComposingComponent implements ComposingComponent {
  public Provider<MailRepository> repositoryProvider;

  public Provider<ComposingPresenter> presenterProvider;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Must run before any inject call, which the constructor ensures. The repository provider is
   * assigned first because the presenter factory is created from it.
   */
  public final void initialize(final ComposingPresenterModule module, final AppComponent appComponent) {
    this.repositoryProvider = new ComposingRepositoryProvider(appComponent);
    this.presenterProvider =
        DoubleCheck.provider(
            ComposingPresenter_Factory.create(
                module,
                repositoryProvider));
  }

  @Override
  public void inject(ComposingActivity activity) {
    injectActivity(activity);
  }

  public final ComposingActivity injectActivity(ComposingActivity instance) {
    // Because of the caching wrapper, injecting several activities through one component binds the
    // same presenter instance to each.
    ActivityInjector.bindPresenter(instance, presenterProvider.get());
    return instance;
  }

  public DaggerComposingComponent(ComposingPresenterModule module, AppComponent appComponent) {

    initialize(module, appComponent);
  }

  public static final class Builder {
    public ComposingPresenterModule module;

    public AppComponent appComponent;

    public Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder module(ComposingPresenterModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public ComposingComponent build() {
      // Throws IllegalStateException when either input was never set. The setters above already
      // reject null with a NullPointerException.
      Preconditions.checkBuilderRequirement(module, ComposingPresenterModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerComposingComponent(module, appComponent);
    }
  }

  public static class ComposingRepositoryProvider implements Provider<MailRepository> {
    public final AppComponent component;

    public ComposingRepositoryProvider(AppComponent component) {
      this.component = component;
    }

    /**
     * Asks the app component for the repository on every call and fails with a
     * NullPointerException if it returns null.
     */
    @Override
    public MailRepository get() {
      return Preconditions.checkNotNull(
          component.getMailRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
