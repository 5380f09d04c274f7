// Stand-in for the viewability SDK's session provider (the ad SDK's measurement part, kept in the tree's ads.webbridge package, not served, not run): adds nothing to SessionProvider.
package ads.webbridge;

public class BridgeSessionProvider extends SessionProvider {
}
