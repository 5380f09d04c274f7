/*
 * Adds nothing to SessionProvider; it only gives that class a concrete subclass.
 */
package ads.webbridge;

public class BasicBridge extends SessionProvider {
}
