// Stand-in for the AWS SDK's AmazonSNSClient (push registration, not run here): creating a platform endpoint makes no call; the endpoint ARN is derived from the platform application ARN and the device token, so one token always gets the same endpoint, as SNS does.
package com.amazonaws.services.sns;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AmazonSNSClient {

    private final BasicAWSCredentials credentials;
    private Region region;

    public AmazonSNSClient(BasicAWSCredentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        if (request.getToken() == null || request.getPlatformApplicationArn() == null) {
            throw new IllegalArgumentException("Token and PlatformApplicationArn are required");
        }
        // arn:aws:sns:<region>:<account>:app/<platform>/<name> -> arn:aws:sns:<region>:<account>:endpoint/<platform>/<name>/<id>
        String endpointBase = request.getPlatformApplicationArn().replaceFirst(":app/", ":endpoint/");
        String endpointId = UUID.nameUUIDFromBytes(
                (request.getPlatformApplicationArn() + "|" + request.getToken()).getBytes(StandardCharsets.UTF_8)).toString();
        return new CreatePlatformEndpointResult(endpointBase + "/" + endpointId);
    }
}
