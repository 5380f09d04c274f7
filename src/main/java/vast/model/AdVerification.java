/*
 * Pairs a verification vendor name with its verification resource.
 */
package vast.model;

public class AdVerification {
    public String verificationVendor;
    public VerificationResource resource;
}
