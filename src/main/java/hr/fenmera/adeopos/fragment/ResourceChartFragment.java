/*
 * Builds pie chart data that sums the quantity sold per resource name. Receipts come from the
 * receipt manager, restricted to the states from getChangeForbidenNotCanceledStates and to the
 * date filter. Every item's quantity is added to its resource name's running total, and the totals
 * become (name, quantity) pairs ordered by the parent's pieChartPairComparatot. With no matching
 * receipts an empty list is returned.
 */
package hr.fenmera.adeopos.fragment;

import android.util.Pair;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourceChartFragment extends PieChartCommonFragment {
    @Override
    protected String getPieChartTitle() {
        return getString(R.string.chart_title_top_resources);
    }

    @Override
    protected List<Pair<String, Float>> getDataForChart(Date dateFilter) {
        List<Pair<String, Float>> result = new ArrayList<>();
        List<Receipt> receipts = posInterface.getReceiptManager()
                .getFilteredReceipts(posInterface.getReceiptStateManager().getChangeForbidenNotCanceledStates(), dateFilter);
        if (receipts != null && receipts.size() != 0) {

            // For example, items named A with quantities 2 and 1.5 on two receipts give A = 3.5.
            // Each addition is done in double and then cast to float.
            Map<String, Float> resourceVals = new HashMap<>();
            for (Receipt receipt : receipts) {
                for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
                    String resourceName = receiptItem.getResourceName();
                    double quantity = receiptItem.getQty();
                    if (resourceVals.get(resourceName) == null) {
                        resourceVals.put(resourceName, (float) quantity);
                    } else {
                        resourceVals.put(resourceName, (float) (resourceVals.get(resourceName) + quantity));
                    }
                }
            }

            Set<String> resourceKeys = resourceVals.keySet();
            for (String key : resourceKeys) {
                // HashMap accepts a null key, so items without a resource name are summed under
                // null and dropped here.
                if (key != null && resourceVals.get(key) != null) {
                    Pair<String, Float> elem = new Pair<>(key, resourceVals.get(key));
                    result.add(elem);
                }
            }
            Collections.sort(result, pieChartPairComparatot);
        }
        return result;
    }
}
