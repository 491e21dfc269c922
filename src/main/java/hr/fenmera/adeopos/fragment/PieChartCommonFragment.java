/*
 * Shows a pie chart of labelled values for a chosen day, with a seek bar that limits how many of
 * the leading items become slices. Subclasses supply the title and the list for a given date.
 * onCreateView builds and styles the chart, sets the day to today's midnight and calls
 * refreshChart. refreshChart fetches the list into mData, resets the seek bar to at most five
 * items, and setData turns the first count pairs into slices. Picking a day in the date dialog or
 * moving the seek bar re-enters this path, so mData must be loaded before any seek bar callback
 * fires.
 */
package hr.fenmera.adeopos.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.DatePickerFragment;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class PieChartCommonFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DatePickerDialog.OnDateSetListener {

    /**
     * Latest list from getDataForChart; seek bar changes reuse it instead of fetching it again.
     */
    private List<Pair<String, Float>> mData;
    private SeekBar mSeekBarX;
    private TextView tvX;
    private Button datePickerBtn;
    /**
     * Set in onAttach from the hosting context.
     */
    PosInterface posInterface;
    private PieChart mChart;
    /**
     * Day whose data is shown; it starts at today's midnight and is replaced in onDateSet.
     */
    private Date selectedDate;

    /**
     * Orders pairs by value, largest first, then by label alphabetically; for (a,3), (b,5), (c,5)
     * the order is b, c, a. Values are unboxed and labels dereferenced, so neither may be null.
     */
    Comparator<Pair<String, Float>> pieChartPairComparatot = new Comparator<Pair<String, Float>>() {
        @Override
        public int compare(Pair<String, Float> lhs, Pair<String, Float> rhs) {
            if (lhs.second > rhs.second) {
                return -1;
            } else if (lhs.second < rhs.second) {
                return 1;
            }

            return lhs.first.compareTo(rhs.first);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement PosInterface, otherwise this cast throws
        // ClassCastException.
        this.posInterface = (PosInterface)  context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a parent container no view is created and none of the chart fields are set.
        if (container == null) {
            return null;
        }
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.pie_chart_fragment_layout, container, false);

        ((TextView) view.findViewById(R.id.chart_title)).setText(getPieChartTitle());

        // Must be set before refreshChart, which passes it to getDataForChart.
        selectedDate = DateTimeUtil.getCurrentDateMidnight();

        datePickerBtn = (Button) view.findViewById(R.id.date_picker);
        datePickerBtn.setOnClickListener(this);
        datePickerBtn.setText(DateTimeUtil.getLocalizedDate(selectedDate, false));

        tvX = (TextView) view.findViewById(R.id.tvXMax);

        mSeekBarX = (SeekBar) view.findViewById(R.id.seekBar1);
        mSeekBarX.setOnSeekBarChangeListener(this);

        mChart = (PieChart) view.findViewById(R.id.chart1);
        mChart.setNoDataText(getString(R.string.chart_no_data));

        // With percent values and the PercentFormatter set in setData, each slice shows its share
        // of the entries shown; values 30 and 10 appear as 75% and 25%.
        mChart.setUsePercentValues(true);
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setCenterText(getPieChartTitle());
        mChart.setCenterTextColor(ContextCompat.getColor(getContext(), R.color.chart_text_color));

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);

        mChart.setTransparentCircleColor(Color.LTGRAY);
        mChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the pie radius, so the translucent ring is the band
        // between 58% and 61%.
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);

        mChart.setDescription("");

        refreshChart();

        return view;
    }

    @Override
    public void onClick(View view) {

        if (R.id.date_picker == view.getId()) {
            showDatePicker();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Changing the day reloads the data and resets the seek bar through refreshChart.
        selectedDate = DateTimeUtil.instantiateDate(year, month, day);
        datePickerBtn.setText(DateTimeUtil.getLocalizedDate(selectedDate, false));
        refreshChart();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label and the slice count both follow the seek bar's progress, so the limit ranges
        // from 0 to the list size.
        tvX.setText("" + (mSeekBarX.getProgress()));
        setData(mSeekBarX.getProgress(), mData);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    protected abstract List<Pair<String, Float>> getDataForChart(Date forDate);

    protected abstract String getPieChartTitle();

    private void refreshChart() {
        mData = getDataForChart(selectedDate);
        // First draws every item and animates; the seek bar reset below then narrows the chart
        // again.
        setData(mData.size(), mData);

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setTextColor(ContextCompat.getColor(getContext(), R.color.chart_text_color));

        // mData is already assigned here, which matters because setMax and setProgress can fire
        // onProgressChanged, and that reads mData.
        mSeekBarX.setMax(mData.size());
        // Starts with at most five slices: a list of 8 items shows 5, a list of 3 shows all 3.
        final int initialSeekBarValue = Math.min(mData.size(), 5);
        mSeekBarX.setProgress(initialSeekBarValue);
        tvX.setText(String.valueOf(initialSeekBarValue));
        // setProgress does not notify the listener when the value is unchanged, so this call keeps
        // the chart in step with the new list in that case.
        setData(initialSeekBarValue, mData);
    }

    private void setData(int count, List<Pair<String, Float>> data) {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> myEntries = new ArrayList<>();

        // Takes items from the start of the list until count is reached or the list ends; count 0
        // gives an empty pie, and a count beyond the size shows everything.
        for (int i = 0; i < data.size() && i != count; i++) {
            labels.add(data.get(i).first);

            // The label has already been added, so skipping only the entry keeps each remaining
            // entry's x index i aligned with its label.
            if (this instanceof ResourceChartFragment && data.get(i).second < 0) {
                //negative resource values are not shown on the pie
                continue;
            }

            myEntries.add(new Entry(data.get(i).second, i));
        }

        PieDataSet dataSet = new PieDataSet(myEntries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(12f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData pieData = new PieData(labels, dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(14f);
        pieData.setValueTextColor(Color.WHITE);
        mChart.setData(pieData);
        mChart.notifyDataSetChanged();

        // Clears any highlight left from earlier data, whose slice may no longer exist.
        mChart.highlightValues(null);

        mChart.invalidate();
    }

    private void showDatePicker() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();

        Calendar c = Calendar.getInstance();
        // The dialog opens on the selected day; Calendar.MONTH is zero-based, so March goes in as
        // 2.
        c.setTime(selectedDate);

        final Bundle calendarArgs = new Bundle();
        calendarArgs.putInt("year", c.get(Calendar.YEAR));
        calendarArgs.putInt("month", c.get(Calendar.MONTH));
        calendarArgs.putInt("day", c.get(Calendar.DAY_OF_MONTH));

        datePickerFragment.setArguments(calendarArgs);

        // Passing this fragment as the callback routes the chosen day back to onDateSet.
        datePickerFragment.setCallBack(this);

        datePickerFragment.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

}
