package com.elrolix.share.main;

import static org.junit.Assert.assertTrue;

import com.elrolix.share.libs.ShareManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waiting for the network as these tests do (a short poll with the main looper running). */
final class Run {
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The message of a successful reply through the app's own parser. */
    static String message(retrofit2.Call<okhttp3.ResponseBody> call) throws Exception {
        ShareManager.ApiResult result = ShareManager.parseResponse(call.execute());
        assertTrue(result.message, result.success);
        return result.message;
    }
}
