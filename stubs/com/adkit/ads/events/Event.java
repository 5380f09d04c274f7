// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): an event delivered to the SDK's listeners.
package com.adkit.ads.events;

public class Event {
}
