/*
 * Fixed set of document kinds, each with a numeric id, an integration id, a display label and a
 * short label. Lookups map either id back to its constant.
 */
package hr.fenmera.adeoposlib.model;

/**
 * Kind of document a receipt is (Receipt.documentType holds the id). The receipt list filters offer all but the last
 * (TIP, the tip documents attached to receipts).
 */
public enum DocumentType {
    INVOICE(1, "c855702e-a40b-427b-9121-b01c57e15092", "Invoice", "N"),
    PROFORMA(2, "cc9c6618-6219-41a9-9894-77549361c962", "Pro forma", "P"),
    COPY(3, "0ebc212f-528d-4543-94c5-37d50f7b05f7", "Copy", "C"),
    TRAINING(4, "eeedac99-19f4-427e-a831-6b25f49b65ff", "Training", "T"),
    TIP(5, "04a828d0-20a1-440d-b910-8f63870af8ac", "Tip", "TIP");

    /**
     * getDocumentType(int) maps a stored id back to its constant, so existing ids must not change
     * or be reused.
     */
    private final int id;
    private final String integrationId;
    private final String label;
    private final String shortLabel;

    DocumentType(int id, String integrationId, String label, String shortLabel) {
        this.id = id;
        this.integrationId = integrationId;
        this.label = label;
        this.shortLabel = shortLabel;
    }

    public int getId() {
        return id;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public String label() {
        return label;
    }

    public String shortLabel() {
        return shortLabel;
    }

    /**
     * Scans the constants in declaration order and returns the first with that id, e.g. 4 gives
     * TRAINING, while an unknown id such as 9 gives null.
     */
    public static DocumentType getDocumentType(int id) {
        for (DocumentType documentType : values()) {
            if (documentType.id == id) {
                return documentType;
            }
        }
        return null;
    }

    public static DocumentType getDocumentType(String integrationId) {
        for (DocumentType documentType : values()) {
            // Matches ignoring letter case; a null integrationId matches nothing, so the method
            // returns null.
            if (documentType.integrationId.equalsIgnoreCase(integrationId)) {
                return documentType;
            }
        }
        return null;
    }
}
