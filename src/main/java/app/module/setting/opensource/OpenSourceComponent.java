package app.module.setting.opensource;

/**
 * Injects the open-source presenter into its activity.
 */
public interface OpenSourceComponent {

    void inject(OpenSourceActivity activity);
}
