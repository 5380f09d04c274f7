/*
 * Registers this device's Firebase push token as an Amazon SNS platform endpoint and returns the
 * endpoint ARN. The key, secret and platform application ARN come from the mail repository's SNS
 * config. createEndpointArn makes a blocking network call through the AWS SDK, so it must run off
 * the main thread.
 */
package app.format;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.galtavel.app.application.AmosApplication;
import com.galtavel.app.data.model.vo.SNSConfig;
import com.google.firebase.iid.FirebaseInstanceId;

public class SnsEndpointRegistrar {

    public static AmazonSNSClient createSnsClient(SNSConfig config) {
        BasicAWSCredentials credentials = new BasicAWSCredentials(config.key, config.secret);
        AmazonSNSClient snsClient = new AmazonSNSClient(credentials);
        // The region is fixed to us-east-1 whatever the config holds, so the platform application
        // must exist in that region.
        snsClient.setRegion(Region.getRegion(Regions.US_EAST_1));

        return snsClient;
    }

    public static String createEndpointArn(Context context) {
        SNSConfig snsConfig = AmosApplication.getMailRepository(context).getSNSConfig();
        // getToken can return null before Firebase has generated a token, and the request is sent
        // with whatever value it returns.
        String token = FirebaseInstanceId.getInstance().getToken();
        AmazonSNSClient snsClient = createSnsClient(snsConfig);
        CreatePlatformEndpointRequest platformEndpointRequest = new CreatePlatformEndpointRequest();
        platformEndpointRequest.setToken(token);
        platformEndpointRequest.setPlatformApplicationArn(snsConfig.arn);
        // SNS returns the existing endpoint's ARN when the same token is registered again with the
        // same attributes, so repeated calls do not create duplicates.
        CreatePlatformEndpointResult endpointResult = snsClient.createPlatformEndpoint(platformEndpointRequest);
        Log.e("ARN", endpointResult.toString());
        return endpointResult.getEndpointArn();
    }

}
