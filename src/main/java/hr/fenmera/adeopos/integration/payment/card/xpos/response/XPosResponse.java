package hr.fenmera.adeopos.integration.payment.card.xpos.response;

/**
 * Response of the Galmelia financial app (X-POS), returned as the text extra of the activity result.
 */
public class XPosResponse {
    public Configuration configuration;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Configuration {
        public Currency currency;
        public Printing printing;
        public Language language;
        public String support_dcc;
    }

    /**
     * Transaction result: action (purchase, cancel, printing), status (see XPosTransactionStatus), amount and
     * receipt number, card data, and the error message when it failed.
     */
    public static class Data {
        public String id;
        public String action;
        public String status;
        public Info info;
        public Card card;
        public Message message;

        public String getAction() {
            return action;
        }

        public String getStatus() {
            return status;
        }

        public Info getInfo() {
            return info;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class Info {
        public double amount;
        public String receipt_number;

        public String getReceipt_number() {
            return receipt_number;
        }
    }

    public static class Message {
        public String code;
        public String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
