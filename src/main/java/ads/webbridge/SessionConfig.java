/*
 * Mutable holder with one public flag, enabled, false until set.
 */
package ads.webbridge;

public class SessionConfig {

    public boolean enabled;
}
