/*
 * Builds pie chart data that sums receipt totals per POS user's full name. It uses the receipts
 * from the receipt manager in the states from getChangeForbidenNotCanceledStates within the date
 * filter, ordered by the parent's pieChartPairComparatot. With no matching receipts the list is
 * empty.
 */
package hr.fenmera.adeopos.fragment;

import android.util.Pair;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserChartFragment extends PieChartCommonFragment {
    @Override
    protected String getPieChartTitle() {
        return getString(R.string.chart_title_pos_users);
    }

    @Override
    protected List<Pair<String, Float>> getDataForChart(Date dateFilter) {
        List<Pair<String, Float>> result = new ArrayList<>();
        List<Receipt> receipts = posInterface.getReceiptManager()
                .getFilteredReceipts(posInterface.getReceiptStateManager().getChangeForbidenNotCanceledStates(), dateFilter);

        if (receipts != null && receipts.size() != 0) {
            Map<String, Float> userVals = new HashMap<>();
            for (Receipt receipt : receipts) {
                // getFullName is called directly on getPosUser(), so every returned receipt must
                // have a POS user set.
                String userName = receipt.getPosUser().getFullName();
                double total = receipt.getTotal();

                // For example, two receipts by the same user with totals 10.5 and 4 give that name
                // 14.5. The sum is done in float.
                if (userVals.get(userName) == null) {
                    userVals.put(userName, (float) total);
                } else {
                    userVals.put(userName, userVals.get(userName) + (float) total);
                }
            }

            Set<String> userKeys = userVals.keySet();
            for (String key : userKeys) {
                // A null full name is summed under the null key and dropped here.
                if (key != null && userVals.get(key) != null) {
                    Pair<String, Float> elem = new Pair<>(key, userVals.get(key));
                    result.add(elem);
                }
            }
            Collections.sort(result, pieChartPairComparatot);
        }
        return result;
    }

}
