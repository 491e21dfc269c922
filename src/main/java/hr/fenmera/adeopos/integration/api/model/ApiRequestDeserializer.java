package hr.fenmera.adeopos.integration.api.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom Deserializer za razlicite data tipove API poziva
 */
public class ApiRequestDeserializer implements JsonDeserializer<ApiRequest> {
	String apiPosRequestTypeElementName;
	Gson gson;
    /**
     * Maps the value of the type element to its data class. Registering the same type twice keeps
     * the last class.
     */
    Map<String, Class<? extends ApiRequestData>> apiPosRequestTypeRegistry;


    public ApiRequestDeserializer(String apiPosRequestTypeElementName) {
		this.apiPosRequestTypeElementName = apiPosRequestTypeElementName;
		// A separate plain Gson, so adapters registered on the outer Gson do not apply when data
		// is parsed.
		this.gson = new Gson();
        this.apiPosRequestTypeRegistry  = new HashMap<>();

	}


	public void registerApiPosRequestType(String type, Class<? extends ApiRequestData> apiRequestDataClass) {
        apiPosRequestTypeRegistry.put(type, apiRequestDataClass);
	}

	/*
	Za data deserialize koristimo type JsonElement typeElement da nademo klasu specificnu za taj type

	 */
	@Override
	public ApiRequest deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		
			/*
			 * apiRequest init
			 */
			JsonObject jsonObj = json.getAsJsonObject();
			
			// If the type element is absent this is null, and getAsString on the next line throws
			// NullPointerException.
			JsonElement typeElement = jsonObj.get(this.apiPosRequestTypeElementName);
			
			ApiRequest apiRequest = new ApiRequest();
			apiRequest.setType(typeElement.getAsString());

			// An unregistered type gives null here.
			Class<? extends ApiRequestData> apiRequestDataClass = this.apiPosRequestTypeRegistry.get(apiRequest.getType());

			// dohvati JsonObj za data iz json objekta i kastaj ga u tip specifican za ovaj request
			apiRequest.setData(gson.fromJson(jsonObj.get("data"), apiRequestDataClass));
			
			// Gson returns null for an absent element, so a missing requestId leaves it null.
			apiRequest.setRequestId(gson.fromJson(jsonObj.get("requestId"), String.class));
			
			return apiRequest;
	}
}
