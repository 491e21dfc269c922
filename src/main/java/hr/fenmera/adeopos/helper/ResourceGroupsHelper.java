/*
 * Computes the layout parameters and text size for resource group buttons from a column count. The
 * column count picks three integer resource ids. Their values are read from the context's
 * resources and converted from dp to pixels. They are returned as LinearLayout params with shared
 * margins, together with a float text size.
 */
package hr.fenmera.adeopos.helper;

import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.util.AndroidUtil;

public class ResourceGroupsHelper {

    public static Pair<LinearLayout.LayoutParams, Float> getDimensions(int numberOfColumns, final Context ctx) {
        int buttonWidth = 0;
        int buttonHeight = 0;
        int textSize = 0;

        // The switch stores resource ids, not sizes, and the sizes are read only below through
        // getResources().getInteger. Column counts 1 to 6 each have their own set, and any other
        // count leaves all three ids at 0.
        switch (numberOfColumns) {
            case 1:
                buttonWidth = R.integer.resource_group_button_width_for_1_cols;
                buttonHeight = R.integer.resource_group_button_height_for_1_cols;
                textSize = R.integer.resource_group_button_text_size_for_1_cols;
                break;
            case 2:
                buttonWidth = R.integer.resource_group_button_width_for_2_cols;
                buttonHeight = R.integer.resource_group_button_height_for_2_cols;
                textSize = R.integer.resource_group_button_text_size_for_2_cols;
                break;
            case 3:
                buttonWidth = R.integer.resource_group_button_width_for_3_cols;
                buttonHeight = R.integer.resource_group_button_height_for_3_cols;
                textSize = R.integer.resource_group_button_text_size_for_3_cols;
                break;
            case 4:
                buttonWidth = R.integer.resource_group_button_width_for_4_cols;
                buttonHeight = R.integer.resource_group_button_height_for_4_cols;
                textSize = R.integer.resource_group_button_text_size_for_4_cols;
                break;
            case 5:
                buttonWidth = R.integer.resource_group_button_width_for_5_cols;
                buttonHeight = R.integer.resource_group_button_height_for_5_cols;
                textSize = R.integer.resource_group_button_text_size_for_5_cols;
                break;
            case 6:
                buttonWidth = R.integer.resource_group_button_width_for_6_cols;
                buttonHeight = R.integer.resource_group_button_height_for_6_cols;
                textSize = R.integer.resource_group_button_text_size_for_6_cols;
                break;
        }

        // Width and height depend on the column count, while the four margins below come from the
        // same resources for every count. Each value is converted from dp with
        // AndroidUtil.getPxFromDp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AndroidUtil.getPxFromDp(ctx.getResources().getInteger(buttonWidth), ctx),
                AndroidUtil.getPxFromDp(ctx.getResources().getInteger(buttonHeight), ctx));

        // set margins
        params.setMargins(
                AndroidUtil.getPxFromDp(ctx.getResources().getInteger(R.integer.resource_group_button_margin_left), ctx),
                AndroidUtil.getPxFromDp(ctx.getResources().getInteger(R.integer.resource_group_button_margin_top), ctx),
                AndroidUtil.getPxFromDp(ctx.getResources().getInteger(R.integer.resource_group_button_margin_right), ctx),
                AndroidUtil.getPxFromDp(ctx.getResources().getInteger(R.integer.resource_group_button_margin_bottom), ctx));

        // The text size resource is also treated as dp and converted to a float pixel value, which
        // callers receive as the Pair's second element.
        Float textSizeFloat = AndroidUtil.getPxFromDpAsFloat(ctx.getResources().getInteger(textSize), ctx);

        return new Pair<>(params, textSizeFloat);
    }
}
