// Stand-in for the AWS SDK's Regions (push registration, not run here): the region names the code picks.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1("us-east-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }
}
