package unnamed;

/**
 * Methods marked zt1 name their endpoint in ju1 and their fields in xt1; the others use au1 and
 * ou1. Keep each method within one pair when adding fields. Key spelling and case vary by endpoint
 * (r_id, R_id, R_ID, RID), and each string applies to its own endpoint only. The Java parameter
 * name often differs from its key: domain carries planAmount, broadcastplancode carries strboqID,
 * partnerCode carries str, smartCardNo carries fld_id, and InstPin carries Inst_Vouch.
 */
public interface RechargeApi {
  @au1("login_function_byrmn")
  ys1<ApiResponseBody> loginByRmn(@ou1("uname") String uname);

  @zt1
  @ju1("login_function_bysmc")
  ys1<LoginResponse> loginBySmc(@xt1("uname") String uname);

  @au1("VerifyOTP")
  ys1<ApiResponse> verifyOtp (@ou1("r_mob_no")String mobileNumber,@ou1("otp")String otp,@ou1("txnid") String txnId );

  @zt1
  @ju1("getTransactionDetail")
  ys1<TransactionResponse> getTransactionDetail(
          @xt1("smc") String smcno);


  @au1("Channel_List_function")
  ys1<ChannelListResponse> getChannelList(
          @ou1("strboqID") String broadcastplancode );



  @au1("Bouquet_List_function")
  ys1<BouquetListResponse> getBouquetList(
          @ou1("str") String partnerCode,
          @ou1("strbroad") String broadcaster,
          @ou1("plantype") String planType
          );


  @au1("Broadcast_List_function")
  ys1<BroadcastListResponse> getBroadcastList(
          );


  @zt1
  @ju1("Get_RecommendedPlan")
  ys1<RecommendedPlanResponse> getRecommendedPlan(
                                                   @xt1("planAmount") String domain,
                                                   @xt1("strdays") String days
          );


  @zt1
  @ju1("reseller_bal_details_check")
  ys1<ResellerBalanceResponse> checkResellerBalance(@xt1("r_mob_no")String mobileNumber,@xt1("r_id")String resellerId, @xt1("tpin") String resellerPin, @xt1("rc_mode") String mode);


  @zt1
  @ju1("Get_voucher_rs_daybook")
  ys1<VoucherDaybookResponse> getVoucherDaybook(@xt1("r_id")String resellerId, @xt1("tpin") String resellerPin, @xt1("r_mob_no")String mobileNumber, @xt1("startdate")String startDate, @xt1("enddate")String endDate);


  @zt1
  @ju1("Get_voucher_Txn_Details")
  ys1<VoucherTxnDetailsResponse> getVoucherTxnDetails(
          @xt1("r_id")String resellerId,
          @xt1("tpin") String resellerPin,
          @xt1("r_mob_no")String mobileNumber,
          @xt1("startdate")String startDate,
          @xt1("enddate")String endDate,
          @xt1("Cust_Mobile")String Cust_Mobile);


  @zt1
  @ju1("create_sr")
  ys1<LoginResponse> createSr(@xt1("smc") String smc,
                                          @xt1("typeID") String typeID,
                                          @xt1("freetext2") String freetext2,
                                          @xt1("freetext3") String freetext3,
                                          @xt1("freetext4") String freetext4,
                                          @xt1("SVCType") String SvcType,
                                          @xt1("message") String message,
                                          @xt1("My_MobileNo") String myMobileNo,
                                          @xt1("Auth_User_ID") String Auth_User_ID,
                                          @xt1("Auth_Display_Name") String Auth_Display_Name);

  @au1("SRCreation_Data_Loading")
  ys1<SrDataResponse> loadSrCreationData();

  @zt1
  @ju1 ("GetBalanceInfo")
  ys1<BalanceInfoResponse> getBalanceInfo(@xt1("r_id")String resellerId, @xt1("r_mob_no")String mobilenm, @xt1("tpin") String tpin, @xt1("addlparam")String addlParameter);


  @au1("Troubleshootrefreshmessage")
  ys1<TroubleshootResponse> refreshTroubleshootMessage();


  @zt1
  @ju1("Get_EligibleChurnPackList")
  ys1<TransactionListResponse> getEligibleChurnPacks(@xt1("R_mob_no")String mobileNumber, @xt1("SMC")String SMC, @xt1("R_id")String RId, @xt1("rc_mode") String mode);


  @zt1
  @ju1("lead_generation_list")
  ys1<LeadListResponse> getLeadList(@xt1("r_mob_no")String mobileNumber, @xt1("r_id")String RId, @xt1("tpin") String tpin, @xt1("rc_mode") String mode);


  @zt1
  @ju1("get_RPSerialNo")
  ys1<PinReversalResponse> getRpSerialNo(@xt1("Inst_Pin") String institutionPin, @xt1("R_ID") String RId);


  @zt1
  @ju1("Pin_Reversal")
  ys1<PinReversalResponse> reversePin(@xt1("Inst_Vouch") String InstPin,
                                                  @xt1("R_ID") String rId);


  @zt1
  @ju1("Get_DealerWise_DayBook")
  ys1<DealerDayBookResponse> getDealerDayBook(
          @xt1("RID") String rid,
          @xt1("Fdate") String fromDate,
          @xt1("Tdate") String tillDate,
          @xt1("Type") String type,
          @xt1("Mode") String mode);


  @zt1
  @ju1("Activation_RePin_Generate")
  ys1<RePinResponse> generateActivationRePin(@xt1("r_mob_no")String mobileNumber, @xt1("tpin")String tpin, @xt1("fld_id")String smartCardNo);


  @au1("TpinchangebyOTP")
  ys1<TpinChangeResponse> changeTpinByOtp(@ou1("r_mob_no")String mobileNumber, @ou1("tpin")String newTpin);



  @au1("planupgrade_PlanName_Upgrade")
  ys1<PlanUpgradeResponse> getPlanUpgradeNames();

  @zt1
  @ju1("planupgrade_PlanActivation")
  ys1<PlanActivationResponse> activatePlanUpgrade(@xt1("r_id")String rId, @xt1("smc_no")String smcNo, @xt1("PlanName")String planName, @xt1("PlanPoid")String planPoid);
}
