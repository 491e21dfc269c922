/*
 * Result holder filled in by its user: three receipt lists that start empty and two print texts
 * that stay null until set.
 */
package hr.fenmera.adeoposlib.model;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipts of a period sorted for a recapitulation, and the recapitulation's print text.
 */
public class RecapitulationData {

    /**
     * The lists are final and the getters return them directly, so callers add receipts to them in
     * place rather than replacing them.
     */
    private final List<Receipt> receiptsNotInFullFinalStates = new ArrayList<>();
    private final List<Receipt> receiptsInChangeForbiddenState = new ArrayList<>();
    private final List<Receipt> tips = new ArrayList<>();
    /**
     * Null until setRecapitulationPrintText is called; the daily report text follows the same
     * rule.
     */
    private String recapitulationPrintText;
    private String dailyReportPrintText;

    public List<Receipt> getReceiptsNotInFullFinalStates() {
        return receiptsNotInFullFinalStates;
    }

    public List<Receipt> getReceiptsInChangeForbiddenState() {
        return receiptsInChangeForbiddenState;
    }

    public List<Receipt> getTips() {
        return tips;
    }

    public String getRecapitulationPrintText() {
        return recapitulationPrintText;
    }

    public void setRecapitulationPrintText(String recapitulationPrintText) {
        this.recapitulationPrintText = recapitulationPrintText;
    }

    public String getDailyReportPrintText() {
        return dailyReportPrintText;
    }

    public void setDailyReportPrintText(String dailyReportPrintText) {
        this.dailyReportPrintText = dailyReportPrintText;
    }
}
