package app.module.event.eventview.di;

/**
 * Type returned by the builder, so callers only see inject().
 */
public interface EventViewInjector {
    void inject(EventViewActivity eventViewActivity);
}
