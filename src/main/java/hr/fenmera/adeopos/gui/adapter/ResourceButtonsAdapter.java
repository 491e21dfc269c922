/*
 * Turns each Resource in the inherited list into a grid button whose size depends on the grid's
 * column count. A button is inflated and styled only when the GridView has no view to recycle.
 * After that, every call, recycled or not, rewrites the text, id, max lines and enabled state from
 * the resource at that position. Clicks and long clicks go to the inherited fragment, which can
 * tell buttons apart by their id and group tag.
 */
package hr.fenmera.adeopos.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.gui.button.AutoResizeButton;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeoposlib.dao.generated.Resource;

import java.util.List;

// prikazuje stvari (Resurse) na gridu gdje su oni prikazani kao button-i
public class ResourceButtonsAdapter extends CommonResourceButtonsAdapter {

    public ResourceButtonsAdapter(Context c, Fragment f, List<Resource> resourceList) {
        super(c, f, resourceList);
    }

    @Override
    public View getView(int i, View resourceButton, ViewGroup viewGroup) {

        // The recycled view, when present, is assumed to be a button this adapter inflated
        // earlier.
        AutoResizeButton btn = (AutoResizeButton)resourceButton;

        if(btn == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            GridView parentView = (GridView) viewGroup;
            // Inflating against the grid without attaching gives the button layout params suited
            // to the GridView, while the grid itself adds the view.
            btn = (AutoResizeButton) inflater.inflate(R.layout.btn_resource, parentView,false);

            btn.setEllipsize(TextUtils.TruncateAt.END);
            btn.setEnableSizeCache(false);

            // Height and text size come from per-column integer resources read as dp and converted
            // by AndroidUtil. With 3 columns, for example, the two 3-column values are used.
            // Counts outside 1 to 6 hit the default branch and keep the layout's own values.
            int gvNumColumns = parentView.getNumColumns();

            switch (gvNumColumns) {
                case 1:
                    btn.setHeight(AndroidUtil.getPxFromDp(context.getResources().getInteger(R.integer.resource_button_height_for_1_cols), context));
                    btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(context.getResources().getInteger(R.integer.resource_button_text_size_for_1_cols), context));
                    break;
                case 2:
                    btn.setHeight(AndroidUtil.getPxFromDp(context.getResources().getInteger(R.integer.resource_button_height_for_2_cols), context));
                    btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(context.getResources().getInteger(R.integer.resource_button_text_size_for_2_cols), context));
                    break;
                case 3:
                    btn.setHeight(AndroidUtil.getPxFromDp(context.getResources().getInteger(R.integer.resource_button_height_for_3_cols), context));
                    btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(context.getResources().getInteger(R.integer.resource_button_text_size_for_3_cols), context));
                    break;
                case 4:
                    btn.setHeight(AndroidUtil.getPxFromDp(context.getResources().getInteger(R.integer.resource_button_height_for_4_cols), context));
                    btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(context.getResources().getInteger(R.integer.resource_button_text_size_for_4_cols), context));
                    break;
                case 5:
                    btn.setHeight(AndroidUtil.getPxFromDp(context.getResources().getInteger(R.integer.resource_button_height_for_5_cols), context));
                    btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(context.getResources().getInteger(R.integer.resource_button_text_size_for_5_cols), context));
                    break;
                case 6:
                    btn.setHeight(AndroidUtil.getPxFromDp(context.getResources().getInteger(R.integer.resource_button_height_for_6_cols), context));
                    btn.setTextSize(AndroidUtil.getPxFromDpAsFloat(context.getResources().getInteger(R.integer.resource_button_text_size_for_6_cols), context));
                    break;
                default:
                    break;
            }

            // The fragment must implement both listener interfaces, or these casts throw
            // ClassCastException on the first inflate.
            btn.setOnClickListener((View.OnClickListener) fragment);
            btn.setOnLongClickListener((View.OnLongClickListener) fragment);

        }

        // From here on everything runs for recycled buttons too, so values from the position a
        // button showed before are overwritten.
        btn.setMaxLines(context.getResources().getInteger(R.integer.resource_button_text_max_lines));
        btn.setText(resourceList.get(i).getName());
        // The resource id is narrowed to an int and used as the button id, so the click handler
        // can map the button back to its resource.
        btn.setId(resourceList.get(i).getId().intValue());

        // The group id is stored as a String tag only when it is not null.
        Long resourceGroupId = resourceList.get(i).getResourceGroupId();
        if (resourceGroupId != null) {
            btn.setTag(resourceGroupId.toString());
        }

        // enableButtons is inherited and applied on each bind, so a change to it shows up when the
        // grid next asks for its views.
        btn.setEnabled(enableButtons);

        return btn;
    }
}
