/*
 * Uploads a list of media Uris one after another and hands the gathered records to a callback. The
 * constructor starts a background thread at index 0. uploadAt copies the Uri into a cache file and
 * runs an UploadTask. Its finish or error callback goes to saveImageRecord, which may post the
 * record before advance moves on. The next item starts only from advance, so uploads never
 * overlap. The shared results list reaches onComplete on the UI thread after the last index.
 */
package com.elrolix.share.upload;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.elrolix.share.R;
import com.elrolix.share.chat.TextRequest;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaBatchUploader {
	String database;
	ShareManager helper;
	BaseActivity activity;

	public interface BatchCallback{
		void onComplete(ArrayList<HashMap<String, String>> results);
	}
	/**
	 * Holds one record per successful upload, in Uri order; failed uploads add nothing, so it can
	 * be shorter than the Uri list.
	 */
	ArrayList<HashMap<String, String>> results;
	public MediaBatchUploader(BaseActivity activity, String database, List<Uri> uris, BatchCallback callback){
		this.activity = activity;
		this.database = database;
		results = new ArrayList<>();
		helper = new ShareManager(activity);
		// An empty list completes at once on the calling thread, because uploadAt would fail on
		// get(0).
		if(uris.isEmpty()){
			callback.onComplete(results);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				uploadAt(uris,0,callback);
			}
		}).start();
	}

	private void uploadAt(List<Uri> uris, int index, BatchCallback callback){
		Uri uri = uris.get(index);
		boolean isImage = helper.isImageUri(uri);
		// Anything not recognized as an image is copied as an mp4.
		String extension = isImage ? "png" : "mp4";
		File file = ShareManager.copyUriToCacheFile(activity,extension, uri);
		String fileName = helper.getFileName(uri);
		// Taken when this item starts, in 12-hour form such as 03:07 PM.
		String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
		new UploadTask(activity, fileName, file.getAbsolutePath(), !isImage, "", new UploadTask.UploadListener() {
			@Override
			public void onProgress(boolean video, boolean initialVideo, int progress) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Passes the 1-based position, the total and the percent, e.g. 2, 5 and 40
						// for the second of five items at 40%.
						activity.loadingDialog.setMessage(String.format(Locale.ENGLISH, activity.getString(R.string.uploading), index + 1, uris.size(), progress));
					}
				});
			}

			@Override
			public void onFinished(String pictureId, @Nullable String videoId) {
				if (isImage){
					HashMap<String,String> image = new HashMap<>();
					image.put("kind","image");
					image.put("file",pictureId);
					image.put("thumbnail",pictureId);
					image.put("time",time);
					saveImageRecord(image,uris,extension,index,callback);
				}else{
					HashMap<String,String> video = new HashMap<>();
					video.put("kind","video");
					// For videos, the file entry is the video id and the thumbnail is the picture
					// id.
					video.put("file",videoId);
					video.put("thumbnail",pictureId);
					video.put("time",time);
					saveImageRecord(video,uris,extension,index,callback);
				}
			}

			@Override
			public void onError(@Nullable String error) {
				// A failed upload passes null, so the batch continues without a record for it.
				saveImageRecord(null,uris,extension,index,callback);
			}
		}).start();
	}

	/**
	 * Posts only when there is a record and a database; otherwise it goes straight to advance.
	 * Success and error responses both advance, so a failed post never stalls the batch.
	 */
	public void saveImageRecord(HashMap<String,String> data, List<Uri> uris, String extension, int index, BatchCallback callback){
		if(data==null) advance(data,uris,extension,index,callback);
		else if(database==null) advance(data,uris,extension,index,callback);
		else {
			String url = BaseActivity.BASE_URL + "users_add_image.php";
			TextRequest request = new TextRequest(null, Request.Method.POST, url ,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					advance(data,uris,extension,index,callback);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					advance(data,uris,extension,index,callback);
				}
			}) {
				// the record itself is posted, together with the database and the user
				@Override
				protected Map<String, String> getParams() {
					data.put("database",database);
					data.put("user",helper.getUserId());
					return data;
				}
			};
			Volley.newRequestQueue(activity).add(request);
		}
	}

	/**
	 * After the last index, e.g. index 2 of 3 Uris, the callback runs on the UI thread; otherwise
	 * the next upload starts on whatever thread called advance.
	 */
	public void advance(HashMap<String,String> data, List<Uri> uris, String extension, int index, BatchCallback callback){
		if(data!=null) results.add(data);
		if(index+1 == uris.size()){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onComplete(results);
				}
			});
		}else {
			uploadAt(uris,index+1,callback);
		}
	}
}
