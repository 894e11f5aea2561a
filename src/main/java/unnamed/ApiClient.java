/*
 * Wraps each endpoint of ApiService in a blocking method that hands back a plain value instead of
 * a Retrofit Call. Every method calls createApiService() on the shared App instance, runs the
 * request synchronously with execute(), and returns the parsed body. Any exception is printed and
 * replaced by a fallback. That fallback is 0 for the four methods that return int, null for
 * getByUrl, and a freshly constructed object or empty list for the rest. Because execute() blocks
 * until the server answers, the calling thread waits on the network for every method here.
 */
package unnamed;

import android.util.Log;

import com.app.creambell.configuration.App;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ApiClient {

    /**
     * Held for the life of this client; each method calls createApiService() on it per request
     * rather than keeping the returned service.
     */
    App api = new App();
    public int insertDeviceId(String deviceid){
        try {
            // The Integer body is unboxed to int. When the response has no body, as Retrofit gives
            // for a non-2xx reply, body() is null and the unboxing throws NullPointerException,
            // which the catch turns into 0. The three save methods below follow the same path.
            return api.createApiService().insertDeviceId(deviceid).execute().body();
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public int saveFeedback(FeedbackItem feedbackItem){
        try {
            return api.createApiService().saveFeedback(feedbackItem).execute().body();
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
    public int saveProductRating(RatingRequest request){
        try {
            return api.createApiService().saveProductRating(request).execute().body();
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
    public int saveFavouriteProduct(FavouriteRequest request){
        try {
            return api.createApiService().saveFavouriteProduct(request).execute().body();
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
    public Object getDistanceMatrix(String mode, String origin, String dest) {
        // Returned unchanged only when the request throws, so in that case callers get an empty
        // Object rather than null.
        Object response = new Object();
        try {
            // The endpoint is declared with an absolute URL, so this request ignores the base URL.
            // The body stays an untyped Object and is logged as JSON through Gson.
            response = api.createApiService().fetchDistanceMatrix(mode,origin,dest,"YOUR_GOOGLE_MAPS_API_KEY").execute().body();
            Log.v("RestOutput", new Gson().toJson(response));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    public ArrayList<CityItem> getCities(){
        ArrayList<CityItem> cities = new ArrayList<>();
        try {
           // The empty list is only the exception fallback. A response whose body is null assigns
           // null here and that null is returned, which holds for every list and object method
           // below.
           cities =  api.createApiService().fetchCities().execute().body();
            Log.v("RestOutput",new Gson().toJson(cities));
        }catch (Exception e){
            e.printStackTrace();
        }
        return  cities;
    }
    public ArrayList<Product> getFavourites(int userId){
        ArrayList<Product> items = new ArrayList<>();
        try {
            items = api.createApiService().fetchFavourites(userId).execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }
    public ArrayList<Product> getAllProducts(OptionSelectionRequest request){
        ArrayList<Product> items = new ArrayList<>();
        try {
            items = api.createApiService().fetchAllProducts(request).execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  items;
    }
    public UserProfile getProfile(OtpVerifyRequest otpVerifyRequest){
        UserProfile profile = new UserProfile();
        try {
           profile =  api.createApiService().fetchProfile(otpVerifyRequest).execute().body();
            Log.v("RestOutput",new Gson().toJson(profile));
        }catch (Exception e){
            e.printStackTrace();
        }
        return profile;
    }
    public BaseResponse changePassword(ChangePasswordRequest request){
        BaseResponse response = new BaseResponse();
        try{
            response = api.createApiService().changePassword(request).execute().body();
            return response;
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }
    public BaseResponse loginWithOtp(OtpRequest otpRequest){
        BaseResponse response = new BaseResponse();
        try {
            response = api.createApiService().loginWithOtp(otpRequest).execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  response;
    }
    public BaseResponse registerUser(UserUpdateRequest request){
        BaseResponse response = new BaseResponse();
        try{
            response = api.createApiService().registerUser(request).execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }
    public CartResponse getNearby(AssetSearchRequest request){
        CartResponse response = new CartResponse();
        try{
            response = api.createApiService().fetchNearby(request).execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    public  ArrayList<FeedbackItem> getFeedbackList(){
        ArrayList<FeedbackItem>feedbackList = new ArrayList<>();
        try {
            feedbackList = api.createApiService().fetchFeedbackList().execute().body();
            Log.v("RestOutput",new Gson().toJson(feedbackList));
        }catch (Exception e){
            e.printStackTrace();
        }
        return  feedbackList;
    }
    /**
     * Unlike the other object methods, a failure yields null here instead of a default instance,
     * so callers must null-check the result.
     */
    public ImageItem getByUrl(String url){
        ImageItem imageItem;
        try {
            imageItem = api.createApiService().fetchByUrl(url).execute().body();
            return imageItem;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public BaseResponse validateMobile(OtpVerifyRequest otpVerifyRequest){
        BaseResponse response = new BaseResponse();
        try {
            response = api.createApiService().validateMobile(otpVerifyRequest).execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  response;
    }
    public ArrayList<OptionGroup> getFlavorsAndTypes(){
        ArrayList<OptionGroup> flavorsAndTypes = new ArrayList<>();
        try{
            flavorsAndTypes = api.createApiService().fetchFlavorsAndTypes().execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  flavorsAndTypes;
    }
    public BaseResponse login(OtpVerifyRequest otpVerifyRequest){
        BaseResponse baseResponse = new BaseResponse();
        try {
            baseResponse = api.createApiService().login(otpVerifyRequest).execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  baseResponse;
    }
    public ArrayList<OfferInfo> getSpecialOffers(){
        ArrayList<OfferInfo> offers = new ArrayList<>();
        try {
            offers = api.createApiService().fetchSpecialOffers().execute().body();
        }catch (Exception e){
            e.printStackTrace();
        }
        return offers;
    }
}
