// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3): AmazonS3Client. It only
// carries the ClientConfiguration to TransferUtility; the endpoint is the system property
// "s3.endpoint" (see TransferUtility).
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonS3Client {
    private final ClientConfiguration configuration;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider, ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public ClientConfiguration getConfiguration() {
        return configuration;
    }
}
