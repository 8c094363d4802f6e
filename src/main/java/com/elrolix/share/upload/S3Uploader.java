/*
 * Uploads one file to S3 through the TransferUtility that ShareManager builds, and reports to a
 * listener. The constructor builds an object key, starts the transfer at once, and on completion
 * passes the amazon_s3 remote-config value joined with that key.
 */
package com.elrolix.share.upload;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.elrolix.share.libs.ShareManager;

import java.io.File;

public class S3Uploader {
	public interface UploadListener{
		void onFailure();
		void onSuccess(String url);
	}
	String objectKey;
	public S3Uploader(Context context, File fileToUpload, String ext, UploadListener listener){
		ext = ext.replace(".","");
		try {
			// Dots in the name become underscores, then the time in milliseconds and the extension
			// follow, e.g. clip.mp4 with ext .mp4 gives clip_mp4_<millis>.mp4.
			objectKey = fileToUpload.getName().replace(".","_") + "_" + System.currentTimeMillis() + "." + ext;
		}catch (Exception e){
			// If reading the name throws, the key is the time and extension alone.
			objectKey = System.currentTimeMillis() + "." + ext;
		}
		TransferUtility transferUtility = new ShareManager(context).createTransferUtility();
		TransferObserver observer = transferUtility.upload("safe-share",objectKey,fileToUpload);
		observer.setTransferListener(new TransferListener() {
			@Override
			public void onStateChanged(int id, TransferState state) {
				// Only COMPLETED reports success; other states call no listener method.
				if (state==TransferState.COMPLETED){
					listener.onSuccess(FirebaseRemoteConfig.getInstance().getString("amazon_s3")+objectKey);
				}
			}

			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

			}

			@Override
			public void onError(int id, Exception ex) {
				listener.onFailure();
			}
		});
	}
}
