/*
 * Declares the web-service endpoints as Retrofit calls that all return Call<String>, which leaves
 * JSON parsing to callers such as ServerVersion. Every endpoint except appUpdateCheck is a
 * form-encoded POST whose relative path is resolved against the Retrofit base URL. Each @Field
 * parameter becomes one form entry named by its annotation, not by the Java parameter name.
 * Numeric and boolean arguments are sent as their string forms, so intHCFID 12 goes out as "12"
 * and true goes out as "true".
 */
package com.app.rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Sends the entry date and the HCF-submitted flag with the login-log ID; the server path ends
     * in _Mobile, but the method name does not.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/GetBMWCollectionList_Mobile")
    Call<String> GetBMWCollectionList(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                   @Field("strEntryDate") String strEntryDate,
                                   @Field("intHCFID") int intHCFID,
                                   @Field("isDataSubmittedByHCF") boolean isDataSubmittedByHCF,
                                   @Field("strLanguageCode") String strLanguageCode);

   /**
    * Unlike GetBMWCollectionList, this sends no entry date, only the HCF ID.
    */
   @FormUrlEncoded
    @POST("MobileWS.asmx/GetBMWCollectionOfHCF")
    Call<String> GetBMWCollectionOfHCF(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                      @Field("intHCFID") int intHCFID,
                                       @Field("strLanguageCode") String strLanguageCode);


    /**
     * Sends the collection record, the fileBase64 value and a details string as three separate
     * fields, plus the auth key.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/SyncBMWCollection")
    Call<String> SyncBMWCollection(@Field("BMWCollectionCL") String BMWCollectionCL,
                                           @Field("fileBase64") String fileBase64,
                                          @Field("strBMWCollectionDetails") String strBMWCollectionDetails,
                                          @Field("strWS_AuthKey") String strWS_AuthKey,
                                   @Field("strLanguageCode") String strLanguageCode);

   /**
    * The collection ID is passed as a String here, while GetChallanPrintFileURL takes it as an
    * int; a numeric value gives the same form text either way. The server path has an fn prefix
    * that the method name lacks.
    */
   @FormUrlEncoded
    @POST("MobileWS.asmx/fnGetBMWCollectionDetailList")
    Call<String> GetBMWCollectionDetailList(@Field("intBMWCollectionID") String intBMWCollectionID,
                                           @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                       @Field("strLanguageCode") String strLanguageCode);

   /**
    * Sends a vehicle master ID together with the login-log ID and the auth key.
    */
   @FormUrlEncoded
    @POST("MobileWS.asmx/fnSetVehicleMaster")
    Call<String> SetVehicleMaster(@Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                        @Field("intVehicleMasterID") int intVehicleMasterID,
                                        @Field("strWS_AuthKey") String strWS_AuthKey,
                                        @Field("strLanguageCode") String strLanguageCode);

   /**
    * ServerVersion calls this after a successful HCF refresh and stores the returned rows in
    * LoginPreferences.
    */
   @FormUrlEncoded
    @POST("MobileWS.asmx/fnGetVehicleMasterList")
    Call<String> GetVehicleMasterList( @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                   @Field("strLanguageCode") String strLanguageCode);

   /**
    * Also sends the auth key, which the plain collection-list calls do not.
    */
   @FormUrlEncoded
    @POST("MobileWS.asmx/fnGetChallanPrintFileURL")
    Call<String> GetChallanPrintFileURL(@Field("intBMWCollectionID") int intBMWCollectionID,
                                  @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
                                  @Field("strWS_AuthKey") String strWS_AuthKey,
                                  @Field("strLanguageCode") String strLanguageCode);


    /**
     * The absolute URL replaces the Retrofit base URL for this call only, and AppName is added to
     * the query string instead of a form body.
     */
    @GET("https://app-versions.example/ASP.Net_Ajax/MobileAppVersionControlWS.asmx/GetMobileAppVersion")
    Call<String> appUpdateCheck(
            @Query("AppName") String appName
    );

    /**
     * Takes only the numeric driver ID, with no auth key or language; ServerVersion reads an
     * integer Version field from the reply.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/GetHCF_List_Version")
    Call<String> getHCFListVersion(
            @Field("intDriver") int intDriver

    );


    /**
     * The Java parameter mLang fills the strLanguageCode field.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/Login")
    Call<String> login(
            @Field("obCommonCL") String obCommonCL,
            @Field("strWS_AuthKey") String strWS_AuthKey,
            @Field("strLanguageCode") String mLang);

    /**
     * Identifies the driver by a numeric registration ID instead of the login-log ID that most
     * other calls send.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/TrackDriverGPS_Mobile")
    Call<String> sendGPSLocation(
            @Field("intDriverRegID") int intDriverRegID,
            @Field("strAllLocationInfo") String strAllLocationInfo,
            @Field("strWS_AuthKey") String strWS_AuthKey,
            @Field("strLanguageCode") String strLanguageCode


    );

    /**
     * The Java parameter jsonString is sent as the BMWCollectionCL field, and intHCFID is passed
     * as a String despite its prefix.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/SubmitBMWCollectionOfHCF_ByDriver")
    Call<String> SubmitBMWCollectionOfHCF_ByDriver(
            @Field("BMWCollectionCL") String jsonString,
            @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
            @Field("intHCFID") String intHCFID,
            @Field("strLanguageCode") String strLanguageCode);

    /**
     * This is the only endpoint under WSCommon_Utility.asmx; every other relative path targets
     * MobileWS.asmx.
     */
    @FormUrlEncoded
    @POST("WSCommon_Utility.asmx/UpdateAll_Mobile")
    Call<String> UpdateAll(
            @Field("obCommonCL") String obCommonCL
    );

    @FormUrlEncoded
    @POST("MobileWS.asmx/GetHCFListByRoute_ForMobile")
    Call<String> GetHCFListByRoute(
            @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
            @Field("strLanguageCode") String strLanguageCode
    );

    /**
     * Has the same fields as GetHCFListByRoute but a different server path.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/GetAssignedHCFList_ForMobile")
    Call<String> getHospitalList(

            @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
            @Field("strLanguageCode") String strLanguageCode
    );

    /**
     * ServerVersion calls this to refill the local HCF table; unlike getHospitalList, it also
     * sends the auth key.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/GetListOfHCF_Mobile")
    Call<String> getListOfHCF(

            @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
            @Field("strWS_AuthKey") String strWS_AuthKey,
            @Field("strLanguageCode") String strLanguageCode
    );

    /**
     * Sends the same entry-date field as GetBMWCollectionList, but without the HCF fields.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/GetDriverDashboard")
    Call<String> GetDriverDashboard(
            @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
            @Field("strEntryDate") String strEntryDate,
            @Field("strLanguageCode") String strLanguageCode
    );

    /**
     * Logout sends the auth key along with the login-log ID.
     */
    @FormUrlEncoded
    @POST("MobileWS.asmx/Logout")
    Call<String> Logout(
            @Field("guidDriverRegLoginLogsID") String guidDriverRegLoginLogsID,
             @Field("strWS_AuthKey") String strWS_AuthKey,
            @Field("strLanguageCode") String strLanguageCode
    );
}
