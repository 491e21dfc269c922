/*
 * Turns one JSON request from another app into an ApiRequest, validates it, and then acts on the
 * POS: it builds and fills a receipt, prints an existing one, or reports status or app version.
 * validateRequest must run first, because it stores the parsed request in mApiRequest, and every
 * later accessor and action reads that field. The company country, fixed at construction, decides
 * throughout whether payment types and partner identification types are matched by GUID (code HR)
 * or by tax-service code. Each success response is an Intent carrying posResultCode "0" and the
 * response object as JSON under posResult, and is also written to the event log.
 */
package hr.fenmera.adeopos.integration.api;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.PartnerValidator;
import hr.fenmera.adeopos.integration.api.model.ApiClient;
import hr.fenmera.adeopos.integration.api.model.ApiItem;
import hr.fenmera.adeopos.integration.api.model.ApiPaymentType;
import hr.fenmera.adeopos.integration.api.model.ApiReceipt;
import hr.fenmera.adeopos.integration.api.model.ApiRequest;
import hr.fenmera.adeopos.integration.api.model.ApiRequestData;
import hr.fenmera.adeopos.integration.api.model.ApiRequestDataCreateReceipt;
import hr.fenmera.adeopos.integration.api.model.ApiRequestDataPrintReceipt;
import hr.fenmera.adeopos.integration.api.model.ApiRequestDeserializer;
import hr.fenmera.adeopos.integration.api.model.ApiResponse;
import hr.fenmera.adeopos.integration.api.model.ApiResponseAppVersion;
import hr.fenmera.adeopos.integration.api.model.ApiResponseCreateReceipt;
import hr.fenmera.adeopos.integration.api.model.ApiResponseStatus;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.exception.AdeoApiException;
import hr.fenmera.adeoposlib.repository.filter.PartnerFilter;
import hr.fenmera.adeoposlib.repository.filter.PosUserFilter;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.MathUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;
import hr.fenmera.fd.rs.model.InvoiceResult;

import java.util.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AdeoApiHost {

	private static final String TAG = "AdeoApiHost";
	private final PosInterface mPosInterface;
	private final Gson mGson;
	private final String mJsonRequest;
	/**
	 * Null until validateRequest parses the request. Every method below except deserialize
	 * dereferences it.
	 */
	private ApiRequest mApiRequest;
	/**
	 * Resolved once from the company country code. Its code, compared with HR, picks the GUID
	 * branch or the tax-service-code branch in validation, receipt creation and the status
	 * response.
	 */
	private Country mCompanyCountry;

	public AdeoApiHost(final PosInterface aPosInterface, final String aJsonRequest) {
		mPosInterface = aPosInterface;
		mJsonRequest = aJsonRequest;
		mCompanyCountry = mPosInterface.getCountryManager().findByCode(mPosInterface.getBasicData().getCompanyCountryCode());
		// Built with the property name "type" and a mapping from each accepted type value to its
		// data class. CreateReceipt and PrintReceipt get their own data classes. GetStatus and
		// GetAppVersion share the base ApiRequestData.
		ApiRequestDeserializer arrDeserializer = new ApiRequestDeserializer("type");
		arrDeserializer.registerApiPosRequestType("CreateReceipt", ApiRequestDataCreateReceipt.class);
		arrDeserializer.registerApiPosRequestType("GetStatus", ApiRequestData.class);
		arrDeserializer.registerApiPosRequestType("GetAppVersion", ApiRequestData.class);
		arrDeserializer.registerApiPosRequestType("PrintReceipt", ApiRequestDataPrintReceipt.class);
		// The custom adapter is registered only for ApiRequest. The same mGson also serializes the
		// status, version and print responses.
		mGson = new GsonBuilder().registerTypeAdapter(ApiRequest.class, arrDeserializer).create();
	}

	public ApiRequest deserialize(String aRequest) {
		// The TypeToken makes Gson deserialize through the adapter registered for ApiRequest. Gson
		// returns null for null input and throws a RuntimeException subclass on malformed JSON.
		// validateRequest maps both to code 100.
		Type arrType = new TypeToken<ApiRequest>() {
		}.getType();
		return mGson.fromJson(aRequest, arrType);
	}

	/**
	 * Every failure leaves this method as an AdeoApiException carrying only an error code. Parse
	 * and structure problems give 100, a missing requestId gives 101, and type-specific checks
	 * give their own codes. Any other exception gives 500.
	 */
	public void validateRequest() throws AdeoApiException {
		try {
			try {
				mApiRequest = deserialize(mJsonRequest);
				// Turns a null parse result or a missing type into a NullPointerException, so the
				// inner catch reports it as 100.
				Objects.requireNonNull(mApiRequest);
				Objects.requireNonNull(mApiRequest.getType());
				// These comparisons ignore case, but the switch below does not. A type such as
				// "createreceipt" therefore passes here, reaches the default branch and ends as
				// 500.
				if ("PrintReceipt".equalsIgnoreCase(mApiRequest.getType())
						|| "CreateReceipt".equalsIgnoreCase(mApiRequest.getType())) {
					Objects.requireNonNull(mApiRequest.getData());
				}
			} catch (RuntimeException p_Ex) {
				LoggingUtil.e(TAG, "Invalid request=" + mJsonRequest, p_Ex);
				throw new AdeoApiException("100");
			}
			// Thrown outside the inner try, so the 101 code is not rewritten to 100. The outer
			// catch keeps it.
			if (StringUtils.isNullOrEmpty(mApiRequest.getRequestId())) {
				throw new AdeoApiException("101");
			}

			switch (mApiRequest.getType()) {
				case "CreateReceipt":
					// If the data object is not of the expected subclass, this cast throws
					// ClassCastException. It is not caught by the inner block, so it becomes 500.
					validateCreateReceiptRequest((ApiRequestDataCreateReceipt) mApiRequest.getData());
					break;
				case "PrintReceipt":
					validatePrintReceiptRequest((ApiRequestDataPrintReceipt) mApiRequest.getData());
					break;
				case "GetStatus":
				case "GetAppVersion":
					break;
				default:
					// A plain Exception, not an AdeoApiException, so the outer catch reports it as
					// 500.
					throw new Exception("Request type not recognized, requestType=" + mApiRequest.getType());
			}
		} catch (
				Exception p_Ex) {
			// The outer catch rebuilds the exception from the error code alone. Any message
			// attached to it, such as the inactive-resource text or the PartnerValidator result,
			// reaches only the log.
			LoggingUtil.e(TAG, "Error during validation of request=" + mJsonRequest, p_Ex);
			Log.e(TAG, "Non validation exception", p_Ex);
			String arrErrCode = "500";
			if (p_Ex instanceof AdeoApiException) {
				arrErrCode = ((AdeoApiException) p_Ex).getErrorCode();
			}
			throw new AdeoApiException(arrErrCode);
		}
	}

	/**
	 * Takes the operator code from whichever data class the request carries. For GetStatus and
	 * GetAppVersion the literal "empty" is used as the filter code. Returns the first matching
	 * PosUser, or null when none matches.
	 */
	public PosUser getPosUserFromRequest() {
		PosUserFilter arrFilter = new PosUserFilter();
		String arrPosCode = "empty";
		if (mApiRequest.getData() instanceof ApiRequestDataCreateReceipt) {
			arrPosCode = ((ApiRequestDataCreateReceipt) mApiRequest.getData()).getOperatorCode();
		} else if (mApiRequest.getData() instanceof ApiRequestDataPrintReceipt) {
			arrPosCode = ((ApiRequestDataPrintReceipt) mApiRequest.getData()).getOperatorCode();
		}
		arrFilter.setPosCode(arrPosCode);
		List<PosUser> arrUserList = mPosInterface.getUserManager().findPosUserByFilter(arrFilter);
		return !arrUserList.isEmpty() ? arrUserList.get(0) : null;
	}

	public String getRequestId() {
		return mApiRequest.getRequestId();
	}

	/**
	 * Only valid for CreateReceipt requests, because of the cast. Validation accepts only AUTO or
	 * MANUAL in any case, so false here means MANUAL.
	 */
	public boolean isAutoFiscalizeModeOn() {
		String arrFiscalizationMode = ((ApiRequestDataCreateReceipt) mApiRequest.getData()).getFiscalizationMode();
		return "AUTO".equalsIgnoreCase(arrFiscalizationMode);
	}

	public boolean isAutoPrintModeOn() {
		return ((ApiRequestDataCreateReceipt) mApiRequest.getData()).isPrintReceipt();
	}

	public boolean isExternalCreateReceiptRequest() {
		return "CreateReceipt".equalsIgnoreCase(mApiRequest.getType());
	}

	public boolean isExternalPrintReceiptRequest() {
		return "PrintReceipt".equalsIgnoreCase(mApiRequest.getType());
	}

	/**
	 * Precondition: validateRequest succeeded for a CreateReceipt request. The resource,
	 * payment-type and identification-type lookups below take the first result directly, relying
	 * on validation having confirmed it exists. The receipt is opened for the logged-in user and
	 * filled through the receipt manager's current receipt.
	 */
	public void createReceiptFromRequest() {
		ApiRequestDataCreateReceipt arrData = (ApiRequestDataCreateReceipt) mApiRequest.getData();
		//create receipt
		mPosInterface.getReceiptManager().createNewReceipt(mPosInterface.getLoggedInUser());
		mPosInterface.getReceiptManager().getCurrentReceipt().setPrintRemark(arrData.getRemark());
		mPosInterface.getReceiptManager().getCurrentReceipt().setPartnerNote(arrData.getBuyerNote());
		//insert items
		for (ApiItem arrItem : arrData.getItems()) {
			ResourceFilter arrResourceFilter = new ResourceFilter();
			// Restricts the lookup to active resources. Validation searched without this filter
			// and rejected inactive matches with 111, so an active match is expected here.
			arrResourceFilter.setActive(true);
			arrResourceFilter.setCode(arrItem.getResourceCode());
			Resource arrResource = mPosInterface.getResourceManager().find(arrResourceFilter).get(0);
			// Uses the same pricing rule as the validation total. A request price goes through
			// round2. Without one, the resource's calculated price is used as is. Quantity always
			// goes through round3 and discount through round2.
			if (arrItem.getUnitPrice() != null) {
				mPosInterface.getReceiptManager().resourceSelected(arrResource, NumberUtil.round2(arrItem.getUnitPrice().doubleValue()), NumberUtil.round3(arrItem.getQty()),
						NumberUtil.round2(arrItem.getDiscountPct()));
			} else {
				mPosInterface.getReceiptManager()
						.resourceSelected(arrResource, arrResource.getPriceCalculated(mPosInterface.getBasicData()).doubleValue(), NumberUtil.round3(arrItem.getQty()),
								NumberUtil.round2(arrItem.getDiscountPct()));
			}
		}
		// set payment type
		if (arrData.getPaymentTypes().size() == 1) {
			// Mirrors validation: HR looks the type up by GUID, other countries by tax-service
			// code.
			PaymentType arrPaymentType = mCompanyCountry.getCode().equalsIgnoreCase("HR") ?
					mPosInterface.getPaymentTypeManager().getPaymentType(arrData.getPaymentTypes().get(0).getPaymentTypeGuid()) :
					mPosInterface.getPaymentTypeManager().getPaymentTypeByTaxServiceCode(arrData.getPaymentTypes().get(0).getPaymentTypeCode());
			mPosInterface.getReceiptManager().paymentTypeChanged(arrPaymentType);
		} else {
			mPosInterface.getReceiptManager().paymentTypeChanged(mPosInterface.getPaymentTypeManager().getPaymentType("66c3cbd1-be00-4bc4-a590-6004afdbdfab"));
			List<Payment> arrPayments = new ArrayList<>();
			for (ApiPaymentType arrType : arrData.getPaymentTypes()) {
				PaymentType arrPaymentType = mCompanyCountry.getCode().equalsIgnoreCase("HR") ?
						mPosInterface.getPaymentTypeManager().getPaymentType(arrType.getPaymentTypeGuid()) :
						mPosInterface.getPaymentTypeManager().getPaymentTypeByTaxServiceCode(arrType.getPaymentTypeCode());
				Payment arrPayment = new Payment();
				// Each split payment is linked to the current receipt and to its payment type
				// through their integration ids. It is marked paid and stamped with the current
				// time without milliseconds.
				arrPayment.setReceiptIntegrationId(mPosInterface.getReceiptManager().getCurrentReceipt().getIntegrationId());
				arrPayment.setPaymentIntegrationId(arrPaymentType.getIntegrationId());
				arrPayment.setAmount(NumberUtil.round2(arrType.getAmount()));
				arrPayment.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
				arrPayment.setIsPaid(true);
				arrPayments.add(arrPayment);
			}
			EventFireHelper.postStickyPredefinedMultiPaymentsEvent(arrPayments);
		}

		// Reuses a stored partner that matches identification type, number and country. Otherwise
		// it persists a new one built from the request, then attaches the partner to the receipt.
		if (arrData.getClient() != null) {
			//set partner
			Partner arrPartner = getPartnerFromDb();
			if (arrPartner == null) {
				arrPartner = createPartnerFromRequest();
				arrPartner = mPosInterface.getPartnerManager().saveOrUpdate(arrPartner, true);
			}
			mPosInterface.getReceiptManager().getCurrentReceipt().setPartner(arrPartner);
		}
	}

	/**
	 * Maps the finished receipt into ApiReceipt, sending the JIR as taxServiceCounter. It uses a
	 * new plain Gson instead of mGson. The fiscalization time is formatted with
	 * RS_SDC_DATE_TIME_PRINT, whereas the status response uses CLOUD_SYSTEM_DATE_TIME.
	 */
	public Intent getApiResponseCreateReceiptIntent(Receipt p_Receipt) {
		ApiReceipt arrReceipt = new ApiReceipt();
		arrReceipt.setIntegrationId(p_Receipt.getIntegrationId());
		arrReceipt.setReceiptNumber(p_Receipt.getReceiptNumber());
		arrReceipt.setReceiptFiscalNumber(p_Receipt.getReceiptFiscalNumber());
		arrReceipt.setTaxServiceCounter(p_Receipt.getJir());
		arrReceipt.setTotal(p_Receipt.getTotal());
		// Looks the company country up again rather than reading mCompanyCountry. Both come from
		// the same basic-data code.
		if (mPosInterface.getCountryManager().findByCode(mPosInterface.getBasicData().getCompanyCountryCode()).getCode().equalsIgnoreCase("HR")) {
			arrReceipt.setFiscalizationDateTime(DateTimeUtil.getDate(p_Receipt.getFiscalizationDateTime(), DateTimeFormat.RS_SDC_DATE_TIME_PRINT));
		} else {
			// Outside HR the time comes from the receipt's stored data parsed as InvoiceResult, so
			// that data must deserialize to a value with an SDC date.
			arrReceipt.setFiscalizationDateTime(DateTimeUtil.getDate(p_Receipt.getRsDataAsObject(InvoiceResult.class).getSdcDateTime(), DateTimeFormat.RS_SDC_DATE_TIME_PRINT));
		}
		Gson arrGson = new Gson();
		ApiResponseCreateReceipt arrApiResponse = new ApiResponseCreateReceipt();
		arrApiResponse.setRequestId(mApiRequest.getRequestId());
		arrApiResponse.setReceipt(arrReceipt);
		String arrJsonString = arrGson.toJson(arrApiResponse);
		Intent arrIntent = new Intent();
		arrIntent.putExtra("posResultCode", "0");
		arrIntent.putExtra("posResult", arrJsonString);
		mPosInterface.getPosManager().getEventLogManager()
				.saveEventLogMessage(EventLog.LOG_LEVEL_HIGH, "KEY_APP_2_APP_RESPONSE",
						String.format("%s=0, %s=%s", "posResultCode", "posResult", arrJsonString));
		return arrIntent;
	}

	/**
	 * Must only be called for GetStatus or GetAppVersion requests. Any other type ends in an
	 * AssertionError rather than an API error code.
	 */
	public Intent getApiResponseStatusOrVersionIntent() {
		if ("GetStatus".equalsIgnoreCase(mApiRequest.getType())) {
			return getApiResponseStatusIntent(mApiRequest.getRequestId());
		}
		if ("GetAppVersion".equalsIgnoreCase(mApiRequest.getType())) {
			return getApiResponseAppVersionIntent(mApiRequest.getRequestId());
		}
		throw new AssertionError("Unhandled request type=" + mApiRequest.getType());
	}

	/**
	 * Reports app version, POS id and active flag, active resource and user counts, and the last
	 * full cloud sync time. lastReceipt is filled only when a receipt with an order number exists
	 * and is otherwise left unset.
	 */
	private Intent getApiResponseStatusIntent(String aRequestId) {
		ApiResponseStatus arrApiResponseStatus = new ApiResponseStatus();
		arrApiResponseStatus.setRequestId(aRequestId);
		arrApiResponseStatus.setAppVersion(AndroidUtil.getPosVersion());
		arrApiResponseStatus.setPosIntegrationId(mPosInterface.getBasicData().getPosIntegrationId());
		arrApiResponseStatus.setPosActive(mPosInterface.getBasicData().isPosActive());
		Receipt arrReceipt = mPosInterface.getReceiptManager().getLastReceiptWithOrderNumber();
		if (arrReceipt != null) {
			ApiReceipt arrApiReceipt = new ApiReceipt();
			arrApiReceipt.setIntegrationId(arrReceipt.getIntegrationId());
			arrApiReceipt.setReceiptNumber(arrReceipt.getReceiptNumber());
			arrApiReceipt.setReceiptFiscalNumber(arrReceipt.getReceiptFiscalNumber());
			arrApiReceipt.setTaxServiceCounter(arrReceipt.getJir());
			arrApiReceipt.setTotal(arrReceipt.getTotal());
			// Same HR and non-HR split as in the create-receipt response, but formatted with
			// CLOUD_SYSTEM_DATE_TIME.
			if (mCompanyCountry.getCode().equalsIgnoreCase("HR")) {
				arrApiReceipt.setFiscalizationDateTime(DateTimeUtil.getDate(arrReceipt.getFiscalizationDateTime(), DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
			} else {
				arrApiReceipt.setFiscalizationDateTime(DateTimeUtil.getDate(arrReceipt.getRsDataAsObject(InvoiceResult.class).getSdcDateTime(), DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
			}
			arrApiResponseStatus.setLastReceipt(arrApiReceipt);
		}
		// The resource count comes from the resource manager's cache. The user count is the size
		// of the full active-user list.
		arrApiResponseStatus.setNumberOfActiveResources(mPosInterface.getResourceManager().getNumberOfActiveResourcesFromCache());
		arrApiResponseStatus.setNumberOfActiveUsers(mPosInterface.getUserManager().getAllActivePosUsers().size());
		arrApiResponseStatus.setLastCloudFullSync(DateTimeUtil.getDate(mPosInterface.getApp().getParamManager().getLastSyncDatetime(), DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
		String arrJsonString = mGson.toJson(arrApiResponseStatus);
		Intent arrIntent = new Intent();
		arrIntent.putExtra("posResultCode", "0");
		arrIntent.putExtra("posResult", arrJsonString);
		mPosInterface.getPosManager().getEventLogManager()
				.saveEventLogMessage(EventLog.LOG_LEVEL_HIGH, "KEY_APP_2_APP_RESPONSE",
						String.format("%s=0, %s=%s", "posResultCode", "posResult", arrJsonString));
		return arrIntent;
	}

	/**
	 * Carries only the request id and the app version.
	 */
	private Intent getApiResponseAppVersionIntent(String aRequestId) {
		ApiResponseAppVersion arrApiResponseAppVersion = new ApiResponseAppVersion();
		arrApiResponseAppVersion.setRequestId(aRequestId);
		arrApiResponseAppVersion.setAppVersion(AndroidUtil.getPosVersion());
		String arrJsonString = mGson.toJson(arrApiResponseAppVersion);
		Intent arrIntent = new Intent();
		arrIntent.putExtra("posResultCode", "0");
		arrIntent.putExtra("posResult", arrJsonString);
		mPosInterface.getPosManager().getEventLogManager()
				.saveEventLogMessage(EventLog.LOG_LEVEL_HIGH, "KEY_APP_2_APP_RESPONSE",
						String.format("%s=0, %s=%s", "posResultCode", "posResult", arrJsonString));
		return arrIntent;
	}

	/**
	 * The receipt was confirmed to exist by validatePrintReceiptRequest (code 108). The print
	 * event is fired with both boolean flags false.
	 */
	public void printReceiptFromExternalRequest() {
		ApiRequestDataPrintReceipt arrData = (ApiRequestDataPrintReceipt) mApiRequest.getData();
		Receipt arrReceipt = mPosInterface.getReceiptManager().getReceiptByIntegrationId(arrData.getReceiptIntegrationId());
		EventFireHelper.firePrintReceiptEvent(arrReceipt, false, mPosInterface.getBasicData(), false);
	}

	/**
	 * The print response echoes only the request id. It signals that printing was requested, and
	 * is built independently of any print outcome.
	 */
	public Intent getApiResponsePrintReceiptIntent() {
		ApiResponse arrApiResponse = new ApiResponse();
		arrApiResponse.setRequestId(mApiRequest.getRequestId());
		String arrJsonString = mGson.toJson(arrApiResponse);
		Intent arrIntent = new Intent();
		arrIntent.putExtra("posResultCode", "0");
		arrIntent.putExtra("posResult", arrJsonString);
		mPosInterface.getPosManager().getEventLogManager()
				.saveEventLogMessage(EventLog.LOG_LEVEL_HIGH, "KEY_APP_2_APP_RESPONSE",
						String.format("%s=0, %s=%s", "posResultCode", "posResult", arrJsonString));
		return arrIntent;
	}

	//--------------------------- Validations --------------------------------------------------------------------
	private void validateCreateReceiptRequest(ApiRequestDataCreateReceipt aRequestData) throws AdeoApiException {
		if (StringUtils.isNullOrEmpty(aRequestData.getFiscalizationMode())) {
			throw new AdeoApiException("101");
		} else if (!aRequestData.getFiscalizationMode().equalsIgnoreCase("AUTO") && !aRequestData.getFiscalizationMode().equalsIgnoreCase("MANUAL")) {
			throw new AdeoApiException("101");
		}
		// Check payload
		if (aRequestData.getItems() == null || aRequestData.getItems().isEmpty()) {
			throw new AdeoApiException("101");
		}
		if (aRequestData.getPaymentTypes() == null || aRequestData.getPaymentTypes().isEmpty()) {
			throw new AdeoApiException("101");
		}
		// Check operator
		if (StringUtils.isNullOrEmptyTrimed(aRequestData.getOperatorCode()) || getPosUserFromRequest() == null) {
			throw new AdeoApiException("102");
		} else if (!getPosUserFromRequest().getIsActive()) {
			throw new AdeoApiException("110");
		}
		// Check Resources and calculate receipt total
		double arrReceiptTotal = 0.0;
		for (ApiItem arrItem : aRequestData.getItems()) {
			if (StringUtils.isNullOrEmptyTrimed(arrItem.getResourceCode())) {
				throw new AdeoApiException("103");
			}
			ResourceFilter arrFilter = new ResourceFilter();
			arrFilter.setCode(arrItem.getResourceCode());
			// Looks up resources without an active filter, so an existing but inactive resource is
			// reported as 111 instead of 103.
			List<Resource> arrResourceList = mPosInterface.getResourceManager().find(arrFilter);
			if (arrResourceList.isEmpty()) {
				throw new AdeoApiException("103");
			} else {
				Resource arrResource = arrResourceList.get(0);
				if (!arrResource.getIsActive()) {
					String arrMsg = String.format("Resource %s with resourceCode=%s is not active", arrResource.getName(), arrResource.getCode());
					throw new AdeoApiException("111", arrMsg);
				} else {
					double arrUnitPrice =
							arrItem.getUnitPrice() != null ? NumberUtil.round2(arrItem.getUnitPrice().doubleValue()) : arrResource.getPriceCalculated(mPosInterface.getBasicData()).doubleValue();
					double arrQty = NumberUtil.round3(arrItem.getQty());
					double arrDiscount = NumberUtil.round2(arrItem.getDiscountPct());
					ReceiptItem arrReceiptItem =
							new ReceiptItem(arrResource, arrUnitPrice, arrQty, 0.0, arrDiscount, 0, mPosInterface.getBasicData().getMathType(),
									mPosInterface.getBasicData().getNumOfDecimalsInMathRound());
					arrReceiptTotal += arrReceiptItem.getTotal();
				}
			}
		}
		// Check payment type
		Set<String> arrPaymentTypes = new HashSet<>();
		double arrPaymentsTotal = 0.0;
		for (ApiPaymentType arrPaymentType : aRequestData.getPaymentTypes()) {
			if (!mCompanyCountry.getCode().equalsIgnoreCase("HR")) {
				if (StringUtils.isNullOrEmptyTrimed(arrPaymentType.getPaymentTypeCode())) {
					throw new AdeoApiException("104");
				}
				if (mPosInterface.getPaymentTypeManager().getPaymentTypeByTaxServiceCode(arrPaymentType.getPaymentTypeCode()) == null) {
					throw new AdeoApiException("104");
				}
			} else {
				if (StringUtils.isNullOrEmptyTrimed(arrPaymentType.getPaymentTypeGuid())) {
					throw new AdeoApiException("104");
				}
				if (mPosInterface.getPaymentTypeManager().getPaymentType(arrPaymentType.getPaymentTypeGuid()) == null) {
					throw new AdeoApiException("104");
				}
			}
			if (arrPaymentType.getAmount() <= 0) {
				throw new AdeoApiException("104");
			}
			if (mCompanyCountry.getCode().equalsIgnoreCase("HR")) {
				arrPaymentTypes.add(arrPaymentType.getPaymentTypeGuid());
			} else {
				// Codes are upper-cased before entering the set, so entries "card" and "CARD"
				// collapse into one. The set then holds 1 element for 2 entries and the size check
				// below throws 104. GUIDs are added as given.
				arrPaymentTypes.add(arrPaymentType.getPaymentTypeCode().toUpperCase());
			}
			arrPaymentsTotal = arrPaymentsTotal + arrPaymentType.getAmount();
		}
		// A size mismatch means the same payment type was listed more than once.
		if (arrPaymentTypes.size() != aRequestData.getPaymentTypes().size()) {
			throw new AdeoApiException("104");
		}
		// The sum of payment amounts must match the computed item total within the tolerance of
		// 0.1 passed to MathUtil, or the request gets 105.
		if (!MathUtil.equalWithTolerance(arrPaymentsTotal, arrReceiptTotal, 0.1)) {
			throw new AdeoApiException("105");
		}
		// Check partner if is available
		if (aRequestData.getClient() != null) {
			ApiClient arrClient = aRequestData.getClient();
			// The required client fields differ by country. Outside HR, idType and idValue are
			// mandatory. For HR, idTypeGuid is required but idValue is not.
			if (!mCompanyCountry.getCode().equalsIgnoreCase("HR")) {
				if (!StringUtils
						.noneIsNullOrEmptyTrimed(arrClient.getIdType(), arrClient.getIdValue(), arrClient.getAddress(), arrClient.getCity(), arrClient.getZip(),
								arrClient.getCountry(), arrClient.getType())) {
					throw new AdeoApiException("101");
				}
			} else {
				if (!StringUtils
						.noneIsNullOrEmptyTrimed(arrClient.getIdTypeGuid(), arrClient.getAddress(), arrClient.getCity(), arrClient.getZip(),
								arrClient.getCountry(), arrClient.getType())) {
					throw new AdeoApiException("101");
				}
			}
			// Type must be PERSON or COMPANY in any case. A person needs non-blank first and last
			// names. A company name is checked only for null or empty, without trimming.
			String arrPartnerType = arrClient.getType();
			if (!arrPartnerType.equalsIgnoreCase("PERSON") && !arrPartnerType
					.equalsIgnoreCase("COMPANY")) {
				throw new AdeoApiException("101");
			}
			if (arrPartnerType.equalsIgnoreCase("PERSON") &&
					!StringUtils.noneIsNullOrEmptyTrimed(arrClient.getFirstName(), arrClient.getLastName())
			) {
				throw new AdeoApiException("101");
			}
			if (arrPartnerType.equalsIgnoreCase("COMPANY") &&
					StringUtils.isNullOrEmpty(arrClient.getCompanyName())
			) {
				throw new AdeoApiException("101");
			}
			// The client's country code is upper-cased before lookup. An unknown country gives
			// 107.
			Country arrCountry = mPosInterface.getCountryManager().findByCode(arrClient.getCountry().toUpperCase());
			if (arrCountry == null) {
				throw new AdeoApiException("107");
			}
			// HR resolves the identification type by its GUID. Other countries resolve it by code
			// within the company country. No match gives 106.
			List<PartnerIdentificationType> arrIdentificationTypeList;
			if (mCompanyCountry.getCode().equalsIgnoreCase("HR")) {
				arrIdentificationTypeList = mPosInterface.getPartnerManager().getIdentificationTypeByIntegrationId(arrClient.getIdTypeGuid());
			} else {
				arrIdentificationTypeList = mPosInterface.getPartnerManager().getIdentificationTypeByRsCode(mCompanyCountry.getIntegrationId(), arrClient.getIdType());
			}
			if (arrIdentificationTypeList.isEmpty()) {
				throw new AdeoApiException("106");
			}
			List<Partner> arrPartnerList;
			arrPartnerList = mPosInterface.getPartnerManager().find(
					new PartnerFilter()
							.setPartnerIdentificationNumber(arrClient.getIdValue())
							.setPartnerIdentificationTypeId(arrIdentificationTypeList.get(0).getId())
							.setCountryId(arrCountry.getId())
			);
			Partner arrPartnerToVerify;
			// When idValue is empty or no stored partner matches, an unsaved partner built from
			// the request is validated instead. Any non-null PartnerValidator result is treated as
			// an error message and raised with code 500.
			if (StringUtils.isNullOrEmpty(arrClient.getIdValue()) || arrPartnerList.size() <= 0) {
				arrPartnerToVerify = createPartnerFromRequest();
			} else {
				arrPartnerToVerify = arrPartnerList.get(0);
			}
			String arrValidationResult = PartnerValidator
					.validate(arrPartnerToVerify, arrIdentificationTypeList.get(0), arrCountry, mPosInterface.getBasicData().getCompanyCountryCode(),
							mPosInterface.getApp());
			if (arrValidationResult != null) {
				throw new AdeoApiException("500", arrValidationResult);
			}
			// A buyer note must pass ValidationUtil when a client is present. Without a client,
			// any non-blank buyer note is rejected, both with 112.
			if (!StringUtils.isNullOrEmptyTrimed(aRequestData.getBuyerNote()) && !ValidationUtil.validateBuyerNote(aRequestData.getBuyerNote())) {
				throw new AdeoApiException("112");
			}
		} else if (aRequestData.getClient() == null && !StringUtils.isNullOrEmptyTrimed(aRequestData.getBuyerNote())) {
			throw new AdeoApiException("112");
		}
		//Is POS in use
		if (!mPosInterface.getBasicData().isPosActive()) {
			throw new AdeoApiException("109");
		}
	}

	/**
	 * Requires a receipt integration id (101), then an existing and active operator (102 or 110),
	 * then a stored receipt with that id (108).
	 */
	private void validatePrintReceiptRequest(ApiRequestDataPrintReceipt aRequestData) throws AdeoApiException {
		if (StringUtils.isNullOrEmpty(aRequestData.getReceiptIntegrationId())) {
			throw new AdeoApiException("101");
		}
		if (StringUtils.isNullOrEmptyTrimed(aRequestData.getOperatorCode()) || getPosUserFromRequest() == null) {
			throw new AdeoApiException("102");
		} else if (!getPosUserFromRequest().getIsActive()) {
			throw new AdeoApiException("110");
		}
		if (mPosInterface.getReceiptManager().getReceiptByIntegrationId(aRequestData.getReceiptIntegrationId()) == null) {
			throw new AdeoApiException("108");
		}
	}

	/**
	 * Builds an unsaved Partner with a fresh random UUID as integration id. The identification
	 * type is the first match for the request's GUID or code. COMPANY sets partner type 1 and uses
	 * the company name. Anything else sets type 2 and names the partner "last, first", so first A
	 * and last B give "B, A".
	 */
	private Partner createPartnerFromRequest() {
		ApiClient arrPartnerFromRequest = ((ApiRequestDataCreateReceipt) mApiRequest.getData()).getClient();
		Country arrCountry = mPosInterface.getCountryManager().findByCode(arrPartnerFromRequest.getCountry().toUpperCase());
		Country arrActiveCountry = mPosInterface.getCountryManager().findByCode(mPosInterface.getBasicData().getCompanyCountryCode());
		PartnerIdentificationType arrIdentificationType;
		if (arrActiveCountry.getCode().equals("HR")) {
			arrIdentificationType = mPosInterface.getPartnerManager().getIdentificationTypeByIntegrationId(arrPartnerFromRequest.getIdTypeGuid()).get(0);
		} else {
			arrIdentificationType = mPosInterface.getPartnerManager().getIdentificationTypeByRsCode(arrActiveCountry.getIntegrationId(), arrPartnerFromRequest.getIdType())
					.get(0);
		}
		Partner arrPartner = new Partner();
		arrPartner.setIntegrationId(UUID.randomUUID().toString());
		arrPartner.setIdentificationNumber(arrPartnerFromRequest.getIdValue());
		arrPartner.setPartnerIdentificationType(arrIdentificationType);
		arrPartner.setAddress(arrPartnerFromRequest.getAddress());
		arrPartner.setCity(arrPartnerFromRequest.getCity());
		arrPartner.setZip(arrPartnerFromRequest.getZip());
		arrPartner.setIsActive(true);
		arrPartner.setCountry(arrCountry);
		if ("COMPANY".equalsIgnoreCase(arrPartnerFromRequest.getType())) {
			arrPartner.setPartnerType(1);
			arrPartner.setCompanyName(arrPartnerFromRequest.getCompanyName());
			arrPartner.setPartnerName(arrPartnerFromRequest.getCompanyName());
		} else {
			arrPartner.setPartnerType(2);
			arrPartner.setPersonFirstName(arrPartnerFromRequest.getFirstName());
			arrPartner.setPersonLastName(arrPartnerFromRequest.getLastName());
			arrPartner.setPartnerName(String.format("%s, %s", arrPartnerFromRequest.getLastName(), arrPartnerFromRequest.getFirstName()));
		}
		return arrPartner;
	}

	/**
	 * Repeats the identification-type and partner lookup done in validation. It returns a stored
	 * partner only when the request has a non-empty idValue. A client without idValue therefore
	 * always yields null, and createReceiptFromRequest saves a new partner for it.
	 */
	private Partner getPartnerFromDb() {
		ApiRequestDataCreateReceipt arrData = (ApiRequestDataCreateReceipt) mApiRequest.getData();
		if (arrData.getClient() != null) {
			ApiClient arrClient = arrData.getClient();
			Country arrCountry = mPosInterface.getCountryManager().findByCode(arrClient.getCountry().toUpperCase());
			Country arrActiveCountry = mPosInterface.getCountryManager().findByCode(mPosInterface.getBasicData().getCompanyCountryCode());
			PartnerIdentificationType arrIdentificationType;
			if (arrActiveCountry.getCode().equals("HR")) {
				arrIdentificationType = mPosInterface.getPartnerManager().getIdentificationTypeByIntegrationId(arrClient.getIdTypeGuid()).get(0);
			} else {
				arrIdentificationType =
						mPosInterface.getPartnerManager().getIdentificationTypeByRsCode(arrActiveCountry.getIntegrationId(), arrClient.getIdType()).get(0);
			}
			List<Partner> arrPartners = mPosInterface.getPartnerManager()
					.find(new PartnerFilter().setPartnerIdentificationTypeId(arrIdentificationType.getId()).setPartnerIdentificationNumber(arrClient.getIdValue())
							.setCountryId(arrCountry.getId()));
			// A non-empty idValue is required, so partners are never matched on type and country
			// alone.
			if (!arrPartners.isEmpty() && StringUtils.isNotEmpty(arrClient.getIdValue())) {
				return arrPartners.get(0);
			}
		}
		return null;
	}
}
