// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3): TransferState, the states
// the S3 stand-in reports.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
