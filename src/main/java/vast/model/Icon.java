/*
 * Icon data: nullable Integer width and height, and position, api framework, offset and duration
 * kept as raw strings. It also holds static, HTML and iframe resources, click data and
 * view-tracking strings. toString prints every field as name:value; inside Icon:[...].
 */
package vast.model;

import java.util.List;

public class Icon {
    public String program;
    public Integer width;
    public Integer height;
    public String xPosition;
    public String yPosition;
    public String apiFramework;
    /**
     * offset and duration are stored unparsed, as strings, not numbers.
     */
    public String offset;
    public String duration;
    public StaticResource staticResource;
    public CodeResource htmlResource;
    public CodeResource iframeResource;
    public IconClicks iconClicks;
    public List<String> iconViewTrackingUrls;

    @Override
    public String toString() {
        String res = "Icon:[";
        res += "program:"+ program + ";";
        res += "width:"+ width + ";";
        res += "height:"+ height + ";";
        res += "xPosition:"+ xPosition + ";";
        res += "yPosition:"+ yPosition + ";";
        res += "apiFramework:"+ apiFramework + ";";
        res += "offset:"+ offset + ";";
        res += "duration:"+ duration + ";";
        res += "staticResource:"+ staticResource + ";";
        res += "htmlResource:"+ htmlResource + ";";
        res += "iframeResource:"+ iframeResource + ";";
        res += "iconClicks:"+ iconClicks + ";";
        res += "iconViewTrackingUrls:"+ iconViewTrackingUrls + ";";
        return res + "]";
    }
}
