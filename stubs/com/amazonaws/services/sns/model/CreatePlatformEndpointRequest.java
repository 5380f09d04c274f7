// Stand-in for the AWS SDK's CreatePlatformEndpointRequest (push registration, not run here): the device token and the platform application it is registered under.
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointRequest {

    private String token;
    private String platformApplicationArn;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setPlatformApplicationArn(String platformApplicationArn) {
        this.platformApplicationArn = platformApplicationArn;
    }

    public String getPlatformApplicationArn() {
        return platformApplicationArn;
    }
}
