// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-core): ClientConfiguration.
// The S3 stand-in's uploads use these retry count and timeouts (0 = no timeout).
package com.amazonaws;

public class ClientConfiguration {
    private int maxErrorRetry = 2;
    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }
}
