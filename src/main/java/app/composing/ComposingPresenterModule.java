/*
 * Keeps the composing view given at construction and builds a new presenter from it, a passed-in
 * mail repository and the shared app scheduler provider.
 */
package app.composing;

import com.galtavel.app.data.source.MailRepository;
import com.galtavel.app.module.composing.ComposingPresenter;

import app.format.AppSchedulerProvider;

/** Module to provide [ComposingPresenter] instances */
public class ComposingPresenterModule {

    public final ComposingView view;

    public ComposingPresenterModule(ComposingView view) {
        this.view = view;
    }

    public ComposingPresenter providePresenter(MailRepository repository) {
        return new ComposingPresenter(repository, view, AppSchedulerProvider.getInstance());
    }
}
