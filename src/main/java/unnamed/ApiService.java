/*
 * Declares the Retrofit endpoints that ApiClient runs with execute(), each returning a Call for
 * one request. Relative paths resolve against the base URL of the Retrofit instance the service is
 * built from, while fetchByUrl and fetchDistanceMatrix supply whole addresses. POST methods send
 * their argument as the serialized request body, and GET methods carry data in path segments or
 * query parameters.
 */
package unnamed;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    @POST("user/Login")
    Call<BaseResponse> login(@Body OtpVerifyRequest request);
    /**
     * The device id replaces the {deviceid} segment. Retrofit URL-encodes it by default, so a '/'
     * inside the id does not create an extra segment.
     */
    @GET("user/insertDeviceId/{deviceid}")
    Call<Integer> insertDeviceId(@Path("deviceid") String deviceid);
    @POST("user/saveOrUpdateFeedback")
    Call<Integer> saveFeedback(@Body FeedbackItem request);
    @POST("user/saveOrUpdateProductRating")
    Call<Integer>saveProductRating(@Body RatingRequest request);
    @POST("user/saveOrUpdateFavouriteProduct")
    Call<Integer>saveFavouriteProduct(@Body FavouriteRequest request);

    // The full address is passed in through @Url.
    @GET("")
    Call<ImageItem> fetchByUrl(@Url String url);

    @POST("user/mobilnoValidate")
    Call<BaseResponse> validateMobile(@Body OtpVerifyRequest request);
    @POST("user/otpLogin")
    Call<BaseResponse> loginWithOtp(@Body OtpRequest request);
    @POST("user/changePassword")
    Call<BaseResponse> changePassword(@Body ChangePasswordRequest request);
    @POST("user/registrationUser")
    Call<BaseResponse> registerUser(@Body UserUpdateRequest request);
    @GET(value = "https://maps.googleapis.com/maps/api/distancematrix/json")
    Call<Object> fetchDistanceMatrix(@Query("mode") String mode, @Query("origins") String origins, @Query("destinations") String destinations, @Query("key") String key);
    @GET("user/getCityList")
    Call<ArrayList<CityItem>> fetchCities();
    @POST("user/getProfile")
    Call<UserProfile> fetchProfile(@Body OtpVerifyRequest request);
    @POST("locationapi/1116/nearme")
    Call<CartResponse> fetchNearby(@Body AssetSearchRequest serviceRequest);
    @GET("user/feedBackMaster")
    Call<ArrayList<FeedbackItem>> fetchFeedbackList();
    @POST("user/getAllProducts")
    Call<ArrayList<Product>> fetchAllProducts(@Body OptionSelectionRequest request);
    @GET("user/getFlavorAndType")
    Call<ArrayList<OptionGroup>>fetchFlavorsAndTypes();
    /**
     * userId fills the {userId} segment, so 42 requests user/getFavouriteList/42.
     */
    @GET("user/getFavouriteList/{userId}")
    Call<ArrayList<Product>> fetchFavourites(@Path("userId") int userId);
    @GET("user/getSpecialOffer")
    Call<ArrayList<OfferInfo>>fetchSpecialOffers();

}
