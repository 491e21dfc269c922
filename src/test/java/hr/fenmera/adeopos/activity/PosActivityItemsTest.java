/*
 * Robolectric tests drive PosActivity's sales screen through its own views, against a CloudStandIn
 * that prepare seeds and stopCloud stops. Each test first calls logIn. It activates the POS with
 * parameter changes, logs in as admin and opens a shift, so items can be sold. The helpers then
 * press the keypad, the barcode field, dialogs and item rows, and idle the main looper after each
 * click. Assertions read the current receipt from the activity's receipt manager, so they check
 * the model the screen changed, not the drawn text. The cloud and the activity field pos are the
 * state all helpers share.
 */
package hr.fenmera.adeopos.activity;

import static hr.fenmera.adeopos.TestPos.app;
import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.TestPos;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.calculator.TaxHolder;
import hr.fenmera.adeoposlib.calculator.TaxRecapitulationCalculatorFactory;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import standin.cloud.CloudStandIn;

/** Sales screen item jobs (issue [sales]): adding items by code, barcode, name, free entry; changing and removing them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PosActivityItemsTest {

    /**
     * All cloud reads and writes in this class are made under this company id.
     */
    private static final String COMPANY = "145ef044-96f6-4561-aa7b-ec00e6adcbd3";

    /** The unit whose weight barcodes give grams. */
    private static final String KILOGRAM = "40bc0500-1e44-47aa-a811-f460c45361b8";

    private CloudStandIn cloud;
    /**
     * Set by logIn, so every helper that reads pos only works after logIn has run.
     */
    private PosActivity pos;

    /**
     * The back office makes Tea ask for its price, links Croissant to Cappuccino and sells Olives by the kilogram under
     * a scale code (weight barcodes); the POS uses code entry.
     */
    @Before
    public void prepare() throws Exception {
        // The cloud is started first so that resource can find the demo Resources by name and they
        // can be edited before the POS activates.
        cloud = TestPos.startCloud();
        JsonObject kilogram = new JsonObject();
        kilogram.addProperty("IntegrationId", KILOGRAM);
        kilogram.addProperty("Label", "Kilogram (scale)");
        cloud.save(COMPANY, "MeasurementUnits", kilogram);
        // Cappuccino's LinkedItemGuidList holds Croissant's IntegrationId element, taken from its
        // stored record.
        JsonArray linked = new JsonArray();
        linked.add(resource("Croissant").get("IntegrationId"));
        JsonObject olives = resource("Olives"), tea = resource("Tea"), cappuccino = resource("Cappuccino");
        // Olives get the scale code 00303 and the kilogram unit, so the weight barcodes in the
        // first test resolve to them.
        olives.addProperty("Code", "00303");
        olives.addProperty("MeasurementUnit", KILOGRAM);
        tea.addProperty("IsFreeFormPriceChangeEnabled", true);
        cappuccino.add("LinkedItemGuidList", linked);
        // Each edited record is saved back under its existing IntegrationId.
        for (JsonObject item : new JsonObject[] {olives, tea, cappuccino}) {
            cloud.save(COMPANY, "Resources", item);
        }
    }

    /**
     * Linear search of the cloud's Resources by exact Name. It returns the first match, or null
     * when there is none, and a null then fails in prepare at the first property write.
     */
    private JsonObject resource(String name) {
        for (JsonObject item : cloud.list(COMPANY, "Resources")) {
            if (name.equals(item.get("Name").getAsString())) {
                return item;
            }
        }
        return null;
    }

    @After
    public void stopCloud() {
        // Stops the cloud started in prepare, so the next test starts its own.
        cloud.stop();
    }

    private void logIn() throws Exception {
        logIn(true);
    }

    /** Activated POS (with the parameter changes), logged in, a shift opened through the drawer's shift screen. */
    private void logIn(boolean horizontal, String... parameters) throws Exception {
        // changes starts with the four fixed entries: registration off, code entry on. copyOf pads
        // it with nulls to fit the extra pairs, and arraycopy then fills them from index 4. For
        // example, parameters {"rs_registration_country", "SK"} gives six entries.
        String[] changes = java.util.Arrays.copyOf(new String[] {"is_rs_registration_enabled", "0", "use_code_entry", "1"},
                4 + parameters.length);
        System.arraycopy(parameters, 0, changes, 4, parameters.length);
        TestPos.activateProduction(changes);
        // Device settings are written after activation and before the login screen is built.
        // Weight barcodes are on for every test; the layout comes from horizontal.
        PreferenceUtil.setSharedPreferenceValue(app(), "is_weight_barcode_enabled", true);
        PreferenceUtil.setSharedPreferenceValue(app(), "is_horizontal_layout", horizontal);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText("admin");
        ((EditText) login.findViewById(R.id.editText2)).setText("admin123");
        login.findViewById(R.id.buttonLogin).performClick();
        // The login starts PosActivity asynchronously, so the test waits for the started intent
        // and builds the activity from it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<PosActivity> screen = Robolectric.buildActivity(PosActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        pos = screen.get();
        // The keypad's OK button appearing marks the sales screen as ready for input.
        waitFor(() -> pos.findViewById(R.id.keyboard_button_ok) != null);
        ((ListView) pos.findViewById(R.id.left_drawer)).performItemClick(null, pos.getResources().getInteger(R.integer.nav_drawer_fiscal_period_list_activity_position), 0);
        FiscalPeriodListActivity periods = TestPos.next(FiscalPeriodListActivity.class);
        click(periods.findViewById(R.id.fab));
        waitFor(() -> periods.getSupportFragmentManager().findFragmentByTag("AddFiscalPeriodDialogFragment") != null);
        enter(R.id.editText_fiscal_period_deposit, "0");
        // The test waits on the sales screen's own FiscalPeriodManager. Pause and resume then run
        // the screen's lifecycle again after the shift screen.
        waitFor(() -> pos.getFiscalPeriodManager().isShiftOpen());
        screen.pause().resume();
    }

    // ---- helpers

    /** Clicks a view once its ClickGuard (1 s) lets it; the clock stays under the app's 60 s job start. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(view.isEnabled());
        view.performClick();
        // Runs the tasks the click posted, so the next assertion sees their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void code(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each character maps by name to the keypad id keyboard_button_<digit>. A character
            // with no such button gives id 0 and no view.
            click(pos.findViewById(pos.getResources().getIdentifier("keyboard_button_" + digit, "id", pos.getPackageName())));
        }
        // OK submits the typed code. For example, code("101") clicks 1, 0 and 1, then OK.
        click(pos.findViewById(R.id.keyboard_button_ok));
    }

    private void barcode(String barcode) {
        ((EditText) pos.findViewById(R.id.resource_barcode)).setText(barcode);
        // The barcode is typed into the field and submitted with its button rather than scanned.
        click(pos.findViewById(R.id.resource_barcode_button));
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog, cast without a check; the caller must expect an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's field and confirms it. */
    private static void enter(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void select(Spinner spinner, String label) {
        // Scans all entries without stopping. The last entry whose text equals label is selected;
        // if none matches, the selection stays as it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
            }
        }
    }

    private Receipt receipt() {
        // The receipt being edited on screen; it is replaced after a receipt is finished or a new
        // one is started.
        return pos.getReceiptManager().getCurrentReceipt();
    }

    private ReceiptItem item(String name) {
        // Returns the first line with that exact resource name, or null.
        for (ReceiptItem item : receipt().getReceiptItemList()) {
            if (name.equals(item.getResourceName())) {
                return item;
            }
        }
        return null;
    }

    /** The quantity of an item over its receipt lines. */
    private double qty(String name) {
        double qty = 0;
        for (ReceiptItem item : receipt().getReceiptItemList()) {
            // The quantity is summed over all lines because the same item may sit on one grouped
            // line or on several.
            qty += name.equals(item.getResourceName()) ? item.getQty() : 0;
        }
        return qty;
    }

    /** The row of an item in the receipt items list, laid out here tall enough for all its rows. */
    private View row(String name) {
        RecyclerView list = pos.findViewById(R.id.receipt_items_recycler_view);
        // Measured and laid out by hand at 1000 by 2000 pixels so the RecyclerView binds its rows.
        // Each row's tag carries its ReceiptItem.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getChildAt(i).getTag();
            if (item instanceof ReceiptItem && name.equals(((ReceiptItem) item).getResourceName())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test when no bound row shows that item.
        throw new AssertionError("no row " + name);
    }

    // ---- jobs

    @Test
    public void itemsAreAddedByCodeBarcodeWeightBarcodeAndName() throws Exception {
        logIn();
        // Code 101 adds Espresso, as the quantity asserted below shows.
        code("101");
        // Expected to add Mineral water 0.5 l.
        barcode("3850001000045");
        barcode("2800303002505"); // Olives, scale code 00303, 250 g
        barcode("2600303010004"); // 1 kg more
        AutoCompleteTextView search = pos.findViewById(R.id.autoComplete);
        search.setText("Croi");
        // The suggestion list is skipped: calling the listener at position 0 stands for picking
        // the first match for "Croi", which the assertions expect to be Croissant.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, qty("Espresso"), 0);
        assertEquals(1, qty("Mineral water 0.5 l"), 0);
        // 0.25 kg plus 1 kg gives 1.25, summed over the Olives lines.
        assertEquals(1.25, qty("Olives"), 0.001);
        assertEquals(1, qty("Croissant"), 0);
        // The sum of the four additions, with a tolerance for floating-point sums.
        assertEquals(1.6 + 2.5 + 15 + 1.9, receipt().getTotal(), 0.001);

        // Unknown codes and barcodes only show a message. The total is checked again to prove
        // nothing was added.
        code("999");
        assertTrue(TestPos.dialogTexts().contains(pos.getString(R.string.resource_code_does_not_exist)));
        barcode("9999999999999");
        assertTrue(TestPos.dialogTexts().contains(pos.getString(R.string.msg_barcode_not_found_message)));
        assertEquals(1.6 + 2.5 + 15 + 1.9, receipt().getTotal(), 0.001);
    }

    @Test
    public void priceIsAskedForAndLinkedItemsAreOffered() throws Exception {
        logIn();
        // Tea asks for its price because prepare enabled IsFreeFormPriceChangeEnabled. The
        // quantity is set in the same dialog before it is confirmed.
        code("103");
        ((EditText) dialog().findViewById(R.id.editTextQuantity)).setText("2");
        enter(R.id.editTextPrice, "2.40");
        assertEquals(2.4, item("Tea").getResourcePrice(), 0);
        // 2 × 2.40 = 4.80.
        assertEquals(4.8, item("Tea").getTotal(), 0.001);

        // Cappuccino offers its linked items. Choosing the first, Croissant, records it as the
        // Cappuccino line's note, and the total grows only by 2.2.
        code("102");
        dialog().getListView().performItemClick(null, 0, 0);
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Croissant", item("Cappuccino").getNote());
        assertEquals(4.8 + 2.2, receipt().getTotal(), 0.001);
    }

    @Test
    public void freeItemIsEnteredThroughTheFloatingButtonAndAReceiptWithoutVatIsRefused() throws Exception {
        logIn();
        // The floating button opens the free item entry dialog with name, price, quantity and VAT
        // fields.
        click(pos.findViewById(R.id.fab));
        AlertDialog entry = dialog();
        ((EditText) entry.findViewById(R.id.receipt_item_name)).setText("Gift wrap");
        ((EditText) entry.findViewById(R.id.receipt_item_price)).setText("5.00");
        ((EditText) entry.findViewById(R.id.receipt_item_qty)).setText("2");
        select(entry.findViewById(R.id.receipt_item_vat_tax), "VAT 25%");
        click(entry.getButton(DialogInterface.BUTTON_POSITIVE));
        ReceiptItem wrap = item("Gift wrap");
        // 5.00 × 2 = 10.00 with VAT included, so the tax is 10 × 25 / 125 = 2.00.
        assertEquals(10, wrap.getTotal(), 0.001);
        assertEquals(2, wrap.getVatTax(), 0.001);

        click(pos.findViewById(R.id.fab));
        entry = dialog();
        ((EditText) entry.findViewById(R.id.receipt_item_name)).setText("Service");
        ((EditText) entry.findViewById(R.id.receipt_item_price)).setText("3.00");
        ((EditText) entry.findViewById(R.id.receipt_item_net_amount)).setText("3.00"); // no VAT chosen
        click(entry.getButton(DialogInterface.BUTTON_POSITIVE));
        // Saving must be refused with the VAT system message, and the receipt keeps a null id.
        click(pos.findViewById(R.id.button_save));
        assertTrue(TestPos.dialogTexts().toString(),
                TestPos.dialogTexts().contains(pos.getString(R.string.receipt_validation_tax_is_in_vat_system)));
        assertNull(receipt().getId());
    }

    @Test
    public void quantityAndDiscountAreChangedOnTheItemRowAndTheItemIsRemoved() throws Exception {
        logIn();
        code("101");
        // Tapping the row's quantity opens an input dialog. The entered 3 replaces the quantity of
        // 1; it is not added to it.
        click(row("Espresso").findViewById(R.id.lv_quantity));
        enter(R.id.editTextDialogUserInput, "3");
        assertEquals(3, qty("Espresso"), 0);

        click(row("Espresso").findViewById(R.id.lv_discount));
        // 150 % is over the 100 % limit: a toast names the limit and the discount stays 0.
        enter(R.id.editTextDialogUserInput, "150");
        assertEquals(pos.getString(R.string.msg_discount_greater_then_error, 100), ShadowToast.getTextOfLatestToast());
        assertEquals(0, item("Espresso").getDiscountPercent(), 0);
        click(row("Espresso").findViewById(R.id.lv_discount));
        enter(R.id.editTextDialogUserInput, "10");
        // 3 × 1.60 = 4.80, less 10 %, gives 4.32.
        assertEquals(4.32, item("Espresso").getTotal(), 0.001);

        // A long click on the row removes the line; performLongClick returns true when a listener
        // handled it.
        assertTrue(row("Espresso").performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receipt().getReceiptItemList().isEmpty());
    }

    @Test
    public void quantityIsChangedByPlusAndMinusOnTheVerticalItemsPage() throws Exception {
        // false selects the vertical layout, whose rows have plus and minus buttons.
        logIn(false);
        code("101");
        View row = ((ViewGroup) pos.findViewById(R.id.tableLayout_receipt_items_vertical)).getChildAt(0);
        click(row.findViewById(R.id.tblrowelem_receipt_item_plus));
        click(row.findViewById(R.id.tblrowelem_receipt_item_plus));
        assertEquals(3, qty("Espresso"), 0);
        // The first row is looked up again after the plus clicks, before minus is pressed.
        row = ((ViewGroup) pos.findViewById(R.id.tableLayout_receipt_items_vertical)).getChildAt(0);
        click(row.findViewById(R.id.tblrowelem_receipt_item_minus));
        assertEquals(2, qty("Espresso"), 0);
        // Two Espressos at 1.60 each.
        assertEquals(3.2, receipt().getTotal(), 0.001);
    }

    @Test
    public void aReceiptOverTheMaximumTotalIsRefused() throws Exception {
        logIn();
        // The Olives' scale code also works as a plain item code.
        code("00303");
        click(row("Olives").findViewById(R.id.lv_quantity));
        // A quantity of 90000 pushes the total past the 1000000.0 limit that the refusal message
        // carries.
        enter(R.id.editTextDialogUserInput, "90000");
        click(pos.findViewById(R.id.button_save));
        assertTrue(TestPos.dialogTexts().contains(pos.getString(R.string.receipt_validation_max_total_amount, 1000000.0)));
        assertNull(receipt().getId());
    }

    @Test
    public void itemTypeAndExtraDataAreEnteredOnTheItemRowInSlovakia() throws Exception {
        // A STANDARD cash register type in the identity data, passed Base64-encoded as a cloud
        // parameter before logIn activates the POS.
        cloud.setParameter(COMPANY, "identity_data_base64", java.util.Base64.getEncoder().encodeToString(
                "<IdentityData><OrganizationUnit><CashRegisterType>STANDARD</CashRegisterType></OrganizationUnit></IdentityData>"
                        .getBytes("UTF-8"))); // a non-movable register: no location to register
        logIn(true, "rs_registration_country", "SK");
        code("101");
        click(row("Espresso").findViewById(R.id.lv_details_edit));
        // Position 2 of the row's details list sets item type 2. The next dialog takes the extra
        // data.
        dialog().getListView().performItemClick(null, 2, 0);
        enter(R.id.editTextOtherData, "Voucher 17");
        assertEquals(2, item("Espresso").getItemType());
        assertEquals("Voucher 17", item("Espresso").getAdditionalData());
    }

    // ---- rules

    /** Tax recapitulation per tax and rate, against the taxes worked out here from the prices (taxes are included). */
    @Test
    public void taxesAreRecapitulatedPerRate() throws Exception {
        logIn();
        code("101");
        code("101"); // a second line or a grouped quantity of 2
        // 202 is an item under both 25 % VAT and 3 % consumption tax, and 301 is Croissant at 13 %
        // VAT, going by the recapitulation keys asserted below.
        code("202");
        code("301");
        click(row("Croissant").findViewById(R.id.lv_discount));
        enter(R.id.editTextDialogUserInput, "10");
        Map<String, TaxHolder> recap = TaxRecapitulationCalculatorFactory.getTaxRecapitulationCalculator(
                pos.getBasicData()).getTaxRecapitulation(receipt(), pos.getTaxManager(), pos.getBasicData()).getTaxHolderMap();

        // Prices include taxes, so the base of the 3.80 item is 3.80 × 100 / 128, where 128 is 100
        // + 25 + 3. Rounded to cents, 2.96875 becomes 2.97.
        double beerBase = Math.round(3.80 * 100 / 128 * 100) / 100.0;
        // Croissant's 1.90 after the 10 % discount is 1.71, with 13 % VAT inside it.
        double croissant = 1.90 * 0.9;
        assertEquals(3, recap.size());
        // The 25 % rate gathers both Espressos (3.20 / 1.25 = 2.56) and the 3.80 item's base, so
        // the net is 2.56 + 2.97 = 5.53. The 0.011 tolerance allows for cent rounding.
        assertEquals(3.20 * 100 / 125 + beerBase, recap.get("1|VAT|25.0").getNetAmountWithDiscount(), 0.011);
        // 0.64 from the Espressos plus 2.97 × 0.25 ≈ 0.74 gives about 1.38.
        assertEquals(3.20 * 25 / 125 + beerBase * 0.25, recap.get("1|VAT|25.0").getTaxAmount(), 0.011);
        assertEquals(croissant * 13 / 113, recap.get("1|VAT|13.0").getTaxAmount(), 0.006);
        assertEquals(croissant, recap.get("1|VAT|13.0").getTotal(), 0.006);
        // Consumption tax is 3 % of the same base: 2.97 × 0.03 ≈ 0.089.
        assertEquals(beerBase * 0.03, recap.get("2|CONSUMPTION_TAX|3.0").getTaxAmount(), 0.006);
        double taxes = 0;
        for (TaxHolder tax : recap.values()) {
            taxes += tax.getTaxAmount();
        }
        // The taxes of all rates must add up to the receipt's gross total minus its net amount
        // after discount.
        assertEquals(receipt().getTotal() - receipt().getNetAmountWithDiscount(), taxes, 0.001);
    }

    /** Issued receipts are numbered from the cloud's start number on: number/business unit/POS. */
    @Test
    public void issuedReceiptsAreNumberedFromTheCloudsSequence() throws Exception {
        // Set before logIn so that activation reads it.
        cloud.setParameter(COMPANY, "next_receipt_number_sequence", "41");
        logIn();
        String[] numbers = new String[2];
        for (int i = 0; i < 2; i++) {
            code("101");
            Receipt issued = receipt();
            // This button finishes the current receipt. The loop waits until the screen has moved
            // to a new receipt before reading the number.
            click(pos.findViewById(R.id.button_fiskal_cancel));
            waitFor(() -> receipt() != issued);
            numbers[i] = issued.getReceiptNumber();
        }
        // Numbers take the form number/CAFE1/POS number, counting up from 41.
        String unitAndPos = "/CAFE1/" + pos.getBasicData().getPosNumber();
        assertEquals("41" + unitAndPos, numbers[0]);
        assertEquals("42" + unitAndPos, numbers[1]);
    }
}
