/*
 * Lets the cashier add an item to the current receipt in three ways: by typing a code on an
 * on-screen numeric keypad, by scanning or entering a barcode, or by picking a name from an
 * autocomplete list. The code field ignores touches, so only the keypad edits it, and OK looks up
 * an active resource with that exact code. A scanner's TAB key or the barcode button sends the
 * barcode to the helper, and the autocomplete loads matching resources once the text reaches two
 * characters. A receipt change re-evaluates which controls are enabled and clears all inputs.
 */
package hr.fenmera.adeopos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;
import hr.fenmera.adeopos.gui.adapter.ResourceNameAutoCompleteAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// fragment za prikaz tipkovnice
public class PosFragmentResourceCodeEntry extends PosFragment implements View.OnClickListener,
		View.OnKeyListener, AdapterView.OnItemClickListener {

	/**
	 * Unused within the methods shown here.
	 */
	private final String TAG = "PosFragmentResourceCodeEntry";

	private View fView;

	/**
	 * Null when the inflated layout has no floating button, as the branch on guarding shows.
	 */
	private FloatingActionButton btnFab;
	
	private EditText resourceBarcodeEditText;
	private EditText resourceCodeEditText;
	private Button keyboardButtonOk;
	private Button keyboardButtonClear;
	private Map<Integer, Button> keyboardBtns;
	private AutoCompleteTextView autoComplete;
	private ResourceNameAutoCompleteAdapter resourceNameAutoCompleteAdapter;
	/**
	 * Result of the last autocomplete query, which also serves as a flag: while it is non-null no
	 * new query is run.
	 */
	private List<Resource> autoCompleteResources;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		if (container == null) {
			// We have different layouts, and in one of them this
			// fragment's containing frame doesn't exist.  The fragment
			// may still be created from its saved state, but there is
			// no reason to try to create its view hierarchy because it
			// won't be displayed.  Note this is not needed -- we could
			// just run the code below, where we would create and return
			// the view hierarchy; it would just never be used.
			return null;
		}
		super.onCreate(savedInstanceState);
		
		if (OrientationHelper.isHorizontalLayout(getActivity())) {
			fView = inflater.inflate(R.layout.pos_fragment_horizontal_code_entry_layout, container,
					false);
		} else {
			fView = inflater.inflate(R.layout.pos_fragment_vertical_code_entry_layout, container,
					false);
		}

		LinearLayout keyboardLayout = fView.findViewById(R.id.keyboard);
		// The shared keypad layout is inflated into the keyboard slot of either orientation's
		// layout.
		keyboardLayout.addView(inflater.inflate(R.layout.keyboard_layout, container, false));

		resourceCodeEditText = fView.findViewById(R.id.resource_code);
		resourceBarcodeEditText = fView.findViewById(R.id.resource_barcode);
		keyboardButtonOk = fView.findViewById(R.id.keyboard_button_ok);
		keyboardButtonClear = fView.findViewById(R.id.keyboard_button_clear);
		Button resourceBarcodeButton = fView.findViewById(R.id.resource_barcode_button);
		autoComplete = fView.findViewById(R.id.autoComplete);

		// Consuming every touch keeps the field from getting focus or showing the soft keyboard,
		// so the digit buttons are its only input.
		resourceCodeEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		resourceBarcodeEditText.setOnKeyListener(this);
		keyboardButtonOk.setOnClickListener(this);
		keyboardButtonClear.setOnClickListener(this);
		resourceBarcodeButton.setOnClickListener(this);
		btnFab = posFragmentHelper.initFabButton(fView, this);
		// Returns the digit buttons keyed by something the code here does not use; only their
		// values are read when enabling and disabling.
		keyboardBtns = posFragmentHelper.initKeyboardBtns(fView, this);
		autoComplete.addTextChangedListener(new AutocompleteTextWatcher());
		autoComplete.setOnItemClickListener(this);

		// ClickGuard receives only non-null buttons, so the floating button is added just when it
		// exists.
		if(btnFab == null) {
			ClickGuard.guard(keyboardButtonOk, keyboardButtonClear, resourceBarcodeButton);
		} else {
			ClickGuard.guard(keyboardButtonOk, keyboardButtonClear, resourceBarcodeButton, btnFab);
		}

		// Keeps the soft keyboard closed when the screen opens, since entry is meant to come from
		// the keypad or a scanner.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		return fView;
	}

	@Override
	public void onResume() {
		super.onResume();
		enableDisableReceiptItemChangeElements(posInterface.getReceiptManager().getCurrentReceipt());
		// Focus goes to the barcode field so that scanner keystrokes land there, but only while it
		// is enabled.
		if(resourceBarcodeEditText.isEnabled()) {
			resourceBarcodeEditText.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fab:
			onClickFab();
			break;
		// The barcode button sends the field's text even when it is empty, unlike the TAB path in
		// onKey.
		case R.id.resource_barcode_button:
			String barcode = resourceBarcodeEditText.getText().toString();
			posFragmentHelper.findResourceForBarcode(barcode);
			break;
		case R.id.keyboard_button_0:
		case R.id.keyboard_button_1:
		case R.id.keyboard_button_2:
		case R.id.keyboard_button_3:
		case R.id.keyboard_button_4:
		case R.id.keyboard_button_5:
		case R.id.keyboard_button_6:
		case R.id.keyboard_button_7:
		case R.id.keyboard_button_8:
		case R.id.keyboard_button_9:
			onClickKeyboardButton(v, resourceCodeEditText);
			break;
		case R.id.keyboard_button_ok:
			onClickKeyboardOkButton(resourceCodeEditText);
			break;
		case R.id.keyboard_button_clear:
			clearInputs();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// on barcode reader issued TAB key
		String barcode = resourceBarcodeEditText.getText().toString();
		// Only the key-down half of a TAB with text present triggers the lookup, so one scan
		// causes one lookup, and an empty field lets TAB behave normally.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_TAB)
				&& (barcode.length() > 0)) {
			posFragmentHelper.findResourceForBarcode(barcode);
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Resource resource = null;
		// The adapter is null while fewer than two characters are typed, so the position is used
		// only when a list exists.
		if(resourceNameAutoCompleteAdapter != null) {
			resource = resourceNameAutoCompleteAdapter.getItem(position);
		}

		if (resource != null && resource.getId() != null) {
			onClickResource(resource.getId());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CurrentReceiptModifiedEvent currentReceiptModifiedEvent) {
		enableDisableReceiptItemChangeElements(currentReceiptModifiedEvent.receipt);
		// After any receipt change the entered code, barcode and search text are cleared, so the
		// next scan starts from empty input.
		clearInputs();
	}

	/**
	 * Appends the digit for the pressed button to the current text, so "12" followed by button 3
	 * becomes "123"; unknown ids leave the text as it was.
	 */
	protected void onClickKeyboardButton(View v, EditText editText) {

		String input = editText.getText().toString();

		switch (v.getId()) {
			case R.id.keyboard_button_0:
				input += "0";
				break;
			case R.id.keyboard_button_1:
				input += "1";
				break;
			case R.id.keyboard_button_2:
				input += "2";
				break;
			case R.id.keyboard_button_3:
				input += "3";
				break;
			case R.id.keyboard_button_4:
				input += "4";
				break;
			case R.id.keyboard_button_5:
				input += "5";
				break;
			case R.id.keyboard_button_6:
				input += "6";
				break;
			case R.id.keyboard_button_7:
				input += "7";
				break;
			case R.id.keyboard_button_8:
				input += "8";
				break;
			case R.id.keyboard_button_9:
				input += "9";
				break;

			default:
				break;
		}
		editText.setText(input);
	}
	
	private void enableDisableReceiptItemChangeElements(Receipt currentReceipt) {
		boolean changeAllowed = receiptChangesAllowed(currentReceipt); 
		
		enableDisableFabButton(btnFab, changeAllowed);
		
		// The fields are found by id here, so this also works on views that are not kept as
		// fields.
		fView.findViewById(R.id.resource_code).setEnabled(changeAllowed);
		fView.findViewById(R.id.resource_barcode).setEnabled(changeAllowed);
		fView.findViewById(R.id.resource_barcode_button).setEnabled(changeAllowed);
		fView.findViewById(R.id.autoComplete).setEnabled(changeAllowed);
		for (Button button : keyboardBtns.values()) {
			button.setEnabled(changeAllowed);
		}
		keyboardButtonOk.setEnabled(changeAllowed);
		keyboardButtonClear.setEnabled(changeAllowed);
	}

	private void clearInputs() {
		resourceCodeEditText.setText("");
		resourceBarcodeEditText.setText("");
		autoComplete.setText("");
		// Refocusing the barcode field keeps it ready for the next scan, and the soft keyboard is
		// hidden again afterwards.
		resourceBarcodeEditText.requestFocus();
		// hide soft keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fView.getWindowToken(), 0);
	}

	/**
	 * The query runs once, when the text first reaches two characters: typing "co" loads the
	 * matches for "co", and "cof" keeps that list for the adapter to narrow. Dropping back to one
	 * character clears it, so the next two-character text queries again.
	 */
	private void showAutoComplete(CharSequence s) {
		if (s.length() > 1) {
			if (autoCompleteResources == null) {
				ResourceFilter resourceFilter = new ResourceFilter();
				resourceFilter.setActive(true);
				resourceFilter.setLikeCodeOrName(String.valueOf(s));
				// With the negative-invoice procedure on, the search also sets canPriceBeNegative
				// to false in the filter.
				if(posInterface.getBasicData().isNegativeInvoiceSpecificProcedureOn()) {
					resourceFilter.setCanPriceBeNegative(false);
				}
				autoCompleteResources = posInterface.getResourceManager().find(resourceFilter);
				resourceNameAutoCompleteAdapter = new ResourceNameAutoCompleteAdapter(getActivity(), autoCompleteResources);
				autoComplete.setAdapter(resourceNameAutoCompleteAdapter);
			}
		} else {
			autoComplete.setAdapter(null);
			autoCompleteResources = null;
		}
	}

	private class AutocompleteTextWatcher implements TextWatcher {

		/**
		 * Each text change, including the reset to "" in clearInputs, goes through
		 * showAutoComplete.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			showAutoComplete(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void onClickKeyboardOkButton(EditText editText) {

		String input = editText.getText().toString();

		// An empty code and an unknown code show the same "code does not exist" dialog.
		if (StringUtils.isNotEmpty(input)) {
			ResourceFilter resourceFilter = new ResourceFilter();
			// Matches the exact code among active resources; if several match, the first one in
			// the returned list is added.
			resourceFilter.setCode(input);
			resourceFilter.setActive(true);
			List<Resource> resources = posInterface.getResourceManager().find(resourceFilter);
			// we expect one resource
			if (resources.isEmpty()) {
				MessageDialogFragmentOk.show(getParentFragmentManager(),
						getString(R.string.message_alert_title_info), getString(R.string.resource_code_does_not_exist));
			} else {
				onClickResource(resources.get(0).getId());
			}

		} else {
            MessageDialogFragmentOk.show(getParentFragmentManager(),
                    getString(R.string.message_alert_title_info), getString(R.string.resource_code_does_not_exist));
		}
	}
}
