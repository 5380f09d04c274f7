// Stand-in for the Verizon Ads SDK (ad network SDK, named com.adkit.ads here, not run): decides whether an adapter can show the given ad content.
package com.adkit.ads;

public interface AdValidator {
    boolean validate(Object adContent);
}
