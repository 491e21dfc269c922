/*
 * Holds optional receipt search criteria in nullable fields, each with a setter that returns this
 * so calls can be chained. A few setters convert richer inputs: receipt states and document types
 * are reduced to their ids, and one date sets both range bounds. Setters overwrite earlier values,
 * so when two setters write the same field, the later call wins.
 */
package hr.fenmera.adeoposlib.repository.filter;

import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiptFilter {
		
	private Long id;
	private String integrationId;
	private String likeReceiptNumber;
	private String jir;
	private String zk;
	
	/**
	 * Both setReceiptStateIds and setReceiptStates write this array, so whichever runs last
	 * decides its content.
	 */
	private Long[] receiptStateIds;
	private Long posUserId;
	private List<Long> paymentTypeIds;
	private Long canceledByReceiptId;
	private Boolean syncRequired;
	private Long partnerId;
	private Boolean isCanceled;
	private Long orderLocationId;
	private Boolean isReceiptWithTable;
	private Long correctedByReceiptId;
	private Date startDateTimeInclusive;
	private Date endDateTimeExclusive;
	private List<Integer> documentTypes;
	private String additionalData;	
	
	
	public Long getId() {
		return id;
	}
	
	public ReceiptFilter setId(Long id) {
		this.id = id;
		return this;
	}
	
	public String getIntegrationId() {
		return integrationId;
	}
	
	public ReceiptFilter setIntegrationId(String integrationId) {
		this.integrationId = integrationId;
		return this;
	}
	

	public String getLikeReceiptNumber() {
		return likeReceiptNumber;
	}
	
	public ReceiptFilter setLikeReceiptNumber(String likeReceiptNumber) {
		this.likeReceiptNumber = likeReceiptNumber;
		return this;
	}
	
	public String getJir() {
		return jir;
	}
	
	public ReceiptFilter setJir(String jir) {
		this.jir = jir;
		return this;
	}
	
	public String getZk() {
		return zk;
	}
	
	public ReceiptFilter setZk(String zk) {
		this.zk = zk;
		return this;
	}
	

	
	public Long[] getReceiptStateIds() {
		return receiptStateIds;
	}
	
	/**
	 * The varargs array is stored as passed, not copied, so later changes by the caller show
	 * through getReceiptStateIds; calling with no arguments stores an empty array rather than
	 * null.
	 */
	public ReceiptFilter setReceiptStateIds(Long... receiptStateIds) {
		this.receiptStateIds = receiptStateIds;
		return this;
	}
	
	/**
	 * Maps each state to its id in list order, e.g. states with ids 3 and 5 give {3, 5}; an empty
	 * list yields an empty array and a null list throws NullPointerException at size().
	 */
	public ReceiptFilter setReceiptStates(List<ReceiptState> receiptStates) {
		this.receiptStateIds = new Long[receiptStates.size()];
		
		for (int i = 0; i < receiptStates.size(); i++) {
			this.receiptStateIds[i] = receiptStates.get(i).getId();
		}
		
		return this;
	}
	

	public Long getPosUserId() {
		return posUserId;
	}
	
	/**
	 * The primitive parameter means this setter can never put null back, and passing a null Long
	 * throws NullPointerException while unboxing; setOrderLocationId works the same way.
	 */
	public ReceiptFilter setPosUserId(long posUserId) {
		this.posUserId = posUserId;
		return this;
	}
	
	public List<Long> getPaymentTypeIds() {
		return paymentTypeIds;
	}
	
	public ReceiptFilter setPaymentTypeIds(List<Long> paymentTypeIds) {
		this.paymentTypeIds = paymentTypeIds;
		return this;
	}
		
	public Long getCanceledByReceiptId() {
		return canceledByReceiptId;
	}
	
	public ReceiptFilter setCanceledByReceiptId(Long canceledByReceiptId) {
		this.canceledByReceiptId = canceledByReceiptId;
		return this;
	}
	
	/**
	 * The boxed value is null until set, so using it directly as a condition throws on unboxing.
	 */
	public Boolean isSyncRequired() {
		return syncRequired;
	}
	
	public ReceiptFilter setSyncRequired(Boolean syncRequired) {
		this.syncRequired = syncRequired;
		return this;
	}


	public Long getPartnerId() {
		return partnerId;
	}
	
	public ReceiptFilter setPartnerId(Long partnerId) {
		this.partnerId = partnerId;
		return this;
	}

	public ReceiptFilter setIsCanceled(Boolean isCanceled) {
		this.isCanceled = isCanceled;
		return this;
	}
	
	public Boolean getIsCanceled() {
		return isCanceled;
	}	
	
	public Long getOrderLocationId() {
		return orderLocationId;
	}
	
	public ReceiptFilter setOrderLocationId(long orderLocationId) {
		this.orderLocationId = orderLocationId;
		return this;
	}

	public Boolean getIsReceiptWithTable() {
		return isReceiptWithTable;
	}

	public ReceiptFilter setIsReceiptWithTable(Boolean isReceiptWithTable) {
		this.isReceiptWithTable = isReceiptWithTable;
		return this;
	}

	public Long getCorrectedByReceiptId() {
		return correctedByReceiptId;
	}
	
	public ReceiptFilter setCorrectedByReceiptId(Long correctedByReceiptId) {
		this.correctedByReceiptId = correctedByReceiptId;
		return this;
	}
	
	/**
	 * Fills both bounds from one date through DateTimeUtil, replacing any bounds set earlier; a
	 * later call to either single-bound setter overrides just that bound.
	 */
	public ReceiptFilter setSpecificDate(Date date) {
		this.startDateTimeInclusive = DateTimeUtil.removeTime(date);
		this.endDateTimeExclusive = DateTimeUtil.getMidnightNextDay(date);
		return this;
	}
	
	public Date getStartDateTimeInclusive() {
		return startDateTimeInclusive;
	}

	public ReceiptFilter setStartDateTimeInclusive(Date startDateTimeInclusive) {
		this.startDateTimeInclusive = startDateTimeInclusive;
		return this;
	}

	public Date getEndDateTimeExclusive() {
		return endDateTimeExclusive;
	}

	public ReceiptFilter setEndDateTimeExclusive(Date endDateTimeExclusive) {
		this.endDateTimeExclusive = endDateTimeExclusive;
		return this;
	}
	
	public List<Integer> getDocumentTypes() {
		return documentTypes;
	}

	/**
	 * A null array leaves earlier document types untouched, and any non-null array replaces them
	 * with a fresh list of ids; no arguments gives an empty list, and a null element throws
	 * NullPointerException at getId().
	 */
	public ReceiptFilter setDocumentTypes(DocumentType... types) {
		if (types != null) {
			this.documentTypes = new ArrayList<Integer>();
			
			for (DocumentType type : types) {
				this.documentTypes.add(type.getId());
			}
		}
		
		return this;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public ReceiptFilter setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
		return this;
	}
	
}
