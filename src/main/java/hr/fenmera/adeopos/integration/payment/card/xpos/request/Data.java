package hr.fenmera.adeopos.integration.payment.card.xpos.request;

import java.util.ArrayList;

/**
 * Transaction data: id, action (purchase, cancel, printing), status, amount info, the steps after which the app
 * returns, and the structure to print.
 */
public class Data {
    public String id;
    public String action;
    public String status;
    public Info info;
    public ArrayList<String> return_steps;
    public Print print;

    public void setId(String id) {
        this.id = id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setReturn_steps(ArrayList<String> return_steps) {
        this.return_steps = return_steps;
    }

    public void setPrint(Print print) {
        this.print = print;
    }
}
