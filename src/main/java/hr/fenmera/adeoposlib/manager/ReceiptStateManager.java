/*
 * Loads all receipt states once at construction, keys them by integration id, and builds fixed
 * groups of states. Callers use these groups to tell which receipts are final, locked against
 * change, allowed to change, listed in receipt filters or deletable. The groups are built from six
 * states looked up by fixed ids, and the filter-list group depends on the company's settings.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.repository.IReceiptStateRepository;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiptStateManager implements IReceiptStateManager {

    /**
     * Insertion-ordered and keyed by integration id; if the repository result repeats an id, the
     * last state read is kept.
     */
    private final Map<String, ReceiptState> receiptStateMap = new LinkedHashMap<>();
    private final List<ReceiptState> fullFinalStates;
    private final List<ReceiptState> changeForbiddenStates;
    private final List<ReceiptState> changeForbiddenNotCanceledStates;
    private final List<ReceiptState> changeAllowedStates;
    private final List<ReceiptState> receiptFilterListStates;
    private final List<ReceiptState> autoDeleteAllowedStates;

    public ReceiptStateManager(IReceiptStateRepository receiptStateRepository, BasicData basicData) {
        List<ReceiptState> states = receiptStateRepository.getAllReceiptStates();
        for (ReceiptState rs : states) {
            receiptStateMap.put(rs.getIntegrationId(), rs);
        }

        // getState returns null for an id that was not loaded, and that null is then stored in the
        // groups below.
        ReceiptState created = getState("bd1b2037-7548-448a-b1be-f480679241e8");
        ReceiptState finalInDraft = getState("2ec66526-82e8-4548-b588-b2ad3c90aeaa");

        ReceiptState toFiscalize = getState("9abf3caf-d4a0-4166-b4fd-a85069cb7a41");
        ReceiptState registered = getState("397ec52f-5fff-4c33-855e-5e6fc4c17f63");
        ReceiptState canceled = getState("684a9aaa-93ec-4498-8157-6b5e1f16a9a6");
        ReceiptState fiscalized = getState("01e470ac-e03c-40df-9179-b05c912a3705");

        // Arrays.asList gives fixed-size lists that the getters hand out directly, so callers
        // share them and any add or remove throws UnsupportedOperationException.
        fullFinalStates = Arrays.asList(registered, canceled, fiscalized);
        changeForbiddenStates = Arrays.asList(toFiscalize, registered, canceled, fiscalized);
        changeForbiddenNotCanceledStates = Arrays.asList(toFiscalize, registered, fiscalized);
        changeAllowedStates = Arrays.asList(created, finalInDraft);
        // The to-fiscalize state appears in receipt filters only when RS registration is enabled
        // and the company is not in Serbia. With registration enabled and the company in Serbia,
        // the list has four states instead of five.
        if(basicData.isRsRegistrationEnabled() && !basicData.isCompanyInSerbia()) {
            receiptFilterListStates = Arrays.asList(finalInDraft, toFiscalize, registered, canceled, fiscalized);
        } else {
            receiptFilterListStates = Arrays.asList(finalInDraft, registered, canceled, fiscalized);
        }
        autoDeleteAllowedStates = Arrays.asList(finalInDraft, registered, canceled, fiscalized);
    }

    @Override
    public ReceiptState getState(String integrationId) {
        return receiptStateMap.get(integrationId);
    }

    @Override
    public List<ReceiptState> getChangeForbidenStates() {
        return changeForbiddenStates;
    }

    @Override
    public List<ReceiptState> getFullFinalStates() {
        return fullFinalStates;
    }

    @Override
    public List<ReceiptState> getChangeForbidenNotCanceledStates() {
        return changeForbiddenNotCanceledStates;
    }

    @Override
    public List<ReceiptState> getChangeAllowedStates() {
        return changeAllowedStates;
    }

    @Override
    public List<ReceiptState> getReceiptFilterListStates() {
        return receiptFilterListStates;
    }

    @Override
    public List<ReceiptState> getAutoDeleteAllowedStates() {
        return autoDeleteAllowedStates;
    }

    @Override
    public boolean isSameState(ReceiptState receiptState, String integrationId) {
        // A null state never matches, and the id comparison ignores case, unlike the exact-key
        // lookup in getState.
        return receiptState != null && StringUtils.equalsIgnoreCase(receiptState.getIntegrationId(), integrationId);
    }
}
