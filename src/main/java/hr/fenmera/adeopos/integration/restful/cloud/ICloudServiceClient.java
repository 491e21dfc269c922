/*
 * Declares the cloud back end's HTTP calls as a Retrofit interface, which CloudServiceClient turns
 * into a live proxy. Every POST goes to a path spelled exactly like its method name. It sends one
 * object as the JSON body and gets back a parsed model, a list or a boolean. GetReport and Echo
 * are the only GETs, and they take URL query parameters instead. Each method blocks the calling
 * thread until the response is read, and each declares AdeoPOSException.
 */
package hr.fenmera.adeopos.integration.restful.cloud;

import hr.fenmera.adeopos.integration.restful.cloud.model.ActivateResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.ActivationRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.CheckForApplicationUpdateRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.CheckForApplicationUpdateResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudParameter;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudReceipt;
import hr.fenmera.adeopos.integration.restful.cloud.model.CountriesChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetCountriesChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetDemosRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetDemosResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetMessagesChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetPartnersChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetPaymentTypesChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetPosOrderingSystemChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetPosUsersChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetReceiptsRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetResourcesChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.MessagesChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.PartnersChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.PaymentTypesChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.PosOrderingSystemChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.PosUsersChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.ResourcesChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncCheckResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncEventLogRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncStartRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncSuccessRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveFiscalPeriodTransactionsRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveFiscalPeriodsRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveMessagesRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSavePartnersRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveReceiptsRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveResourcesRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveResourcesResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateResourcePriceRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateUserLoginDataRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.WarehouseBalanceResponse;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ICloudServiceClient {

    /**
     * Each Get...ChangeSet call takes its own request model and returns a change set for one
     * entity kind. The kinds are resources, partners, POS users, ordering system, payment types,
     * countries and, further down, messages.
     */
    @POST("/GetResourcesChangeSet")
    ResourcesChangeSet GetResourcesChangeSet(@Body GetResourcesChangeSetRequest getResourcesChangeSetRequest) throws AdeoPOSException;

    @POST("/GetPartnersChangeSet")
    PartnersChangeSet GetPartnersChangeSet(@Body GetPartnersChangeSetRequest getPartnersChangeSetRequest) throws AdeoPOSException;

    @POST("/GetPosUsersChangeSet")
    PosUsersChangeSet GetPosUsersChangeSet(@Body GetPosUsersChangeSetRequest getPosUsersChangeSetRequest) throws AdeoPOSException;

    @POST("/GetPosOrderingSystemChangeSet")
    PosOrderingSystemChangeSet GetPosOrderingSystemChangeSet(@Body GetPosOrderingSystemChangeSetRequest getPosOrderingSystemChangeSetRequest) throws AdeoPOSException;

    /**
     * Payment types and countries share the parameter name getEntitiesChangeSetRequest, but each
     * has its own request type.
     */
    @POST("/GetPaymentTypesChangeSet")
    PaymentTypesChangeSet GetPaymentTypesChangeSet(@Body GetPaymentTypesChangeSetRequest getEntitiesChangeSetRequest) throws AdeoPOSException;

    @POST("/GetCountriesChangeSet")
    CountriesChangeSet GetCountriesChangeSet(@Body GetCountriesChangeSetRequest getEntitiesChangeSetRequest) throws AdeoPOSException;

    /**
     * Boolean results are parsed from the response body by the Gson converter as a JSON boolean.
     */
    @POST("/UpdateUserLoginData")
    boolean UpdateUserLoginData(@Body UpdateUserLoginDataRequest updateUserLoginDataRequest) throws AdeoPOSException;

    /**
     * The String body goes through the Gson converter, so it is sent as a quoted JSON string
     * rather than raw text. The reply is decoded into a list of CloudParameter.
     */
    @POST("/GetParameters")
    List<CloudParameter> GetParameters(@Body String params) throws AdeoPOSException;

    @POST("/Activate")
    ActivateResponse Activate(@Body ActivationRequest activationRequest) throws AdeoPOSException;

    /**
     * SyncStart and SyncCheck take the same SyncStartRequest type. SyncStart returns only a
     * boolean, while SyncCheck returns a SyncCheckResponse.
     */
    @POST("/SyncStart")
    boolean SyncStart(@Body SyncStartRequest syncRequest) throws AdeoPOSException;

    @POST("/SyncCheck")
    SyncCheckResponse SyncCheck(@Body SyncStartRequest syncRequest) throws AdeoPOSException;

    /**
     * SyncSuccess and SyncEventLog each post their own request type and return only a boolean.
     */
    @POST("/SyncSuccess")
    boolean SyncSuccess(@Body SyncSuccessRequest syncSuccessRequest) throws AdeoPOSException;

    @POST("/SyncEventLog")
    boolean SyncEventLog(@Body SyncEventLogRequest syncEventLogRequest) throws AdeoPOSException;

    /**
     * Each UpdateOrSave... upload posts one request object and returns just a boolean. The
     * exception is UpdateOrSaveResources, which returns an UpdateOrSaveResourcesResponse.
     */
    @POST("/UpdateOrSaveFiscalPeriods")
    boolean UpdateOrSaveFiscalPeriods(@Body UpdateOrSaveFiscalPeriodsRequest updateOrSaveFiscalPeriodsRequest) throws AdeoPOSException;

    @POST("/UpdateOrSaveFiscalPeriodTransactions")
    boolean UpdateOrSaveFiscalPeriodTransactions(@Body UpdateOrSaveFiscalPeriodTransactionsRequest updateOrSaveFiscalPeriodTransactionsRequest) throws AdeoPOSException;

    @POST("/UpdateOrSaveReceipts")
    boolean UpdateOrSaveReceipts(@Body UpdateOrSaveReceiptsRequest updateOrSaveReceiptsRequest) throws AdeoPOSException;

    /**
     * The reply is decoded straight from a JSON array into a list of CloudReceipt.
     */
    @POST("/GetReceipts")
    List<CloudReceipt> GetReceipts(@Body GetReceiptsRequest getReceiptsRequest) throws AdeoPOSException;

    /**
     * As in GetParameters, the warehouse id is a plain String body, so it is serialized as a JSON
     * string literal.
     */
    @POST("/GetWarehouseBalance")
    WarehouseBalanceResponse GetWarehouseBalance(@Body String warehouseId) throws AdeoPOSException;

    @POST("/UpdateOrSaveMessages")
    boolean UpdateOrSaveMessages(@Body UpdateOrSaveMessagesRequest updateOrSaveMessagesRequest) throws AdeoPOSException;

    @POST("/UpdateOrSavePartners")
    boolean UpdateOrSavePartners(@Body UpdateOrSavePartnersRequest updateOrSavePartnersRequest) throws AdeoPOSException;

    @POST("/UpdateOrSaveResources")
    UpdateOrSaveResourcesResponse UpdateOrSaveResources(@Body UpdateOrSaveResourcesRequest updateOrSaveResourcesRequest) throws AdeoPOSException;

    /**
     * UpdateResourcePrice is a separate call from UpdateOrSaveResources, and it returns only a
     * boolean.
     */
    @POST("/UpdateResourcePrice")
    boolean UpdateResourcePrice(@Body UpdateResourcePriceRequest updateResourcePriceRequest) throws AdeoPOSException;

    @POST("/CheckForApplicationUpdate")
    CheckForApplicationUpdateResponse CheckForApplicationUpdate(@Body CheckForApplicationUpdateRequest checkForApplicationUpdateRequest) throws AdeoPOSException;

    /**
     * GetMePeriodicReport posts a request model and gets back a parsed report model. GetReport
     * below returns its report as a raw HTTP response instead.
     */
    @POST("/GetMePeriodicReport")
    MePeriodicReportResponse GetMePeriodicReport(@Body MePeriodicReportRequest mePeriodicReportRequest) throws AdeoPOSException;

    /**
     * Returning retrofit.client.Response skips the Gson converter, so the caller reads the raw
     * body and headers itself. Because encodeValue is false, both date values go into the query
     * without URL encoding and must already be URL-safe. The other parameters are encoded as
     * usual. report and subset are plain strings, not enums.
     */
    @GET("/GetReport")
    Response GetReport(@Query("report") String report, @Query("pos_guid") String posGuid, @Query(value = "date_time_from", encodeValue = false) String dateTimeFrom, @Query(value = "date_time_to", encodeValue = false) String dateTimeTo, @Query("subset") String subset, @Query("culture") String culture) throws AdeoPOSException;

    /**
     * The messages change set uses the same request and change-set pattern as the other
     * Get...ChangeSet calls.
     */
    @POST("/GetMessagesChangeSet")
    MessagesChangeSet GetMessagesChangeSet(@Body GetMessagesChangeSetRequest getMessagesChangeSetRequest) throws AdeoPOSException;

    /**
     * Posts a GetDemosRequest and decodes the reply into a GetDemosResponse model.
     */
    @POST("/GetDemos")
    GetDemosResponse GetDemos(@Body GetDemosRequest getDemosRequest) throws AdeoPOSException;

    /**
     * A GET that sends msg as a query parameter and decodes the reply as a String.
     */
    @GET("/Echo")
    String Echo(@Query("msg") String msg) throws AdeoPOSException;

}
