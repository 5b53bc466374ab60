/*
 * Retrofit interface. Each path is resolved against the base URL of the Retrofit instance that
 * creates it, and each method returns a Call that runs only when executed or enqueued. The two GET
 * requests carry the pincode as a query parameter.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Lead form service used by UserDetail (pincode suggestions, areas of a pincode, form submit).
 */
public interface ApiService {

    /**
     * For example, getPincodes("560") requests Get_Pincode_List?pincode=560, and the answer is
     * parsed into a PincodeResponse.
     */
    @GET("Get_Pincode_List")
    Call<PincodeResponse> getPincodes(@Query("pincode") String pincode);

    @GET("Get_Area_Details")
    Call<AreaResponse> getAreaDetails(@Query("pincode") String pincode);

    @FormUrlEncoded
    @POST("Lead_Generation_Submit")
    Call<SubmitResponse> submitUserDetail(@Field("token") String token,
                                          @Field("firstname") String firstName,
                                          @Field("lastname") String lastName,
                                          @Field("address") String address,
                                          @Field("pincode") String pincode,
                                          @Field("area") String area,
                                          @Field("city") String city,
                                          @Field("state") String state,
                                          @Field("mobile") String mobile,
                                          @Field("landline") String landline,
                                          @Field("email") String email,
                                          @Field("dealer_mobile") String dealerMobile,
                                          @Field("key1") String key1,
                                          @Field("key2") String key2,
                                          @Field("packageid") String packageId,
                                          @Field("packname") String packName,
                                          @Field("tenureprice") String tenurePrice,
                                          @Field("tenuredesc") String tenureDesc,
                                          @Field("poid") String poId,
                                          @Field("addlparam") String addlParam);
}
