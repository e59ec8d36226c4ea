/*
 * Declares each account-server endpoint as a Retrofit method and hands out one shared
 * implementation. getInstance reads the base URL on every call and compares it with the URL the
 * cached service was built for. It builds a new service only when they differ, and it writes the
 * static service and serviceUrl together, only inside this synchronized method. Callers take the
 * Api, create a Call and run it, and Gson parses the reply into the response classes, whose
 * envelope carries the code. logout is the only call this class makes itself.
 */
package com.welsania.pglive.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.welsania.pglive.App;
import com.welsania.pglive.R;
import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XDevicesV2Response;
import com.welsania.pglive.api.response.XFamilyResponse;
import com.welsania.pglive.api.response.XMessageEventResponse;
import com.welsania.pglive.api.response.XMyShareResponse;
import com.welsania.pglive.api.response.XTokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The one Retrofit service of the account server. Its base URL is the setting "api_base_url"
 * (default shared preferences), else the string resource api_base_url. The token arguments are
 * the stored "type token" header value.
 */
public class ApiClient {
    /**
     * Writing a new value under this key makes the next getInstance build a service for that URL.
     */
    public static final String BASE_URL_KEY = "api_base_url";

    /**
     * Null before the first getInstance, so that first call always builds a service.
     */
    private static String serviceUrl;
    private static Api service;

    /**
     * Each method returns an unsent Call, and nothing reaches the network until the caller runs
     * execute or enqueue; a Call object can run only once.
     */
    public interface Api {
        @FormUrlEncoded
        @POST("sms/send")
        Call<XDefaultResponse> sendCode(@Field("phone") String phone, @Field("type") String type);

        @FormUrlEncoded
        @POST("user/login")
        Call<XTokenResponse> login(@Field("phone") String phone, @Field("code") String code);

        @POST("user/logout")
        Call<XDefaultResponse> logout(@Header("Authorization") String token);

        @FormUrlEncoded
        @POST("user/delete")
        Call<XDefaultResponse> deleteAccount(@Header("Authorization") String token, @Field("code") String code);

        @GET("device/list")
        Call<XDevicesV2Response> getDevices(@Header("Authorization") String token);

        @FormUrlEncoded
        @POST("device/rename")
        Call<XDefaultResponse> renameDevice(@Header("Authorization") String token, @Field("deviceId") String deviceId, @Field("name") String name);

        @FormUrlEncoded
        @POST("device/delete")
        Call<XDefaultResponse> deleteDevice(@Header("Authorization") String token, @Field("deviceId") String deviceId);

        @FormUrlEncoded
        @POST("device/transfer")
        Call<XDefaultResponse> transferOwner(@Header("Authorization") String token, @Field("deviceId") String deviceId,
                                             @Field("phone") String phone, @Field("code") String code);

        /** The account for the camera's tokens; phone is the logged-in account. */
        @FormUrlEncoded
        @POST("device/token")
        Call<XTokenResponse> fetchToken(@Field("phone") String phone);

        /** Polled while a camera is provisioned: 200 bound to this account, 4xx refused. */
        @FormUrlEncoded
        @POST("device/bind")
        Call<XDefaultResponse> bindDevice(@Field("phone") String phone, @Field("deviceId") String deviceId,
                                          @Field("ssid") String ssid, @Field("password") String password);

        /**
         * Unlike bindDevice, which is sent with a phone and no header, this binding runs under the
         * caller's token.
         */
        @FormUrlEncoded
        @POST("device/bindLe")
        Call<XDefaultResponse> bindLeDevice(@Header("Authorization") String token, @Field("deviceId") String deviceId,
                                            @Field("name") String name, @Field("bleName") String bleName, @Field("mac") String mac);

        @FormUrlEncoded
        @POST("share/rename")
        Call<XDefaultResponse> renameShare(@Header("Authorization") String token, @Field("shareId") String shareId, @Field("name") String name);

        /** Removes a share, by its owner or by the account it is shared with. */
        @FormUrlEncoded
        @POST("share/delete")
        Call<XDefaultResponse> deleteShare(@Header("Authorization") String token, @Field("shareId") String shareId);

        @GET("share/list")
        Call<XMyShareResponse> getMyShares(@Header("Authorization") String token, @Query("deviceId") String deviceId);

        /** ids are family member ids. */
        @FormUrlEncoded
        @POST("share/add")
        Call<XDefaultResponse> addShares(@Header("Authorization") String token, @Field("ids") String[] ids, @Field("deviceId") String deviceId);

        @GET("family/list")
        Call<XFamilyResponse> getFamilyMembers(@Header("Authorization") String token);

        @FormUrlEncoded
        @POST("family/add")
        Call<XDefaultResponse> addFamilyMember(@Header("Authorization") String token, @Field("phone") String phone, @Field("name") String name);

        @FormUrlEncoded
        @POST("family/delete")
        Call<XDefaultResponse> deleteFamilyMember(@Header("Authorization") String token, @Field("id") String id);

        /** page counts from 0. */
        @GET("message/list")
        Call<XMessageEventResponse> getMessageEvents(@Header("Authorization") String token, @Query("page") int page, @Query("size") int size);

        @FormUrlEncoded
        @POST("message/read")
        Call<XDefaultResponse> markMessageRead(@Header("Authorization") String token, @Field("id") String id);

        @GET("cloud/list")
        Call<XMessageEventResponse> getCloudEvents(@Header("Authorization") String token, @Query("deviceId") String deviceId,
                                                   @Query("page") int page, @Query("size") int size);

        /** Dates as yyyy-MM-dd HH:mm:ss, both inclusive. */
        @GET("cloud/list")
        Call<XMessageEventResponse> getCloudEventsByDate(@Header("Authorization") String token, @Query("deviceId") String deviceId,
                                                         @Query("start") String start, @Query("end") String end,
                                                         @Query("page") int page, @Query("size") int size);
    }

    /**
     * Uses the bundled resource only when the key is missing; any stored value is returned as it
     * is.
     */
    private static String getBaseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(BASE_URL_KEY, context.getString(R.string.api_base_url));
    }

    /**
     * Rebuilt when the base URL setting changes.
     */
    public static synchronized Api getInstance() {
        // App.instance must be set before the first call, because the URL is read through it.
        String url = getBaseUrl(App.instance);
        // Example: if the setting changes from URL A to URL B, url no longer equals serviceUrl, so
        // a new service for B replaces the old one. Api objects that callers already hold keep URL
        // A.
        if (service == null || !url.equals(serviceUrl)) {
            // baseUrl throws IllegalArgumentException when the URL's path does not end in a slash,
            // and relative paths such as device/list resolve under that path. Gson parses every
            // Date field with the pattern set below.
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    // Replies are handled on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(
                            new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                    .build()
                    .create(Api.class);
            // Assigned only after build succeeds, so if build throws, the old pair stays and the
            // next call tries again.
            serviceUrl = url;
        }
        return service;
    }

    /**
     * Tells the server to drop the token; the reply is not waited for.
     */
    public static void logout(String token) {
        // Creates a new Call each time, so each logout sends its own request. The callback runs on
        // the main thread through the executor set in getInstance.
        getInstance().logout(token).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                // A failure is only printed and the caller gets no signal. An HTTP error reply
                // arrives in onResponse, which ignores it.
                t.printStackTrace();
            }
        });
    }
}
