// Stand-in for the AWS SDK's CreatePlatformEndpointResult (push registration, not run here): the ARN of the created endpoint.
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointResult {

    private final String endpointArn;

    public CreatePlatformEndpointResult(String endpointArn) {
        this.endpointArn = endpointArn;
    }

    public String getEndpointArn() {
        return endpointArn;
    }

    @Override
    public String toString() {
        return "{EndpointArn: " + endpointArn + "}";
    }
}
