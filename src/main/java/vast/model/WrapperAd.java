/*
 * Ad with an adTagUri; toString nests Ad's text, then appends adTagURI.
 */
package vast.model;

public class WrapperAd extends Ad {
    public String adTagUri;

    @Override
    public String toString() {
        String res = "WrapperAd:[";
        res += super.toString();
        res += "adTagURI:"+ adTagUri + ";";
        return res + "]";
    }
}
