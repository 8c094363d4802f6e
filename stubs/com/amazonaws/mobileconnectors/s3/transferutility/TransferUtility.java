// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3): TransferUtility and its
// Builder. upload() really sends the file to the S3 replacement: an HTTP PUT of the file to
// <endpoint>/<bucket>/<key> on a background thread, where <endpoint> is the system property
// "s3.endpoint" (e.g. https://localhost:8443; the app never calls setEndpoint). Progress and state
// go to the observer's listener on the main looper (see TransferObserver).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger ids = new AtomicInteger();
    private final AmazonS3Client s3;

    private TransferUtility(Builder builder) {
        s3 = builder.s3;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file) {
        TransferObserver observer = new TransferObserver(ids.incrementAndGet());
        String endpoint = System.getProperty("s3.endpoint", "").replaceAll("/+$", "");
        new Thread(() -> observer.upload(endpoint, bucket + "/" + key, file, s3.getConfiguration()),
                "s3-upload-" + key).start();
        return observer;
    }

    public static class Builder {
        private AmazonS3Client s3;

        public Builder defaultBucket(String bucket) {
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public Builder s3Client(AmazonS3Client s3) {
            this.s3 = s3;
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(this);
        }
    }
}
