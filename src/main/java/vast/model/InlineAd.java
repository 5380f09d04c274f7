/*
 * Subtype of Ad that adds no fields or behaviour.
 */
package vast.model;

public class InlineAd extends Ad {}
