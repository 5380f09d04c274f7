/*
 * Decides per topic and event whether a posted event gets delivered.
 */
package e.b0.a.events;

public interface EventFilter {
    boolean accept(String topic, Object event);
}
