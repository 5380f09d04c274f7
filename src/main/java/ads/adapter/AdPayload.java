/*
 * Mutable holder pairing a subtype, tag and cached flag with JSON.
 */
package ads.adapter;

import org.json.JSONObject;

public class AdPayload {

    public String subtype;

    public String tag;

    public boolean cached;

    public JSONObject json;
}
