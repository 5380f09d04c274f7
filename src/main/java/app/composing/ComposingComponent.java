/*
 * Declares the one call through which a composing activity receives its injected presenter.
 */
package app.composing;

import com.galtavel.app.module.composing.ComposingActivity;

/** Component of [ComposingActivity] */
public interface ComposingComponent {

    void inject(ComposingActivity activity);
}
