/*
 * Declares the remote endpoints as a Retrofit service interface: each method returns an unexecuted
 * Call that runs only when the caller invokes execute or enqueue, and its body is converted into
 * the declared type by the converter the Retrofit instance was built with. Paths have no leading
 * slash, so they resolve relative to that instance's base URL.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Methods marked FormUrlEncoded name their endpoint in POST and their fields in Field; the others use
 * GET and Query. Keep each method within one pair when adding fields. Key spelling and case vary by endpoint
 * (r_id, R_id, R_ID, RID), and each string applies to its own endpoint only. The Java parameter
 * name often differs from its key: broadcastplancode carries strboqID, partnerCode carries str,
 * voucherNumber carries fld_id, and pinNumber carries Inst_Pin and Inst_Vouch.
 */
public interface RechargeApi {
  /**
   * GET puts uname in the query string; loginBySmc sends the same key as a form body and returns a
   * different response type.
   */
  @GET("login_function_byrmn")
  Call<ApiResponseBody> loginByRmn(@Query("uname") String uname);

  @FormUrlEncoded
  @POST("login_function_bysmc")
  Call<LoginResponse> loginBySmc(@Field("uname") String uname);

  /**
   * Retrofit omits a query parameter whose value is null, so a null txnId drops the txnid key
   * rather than sending an empty one.
   */
  @GET("VerifyOTP")
  Call<ApiResponse> verifyOtp (@Query("r_mob_no")String mobileNumber,@Query("otp")String otp,@Query("txnid") String txnId );

  /**
   * Retrofit rejects a FormUrlEncoded method that has no Field parameter, so this method and every
   * POST below must keep at least one field.
   */
  @FormUrlEncoded
  @POST("getTransactionDetail")
  Call<TransactionResponse> getTransactionDetail(
          @Field("smc") String smcno);


  @GET("Channel_List_function")
  Call<ChannelListResponse> getChannelList(
          @Query("strboqID") String broadcastplancode );



  @GET("Bouquet_List_function")
  Call<BouquetListResponse> getBouquetList(
          @Query("str") String partnerCode,
          @Query("strbroad") String broadcaster,
          @Query("plantype") String planType
          );


  /**
   * Takes no arguments, so the request carries no query string.
   */
  @GET("Broadcast_List_function")
  Call<BroadcastListResponse> getBroadcastList(
          );


  @FormUrlEncoded
  @POST("Get_RecommendedPlan")
  Call<RecommendedPlanResponse> getRecommendedPlan(
                                                   @Field("planAmount") String planAmount,
                                                   @Field("strdays") String days
          );


  /**
   * Fields are encoded in parameter order; tpin carries the reseller PIN alongside r_id and
   * r_mob_no.
   */
  @FormUrlEncoded
  @POST("reseller_bal_details_check")
  Call<ResellerBalanceResponse> checkResellerBalance(@Field("r_mob_no")String mobileNumber,@Field("r_id")String resellerId, @Field("tpin") String resellerPin, @Field("rc_mode") String mode);


  @FormUrlEncoded
  @POST("Get_voucher_rs_daybook")
  Call<VoucherDaybookResponse> getVoucherDaybook(@Field("r_id")String resellerId, @Field("tpin") String resellerPin, @Field("r_mob_no")String mobileNumber, @Field("startdate")String startDate, @Field("enddate")String endDate);


  /**
   * Takes the same fields as getVoucherDaybook plus Cust_Mobile; dates are passed as strings
   * exactly as given, with no formatting here.
   */
  @FormUrlEncoded
  @POST("Get_voucher_Txn_Details")
  Call<VoucherTxnResponse> getVoucherTxnDetails(
          @Field("r_id")String resellerId,
          @Field("tpin") String resellerPin,
          @Field("r_mob_no")String mobileNumber,
          @Field("startdate")String startDate,
          @Field("enddate")String endDate,
          @Field("Cust_Mobile")String Cust_Mobile);


  /**
   * Reuses LoginResponse as its response type; all ten values go as form fields, and a null one is
   * left out of the body.
   */
  @FormUrlEncoded
  @POST("create_sr")
  Call<LoginResponse> createSr(@Field("smc") String smc,
                                          @Field("typeID") String typeID,
                                          @Field("freetext2") String freetext2,
                                          @Field("freetext3") String freetext3,
                                          @Field("freetext4") String freetext4,
                                          @Field("SVCType") String SvcType,
                                          @Field("message") String message,
                                          @Field("My_MobileNo") String myMobileNo,
                                          @Field("Auth_User_ID") String Auth_User_ID,
                                          @Field("Auth_Display_Name") String Auth_Display_Name);

  @GET("SRCreation_Data_Loading")
  Call<SrDataResponse> loadSrCreationData();

  @FormUrlEncoded
  @POST ("GetBalanceInfo")
  Call<BalanceInfoResponse> getBalanceInfo(@Field("r_id")String resellerId, @Field("r_mob_no")String mobilenm, @Field("tpin") String tpin, @Field("addlparam")String addlParameter);


  @GET("Troubleshootrefreshmessage")
  Call<TroubleshootResponse> refreshTroubleshootMessage();


  @FormUrlEncoded
  @POST("Get_EligibleChurnPackList")
  Call<ChurnPackListResponse> getEligibleChurnPacks(@Field("R_mob_no")String mobileNumber, @Field("SMC")String SMC, @Field("R_id")String RId, @Field("rc_mode") String mode);


  @FormUrlEncoded
  @POST("lead_generation_list")
  Call<LeadListResponse> getLeadList(@Field("r_mob_no")String mobileNumber, @Field("r_id")String RId, @Field("tpin") String tpin, @Field("rc_mode") String mode);


  /**
   * getRpSerialNo and reversePin share PinReversalResponse, so a change to that type affects both.
   */
  @FormUrlEncoded
  @POST("get_RPSerialNo")
  Call<PinReversalResponse> getRpSerialNo(@Field("Inst_Pin") String pinNumber, @Field("R_ID") String RId);


  @FormUrlEncoded
  @POST("Pin_Reversal")
  Call<PinReversalResponse> reversePin(@Field("Inst_Vouch") String pinNumber,
                                                  @Field("R_ID") String rId);


  /**
   * The date range and filters go as Fdate, Tdate, Type and Mode, unlike the startdate and enddate
   * keys of the voucher endpoints.
   */
  @FormUrlEncoded
  @POST("Get_DealerWise_DayBook")
  Call<DealerDayBookResponse> getDealerDayBook(
          @Field("RID") String rid,
          @Field("Fdate") String fromDate,
          @Field("Tdate") String tillDate,
          @Field("Type") String type,
          @Field("Mode") String mode);


  @FormUrlEncoded
  @POST("Activation_RePin_Generate")
  Call<RePinResponse> generateActivationRePin(@Field("r_mob_no")String mobileNumber, @Field("tpin")String tpin, @Field("fld_id")String voucherNumber);


  /**
   * GET sends both values, including the new tpin, in the query string of the URL.
   */
  @GET("TpinchangebyOTP")
  Call<TpinChangeResponse> changeTpinByOtp(@Query("r_mob_no")String mobileNumber, @Query("tpin")String newTpin);



  @GET("planupgrade_PlanName_Upgrade")
  Call<PlanUpgradeResponse> getPlanUpgradeNames();

  /**
   * Sends four form fields; planName and planPoid are passed through unchanged.
   */
  @FormUrlEncoded
  @POST("planupgrade_PlanActivation")
  Call<PlanActivationResponse> activatePlanUpgrade(@Field("r_id")String rId, @Field("smc_no")String smcNo, @Field("PlanName")String planName, @Field("PlanPoid")String planPoid);
}
