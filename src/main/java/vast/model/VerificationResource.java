/*
 * A resource url plus a list of related tracking url strings.
 */
package vast.model;

import java.util.List;

public class VerificationResource {
    public String url;
    public List<String> trackingUrls;
}
