/*
 * Static shortcuts that look up a child view by id under a given root and cast it to the widget
 * type named in the method.
 */
package hr.fenmera.adeopos.helper;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ViewLoader {

    /**
     * Returns null when no view has the id, as findViewById does. A view of a different type
     * throws ClassCastException at the cast, so the id must belong to a matching widget.
     */
    public static TextView findTextViewById(View viewLayout,
                                            int id) {
        return (TextView)viewLayout.findViewById(id);
    }

    public static EditText findEditTextById(View viewLayout,
                                            int id) {
        return (EditText)viewLayout.findViewById(id);
    }

    public static TableRow findTableRowById(View viewLayout,
                                            int id) {
        return (TableRow)viewLayout.findViewById(id);
    }

    public static Button findButtonById(View viewLayout,
                                         int id) {
        return (Button)viewLayout.findViewById(id);
    }

    public static LinearLayout findLinearLayoutById(View viewLayout,
                                                    int id) {
        return (LinearLayout)viewLayout.findViewById(id);
    }
}
