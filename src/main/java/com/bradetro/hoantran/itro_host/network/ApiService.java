/*
 * Declares the backend's HTTP endpoints for Retrofit, and each one returns an RxJava Observable of
 * the server envelope that BaseObserver unwraps. Lists and filters go as query strings, plain
 * actions as form fields, and anything that carries files as multipart parts. Calls whose data is
 * ignored declare Object. NetworkModule builds the implementation from these annotations.
 */
package com.bradetro.hoantran.itro_host.network;

import com.bradetro.hoantran.itro_host.model.Asset;
import com.bradetro.hoantran.itro_host.model.Bed;
import com.bradetro.hoantran.itro_host.model.Contract;
import com.bradetro.hoantran.itro_host.model.District;
import com.bradetro.hoantran.itro_host.model.DistrictCashBack;
import com.bradetro.hoantran.itro_host.model.HostelType;
import com.bradetro.hoantran.itro_host.model.Invoice;
import com.bradetro.hoantran.itro_host.model.Post;
import com.bradetro.hoantran.itro_host.model.Problem;
import com.bradetro.hoantran.itro_host.model.Renter;
import com.bradetro.hoantran.itro_host.model.Room;
import com.bradetro.hoantran.itro_host.model.RoomDetail;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The backend's REST API. Written in Java so that callers may read its types as nullable or not. */
public interface ApiService {
    /**
     * Retrofit drops null query values, so a null filter is simply absent. Each list element
     * repeats its key, so districts [a, b] become districts[]=a&districts[]=b. limit and offset
     * are primitives and always sent; limit 20 with offset 40 asks for the third page of 20.
     */
    @GET("posts")
    Observable<BaseResponse<List<Post>>> getListPost(@Query("key") String key, @Query("type") Integer type,
            @Query("province") String province, @Query("districts[]") List<String> districts,
            @Query("wards[]") List<String> wards, @Query("minPrice") Long minPrice, @Query("maxPrice") Long maxPrice,
            @Query("sort") String sort, @Query("limit") int limit, @Query("offset") int offset);

    @GET("hostel-types")
    Observable<BaseResponse<List<HostelType>>> getListHostelType();

    /**
     * Parts left null are skipped. The unnamed images and videos lists carry their own part names.
     * Integer lists go through the Gson converter, with one part per element under the same name.
     */
    @Multipart
    @POST("hostels")
    Observable<BaseResponse<Integer>> createHostelByRenter(@Part("name") RequestBody name,
            @Part("type") RequestBody type, @Part("typeRent") RequestBody typeRent,
            @Part("minPrice") RequestBody minPrice, @Part("maxPrice") RequestBody maxPrice,
            @Part("provinceId") RequestBody provinceId, @Part("districtId") RequestBody districtId,
            @Part("wardId") RequestBody wardId, @Part("address") RequestBody address, @Part("lat") RequestBody lat,
            @Part("lng") RequestBody lng, @Part("amenities[]") List<Integer> amenities,
            @Part("policies[]") List<Integer> policies, @Part("userAmenities[]") List<RequestBody> userAmenities,
            @Part("userPolicies[]") List<RequestBody> userPolicies, @Part("description") RequestBody description,
            @Part List<MultipartBody.Part> images, @Part("fileSync[]") List<Integer> fileSync,
            @Part List<MultipartBody.Part> videos, @Part("ownerName") RequestBody ownerName,
            @Part("ownerPhone") RequestBody ownerPhone);

    @GET("districts")
    Observable<BaseResponse<List<District>>> getListDistrict(@Query("provinceId") String provinceId);

    @GET("district-cashback")
    Observable<BaseResponse<List<DistrictCashBack>>> districtCashBack(@Query("provinceId") String provinceId);

    /**
     * Every filter is nullable, and null ones are left out of the query.
     */
    @GET("troubles")
    Observable<BaseResponse<List<Problem>>> getListTrouble(@Query("hostelId") Integer hostelId,
            @Query("roomId") String roomId, @Query("startDate") String startDate, @Query("endDate") String endDate,
            @Query("status") String status);

    /**
     * A null id fails before any request is made, since Retrofit rejects null path values.
     */
    @GET("troubles/{id}")
    Observable<BaseResponse<Problem>> getTroubleDetail(@Path("id") Integer id);

    /**
     * Each picked image is its own MultipartBody.Part, and the text fields are RequestBodies that
     * the caller builds.
     */
    @Multipart
    @POST("troubles")
    Observable<BaseResponse<Object>> createTrouble(@Part("roomId") RequestBody roomId,
            @Part("hostelId") RequestBody hostelId, @Part("content") RequestBody content,
            @Part List<MultipartBody.Part> images, @Part("title") RequestBody title);

    /**
     * imagesDeleted lists the ids of images already on the server that the edit removed, as
     * ImagePicker.deleted collects them.
     */
    @Multipart
    @POST("troubles/update")
    Observable<BaseResponse<Object>> updateTrouble(@Part("id") RequestBody id, @Part("title") RequestBody title,
            @Part("content") RequestBody content, @Part List<MultipartBody.Part> images,
            @Part("imagesDeleted[]") List<Integer> imagesDeleted);

    /**
     * Form-encoded with int fields, so both values are always sent; ListProblemGroupFragment sends
     * STATUS_PROCESSING here.
     */
    @FormUrlEncoded
    @POST("troubles/receive")
    Observable<BaseResponse<Object>> postUpdateTroubleReceive(@Field("id") int id, @Field("status") int status);

    /**
     * Multipart because the response may carry photos, so id and status arrive as RequestBodies
     * rather than ints.
     */
    @Multipart
    @POST("troubles/complete")
    Observable<BaseResponse<Object>> postUpdateTroubleComplete(@Part("id") RequestBody id,
            @Part("status") RequestBody status, @Part List<MultipartBody.Part> images,
            @Part("responseContent") RequestBody responseContent, @Part("dateFinish") RequestBody dateFinish);

    /**
     * The path id is an int here, so unlike getTroubleDetail it cannot be null.
     */
    @DELETE("troubles/{id}")
    Observable<BaseResponse<Object>> deleteTrouble(@Path("id") int id);

    @GET("rooms/{id}")
    Observable<BaseResponse<RoomDetail>> getRoomInfo(@Path("id") int roomId);

    /**
     * Same multipart pattern as updateTrouble: new images go as parts and removed image ids go in
     * deletedImages[].
     */
    @Multipart
    @POST("rooms/update")
    Observable<BaseResponse<Object>> updateRoom(@Part("id") RequestBody roomId, @Part("hostelId") RequestBody hostelId,
            @Part("name") RequestBody name, @Part("blockName") RequestBody blockName, @Part("price") RequestBody price,
            @Part("deposit") RequestBody deposit, @Part("size") RequestBody size,
            @Part("maxRenters") RequestBody maxRenters, @Part List<MultipartBody.Part> images,
            @Part("type[]") List<Integer> type, @Part("deletedImages[]") List<Integer> deletedImages);

    @DELETE("rooms/{id}")
    Observable<BaseResponse<Object>> deleteRoom(@Path("id") int roomId);

    @GET("rooms/{id}/renters")
    Observable<BaseResponse<List<Renter>>> getListRenter(@Path("id") int roomId);

    @GET("rooms/{id}/contracts")
    Observable<BaseResponse<List<Contract>>> getListContract(@Path("id") int roomId);

    @GET("rooms/{id}/invoices")
    Observable<BaseResponse<List<Invoice>>> getListInvoice(@Path("id") int roomId, @Query("hostelId") int hostelId);

    @GET("rooms/{id}/beds")
    Observable<BaseResponse<List<Bed>>> getListBed(@Path("id") int roomId);

    @GET("rooms/{id}/move-targets")
    Observable<BaseResponse<List<Room>>> getRoomsToMove(@Path("id") int fromRoomId);

    @GET("rooms/{id}/assets")
    Observable<BaseResponse<List<Asset>>> getRoomAsset(@Path("id") int roomId);

    /**
     * Both fields are form-encoded, and Retrofit omits the name if it is null.
     */
    @FormUrlEncoded
    @POST("assets")
    Observable<BaseResponse<Object>> addRoomAsset(@Field("roomId") int roomId, @Field("name") String name);

    /**
     * The id is boxed, so a null one fails in Retrofit before any request is made.
     */
    @DELETE("assets/{id}")
    Observable<BaseResponse<Object>> deleteRoomAsset(@Path("id") Integer id);

    /**
     * The three ids are ints and always sent, while a null receiver or mover is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("assets/move")
    Observable<BaseResponse<Object>> moveAsset(@Field("assetId") int assetId, @Field("toRoomId") int toRoomId,
            @Field("fromRoomId") int fromRoomId, @Field("receiver") String receiver, @Field("mover") String mover);
}
