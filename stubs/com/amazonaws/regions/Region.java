// Stand-in for the AWS SDK's Region (push registration, not run here): one region, looked up from Regions.
package com.amazonaws.regions;

public class Region {

    private final Regions region;

    private Region(Regions region) {
        this.region = region;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }
}
