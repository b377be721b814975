/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a Call that
 * sends nothing until the caller executes or enqueues it. Request and response bodies pass through
 * the Gson converter set on the clients, so model field names become JSON keys. getToken is the
 * only form-encoded call and the only one without an Authorization parameter. Every other method
 * takes the header value as its first argument. Reads are mostly GETs that return lists, while
 * writes are POSTs whose Call<Void> results carry only the HTTP status.
 */
package net.fenvetec.harnest.hima_aa.retrofit;

import java.util.List;
import java.util.Map;

import net.fenvetec.harnest.hima_aa.common.model.Buyers;
import net.fenvetec.harnest.hima_aa.common.model.DepartmentInfo;
import net.fenvetec.harnest.hima_aa.common.model.FinishedGoodsQC;
import net.fenvetec.harnest.hima_aa.common.model.Item;
import net.fenvetec.harnest.hima_aa.common.model.Machine;
import net.fenvetec.harnest.hima_aa.common.model.MarketingReference;
import net.fenvetec.harnest.hima_aa.common.model.SupplierInfo;
import net.fenvetec.harnest.hima_aa.common.model.UOM;
import net.fenvetec.harnest.hima_aa.common.model.UserInfo;
import net.fenvetec.harnest.hima_aa.common.model.UserMenuPermission;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandCHD;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.DemandMST;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IRDemandReceiveMST;
import net.fenvetec.harnest.hima_aa.internal_requisiton.model.IssueMST;
import net.fenvetec.harnest.hima_aa.process.delivery_status.model.FinishedGoodSales;
import net.fenvetec.harnest.hima_aa.process.model.SampleProdInfo;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.CategoryInfo;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.GarmentGroupInfo;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.GarmentInfo;
import net.fenvetec.harnest.hima_aa.process.sample_status.model.Sample;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order.model.PurchaseOrderMST;
import net.fenvetec.harnest.hima_aa.purchase.purchase_order_receive.model.ProductOrderRcvMST;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandCHD;
import net.fenvetec.harnest.hima_aa.purchase.purchase_requisiton.model.PurchaseRequisitionDemandMST;
import net.fenvetec.harnest.hima_aa.quality_control.model.ProdOrderDTLMST;
import net.fenvetec.harnest.hima_aa.reports.model.BalanceParam;
import net.fenvetec.harnest.hima_aa.reports.model.WarehouseReport;
import net.fenvetec.harnest.hima_aa.retrofit.model.ResponseToken;
import net.fenvetec.harnest.hima_aa.setup.model.Lookup;
import net.fenvetec.harnest.hima_aa.setup.model.LookupDtl;
import net.fenvetec.harnest.hima_aa.setup.model.LookupModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The REST backend. Every call but the token call carries the stored "bearer ..." token.
 */
public interface ApiInterface {

    /**
     * Each map entry becomes one url-encoded field of the body, and nothing here checks the key
     * names. Authentication comes from the interceptor on the client this is called through, not
     * from a parameter.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<ResponseToken> getToken(@FieldMap Map<String, String> params);

    /**
     * Retrofit appends the username as a URL-encoded query parameter; a null username leaves the
     * parameter out entirely.
     */
    @GET("api/getUserInfo")
    Call<UserInfo> getUserInfo(@Header("Authorization") String token, @Query("username") String username);

    /**
     * Sends the same query as getUserInfo, but the answer is one UserMenuPermission object rather
     * than a list.
     */
    @GET("api/getAllPermittedMenu")
    Call<UserMenuPermission> getAllPermittedMenu(@Header("Authorization") String token, @Query("username") String username);

    // master data

    @GET("api/getALlDeptInfo")
    Call<List<DepartmentInfo>> getALlDeptInfo(@Header("Authorization") String token);

    @GET("api/getAllUom")
    Call<List<UOM>> getAllUom(@Header("Authorization") String token);

    @GET("api/getAllMachine")
    Call<List<Machine>> getAllMachine(@Header("Authorization") String token);

    /**
     * getItemTypeFlagAll and getProductRequisition send the same itemTypeFlag query to different
     * paths, so the path chosen, as well as the flag, decides the list returned.
     */
    @GET("api/getItemTypeFlagAll")
    Call<List<Item>> getItemTypeFlagAll(@Header("Authorization") String token, @Query("itemTypeFlag") String itemTypeFlag);

    @GET("api/getProductRequisition")
    Call<List<Item>> getProductRequisition(@Header("Authorization") String token, @Query("itemTypeFlag") String itemTypeFlag);

    @GET("api/getAllActiveSupplierInfo")
    Call<List<SupplierInfo>> getAllActiveSupplierInfo(@Header("Authorization") String token);

    @GET("api/getAllExecutive")
    Call<List<MarketingReference>> getAllExecutive(@Header("Authorization") String token);

    @GET("api/getAllBuyerInfo")
    Call<List<Buyers>> getAllBuyerInfo(@Header("Authorization") String token);

    @GET("api/getAllActiveGarment")
    Call<List<GarmentInfo>> getAllActiveGarment(@Header("Authorization") String token);

    @GET("api/getAllActiveGarmentGroup")
    Call<List<GarmentGroupInfo>> getAllActiveGarmentGroup(@Header("Authorization") String token);

    @GET("api/getAllActiveCategory")
    Call<List<CategoryInfo>> getAllActiveCategory(@Header("Authorization") String token);

    // setup

    @GET("api/getAllLookUpInfoByLookUpNo")
    Call<List<LookupModel>> getAllLookUpInfoByLookUpNo(@Header("Authorization") String token, @Query("lookupNo") String lookupNo);

    /**
     * Gson writes the Lookup's fields as the JSON body. With Call<Void> any response body is
     * discarded, so success is known only from the response status.
     */
    @POST("api/saveLookupInfo")
    Call<Void> saveLookupInfo(@Header("Authorization") String token, @Body Lookup lookup);

    /**
     * Adds and updates of a value share this one path, so the fields set on the LookupDtl are all
     * that tell them apart.
     */
    @POST("api/saveLookupDTLInfo")
    Call<Void> saveLookupDTLInfo(@Header("Authorization") String token, @Body LookupDtl lookupDtl);

    @POST("api/saveItem")
    Call<Void> saveItem(@Header("Authorization") String token, @Body Item item);

    // purchase requisition and order

    @POST("api/savePurchaseRequisition")
    Call<Void> savePurchaseRequisition(@Header("Authorization") String token, @Body PurchaseRequisitionDemandMST requisition);

    /**
     * verifyStatus picks the approval stage to list; a null Integer drops the parameter from the
     * URL.
     */
    @GET("api/getCheckAbleAProvableProductList")
    Call<List<PurchaseRequisitionDemandMST>> getCheckAbleAProvableProductList(@Header("Authorization") String token, @Query("verifyStatus") Integer verifyStatus);

    /**
     * Saves a single child line on its own, apart from the master object sent by
     * savePurchaseRequisition.
     */
    @POST("api/saveOrUpdatePRItem")
    Call<Void> saveOrUpdatePRItem(@Header("Authorization") String token, @Body PurchaseRequisitionDemandCHD item);

    @POST("api/saveOrder")
    Call<Void> saveOrder(@Header("Authorization") String token, @Body PurchaseOrderMST order);

    /**
     * Applies the same stage filter as getCheckAbleAProvableProductList to purchase orders.
     */
    @GET("api/getCheckAbleAProvableOrderList")
    Call<List<PurchaseOrderMST>> getCheckAbleAProvableOrderList(@Header("Authorization") String token, @Query("verifyStatus") Integer verifyStatus);

    @POST("api/saveOrUpdateOrderItem")
    Call<Void> saveOrUpdateOrderItem(@Header("Authorization") String token, @Body PurchaseOrderCHD item);

    @POST("api/saveOrderReceive")
    Call<Void> saveOrderReceive(@Header("Authorization") String token, @Body ProductOrderRcvMST receive);

    // internal requisition

    @GET("api/getBetweenDate")
    Call<List<SampleProdInfo>> getBetweenDate(@Header("Authorization") String token, @QueryMap Map<String, String> dates);

    /**
     * Each map entry becomes a query parameter, so the map's keys are sent verbatim as parameter
     * names. This method and getBetweenDate take the same map shape but hit different paths.
     */
    @GET("api/getProductionBetweenDate")
    Call<List<SampleProdInfo>> getProductionBetweenDate(@Header("Authorization") String token, @QueryMap Map<String, String> dates);

    @POST("api/saveProdDemand")
    Call<Void> saveProdDemand(@Header("Authorization") String token, @Body DemandMST demand);

    /**
     * This is the only query map with Integer values; each value is sent as its decimal text.
     */
    @GET("api/getCheckableApprovalInterReq")
    Call<List<DemandMST>> getCheckableApprovalInterReq(@Header("Authorization") String token, @QueryMap Map<String, Integer> status);

    @POST("api/saveDemandChild")
    Call<Void> saveDemandChild(@Header("Authorization") String token, @Body DemandCHD demandCHD);

    @POST("api/submitApproveData")
    Call<Void> submitApproveData(@Header("Authorization") String token, @Body IssueMST issue);

    /**
     * Sends no filter besides the token.
     */
    @GET("api/getReceiveAbleIssueList")
    Call<List<IssueMST>> getReceiveAbleIssueList(@Header("Authorization") String token);

    @POST("api/saveDMDIssueRcv")
    Call<Void> saveDMDIssueRcv(@Header("Authorization") String token, @Body IRDemandReceiveMST receive);

    // quality control, delivery and samples

    @GET("api/getPreQcFinisGoodsData")
    Call<List<ProdOrderDTLMST>> getPreQcFinisGoodsData(@Header("Authorization") String token);

    @GET("api/getPreQcApproveData")
    Call<List<FinishedGoodsQC>> getPreQcApproveData(@Header("Authorization") String token, @Query("flag") String flag);

    @POST("api/submitQcChecklist")
    Call<Void> submitQcChecklist(@Header("Authorization") String token, @Body FinishedGoodsQC finishedGoodsQC);

    @POST("api/saveSales")
    Call<Void> saveSales(@Header("Authorization") String token, @Body FinishedGoodSales sales);

    @GET("api/getDeliveryReportList")
    Call<List<FinishedGoodSales>> getDeliveryReportList(@Header("Authorization") String token, @QueryMap Map<String, String> dates);

    @POST("api/saveGarment")
    Call<Void> saveGarment(@Header("Authorization") String token, @Body GarmentGroupInfo garmentGroupInfo);

    @POST("api/saveSample")
    Call<Void> saveSample(@Header("Authorization") String token, @Body Sample sample);

    @GET("api/getSampleReportList")
    Call<List<Sample>> getSampleReportList(@Header("Authorization") String token, @QueryMap Map<String, String> dates);

    // reports

    @POST("api/getwareHouseReportData")
    Call<List<WarehouseReport>> getwareHouseReportData(@Header("Authorization") String token, @Body BalanceParam balanceParam);
}
