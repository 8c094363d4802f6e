// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-core):
// CognitoCachingCredentialsProvider. The S3 replacement asks for no credentials, so it holds none.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
