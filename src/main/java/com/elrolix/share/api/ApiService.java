/*
 * Retrofit endpoint definitions, each resolved against the base URL chosen by ApiFactory. Each
 * returns an unexecuted Call whose raw ResponseBody the caller must run and parse. Most calls post
 * multipart forms in which every field is a separate MultipartBody.Part built by the caller; a few
 * send query parameters instead. albums.php serves four operations told apart only by HTTP method:
 * GET lists, POST creates, PUT renames and DELETE removes.
 */
package com.elrolix.share.api;

import okhttp3.ResponseBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    @Multipart
    @POST("uploader.php")
    Call<ResponseBody> upload(@Part MultipartBody.Part file,
                   @Part MultipartBody.Part deleteFile,
                   @Part MultipartBody.Part device,
                   @Part MultipartBody.Part local,
                   @Part MultipartBody.Part os,
                   @Part MultipartBody.Part id,
                   @Part MultipartBody.Part code,
                   @Part MultipartBody.Part album);

    @GET("albums.php")
    Call<ResponseBody> getAlbums(@Query("device") String device);

    @Multipart
    @POST("albums.php")
    Call<ResponseBody> createAlbum(@Part MultipartBody.Part device,
                        @Part MultipartBody.Part title);

    /**
     * Nine parts; Retrofit leaves out any Part argument passed as null, so optional fields such as
     * the profile image can be omitted.
     */
    @Multipart
    @POST("update_user.php")
    Call<ResponseBody> registerDevice(@Part MultipartBody.Part device,
                       @Part MultipartBody.Part DeviceId,
                       @Part MultipartBody.Part UserCanLogout,
                       @Part MultipartBody.Part token,
                       @Part MultipartBody.Part system,
                       @Part MultipartBody.Part login_method,
                       @Part MultipartBody.Part profileImage,
                       @Part MultipartBody.Part email,
                       @Part MultipartBody.Part name);

    @Multipart
    @POST("info.php")
    Call<ResponseBody> getMediaInfo(@Part MultipartBody.Part device,
                    @Part MultipartBody.Part key);

    /**
     * Rename and delete send device, id and name as URL query parameters rather than form parts,
     * and Retrofit URL-encodes them.
     */
    @PUT("albums.php")
    Call<ResponseBody> renameAlbum(@Query("device") String device,
                        @Query("id") String id,
                        @Query("name") String name);

    @retrofit2.http.DELETE("albums.php")
    Call<ResponseBody> deleteAlbum(@Query("device") String device,
                        @Query("id") String id);

    /**
     * Has the same script and signature as deleteData; the key part alone selects what is deleted.
     */
    @Multipart
    @POST("delete.php")
    Call<ResponseBody> deleteMedia(@Part MultipartBody.Part device,
                        @Part MultipartBody.Part key);

    // The same script with key "all": every upload of the device.
    @Multipart
    @POST("delete.php")
    Call<ResponseBody> deleteData(@Part MultipartBody.Part device,
                        @Part MultipartBody.Part key);

    @Multipart
    @POST("restore.php")
    Call<ResponseBody> restoreFiles(@Part MultipartBody.Part device,
                         @Part MultipartBody.Part files,
                         @Part MultipartBody.Part album);

    /**
     * Sends no parameters; the body is returned unparsed for the caller to stream or save.
     */
    @GET("download.php")
    Call<ResponseBody> download();

    @Multipart
    @POST("history.php")
    Call<ResponseBody> getShareStats(@Part MultipartBody.Part device);

    @Multipart
    @POST("restore_key.php")
    Call<ResponseBody> applyRestoreKey(@Part MultipartBody.Part device,
                       @Part MultipartBody.Part key,
                       @Part MultipartBody.Part delete);

    @Multipart
    @POST("anti_lost.php")
    Call<ResponseBody> antiLostSettings(@Part MultipartBody.Part device,
                       @Part MultipartBody.Part DeviceId,
                       @Part MultipartBody.Part setting);

    @Multipart
    @POST("owner_update.php")
    Call<ResponseBody> editMedia(@Part MultipartBody.Part device,
                        @Part MultipartBody.Part key,
                        @Part MultipartBody.Part field);

    /**
     * Has the same script and signature as listAlbumFiles; the album part selects which files are
     * listed.
     */
    @Multipart
    @POST("owner_list.php")
    Call<ResponseBody> listFiles(@Part MultipartBody.Part device,
                         @Part MultipartBody.Part album);

    // The same list as listFiles, for one album of the gallery.
    @Multipart
    @POST("owner_list.php")
    Call<ResponseBody> listAlbumFiles(@Part MultipartBody.Part device,
                         @Part MultipartBody.Part album);

    @Multipart
    @POST("feedback.php")
    Call<ResponseBody> sendFeedback(@Part MultipartBody.Part user,
                         @Part MultipartBody.Part shortFeedback);

    @Multipart
    @POST("update_vip.php")
    Call<ResponseBody> claimGift(@Part MultipartBody.Part device,
                      @Part MultipartBody.Part type);
}
