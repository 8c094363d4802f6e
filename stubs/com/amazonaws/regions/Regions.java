// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-core): Regions, the one region
// the app names.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_2
}
