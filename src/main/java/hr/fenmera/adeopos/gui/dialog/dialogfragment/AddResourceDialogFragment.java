/*
 * Shows a dialog for entering a new resource: code, name, gross price, net amount, group, up to
 * three taxes and a measurement unit. Its spinners are filled from the hosting activity's
 * managers, and the two amount fields are recalculated from each other as focus leaves them or as
 * a tax changes. On save, the input is validated and turned into a Resource held in a field. A
 * background task then sends that Resource to the cloud service and stores it locally only if the
 * call succeeds. The shared state that links these steps is resource, taxes, isExemptOfVat and
 * taxExemptMap.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.ResourceListActivity;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.DecimalFilter;
import hr.fenmera.adeopos.integration.restful.cloud.CloudModelConverter;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudResource;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveResourcesRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveResourcesResponse;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.dao.generated.ResourcesTaxes;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.dao.generated.TaxExemption;
import hr.fenmera.adeoposlib.dao.generated.TaxType;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AddResourceDialogFragment extends BaseDialogFragment implements AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
	public static final String TAG = "AddResourceDialogFragment";

	/**
	 * Set by casting getActivity() in onCreateDialog, so hosting this dialog in any other activity
	 * throws ClassCastException. The save task uses this reference after the dialog has been
	 * dismissed.
	 */
	private ResourceListActivity resourceListActivity;

	View view;
	/**
	 * Written by createResource just before SaveResourceTask starts; the task reads it both in the
	 * background and in onPostExecute.
	 */
	private Resource resource;
	private EditText resourceCodeEditText;
	private EditText resourceNameEditText;
	private EditText resourcePriceEditText;
	private EditText resourceNetAmountEditText;
	private TableRow netAmountTableRow;
	private Spinner resourceGroupSpinner;
	private Spinner measurementUnitSpinner;
	private TextView measurementUnitTextView;
	private Spinner vatTaxSpinner;

	/**
	 * Rebuilt by createResource from the selected VAT, consumption and other taxes in that order,
	 * skipping nulls. It is used only for the Serbian resource-tax update after a successful save.
	 */
	List<Tax> taxes;
	private TextView vatTaxTextView;

	private Spinner otherTaxSpinner;

	private TextView otherTaxTextView;
	private Spinner consumptionTaxSpinner;

	private TextView consumptionTaxTextView;
	/**
	 * Tracks whether the selected VAT entry marks an exemption. It decides whether the net amount
	 * is copied from the price, whether calculatePrice runs, and which tax goes to
	 * CloudModelConverter.
	 */
	private boolean isExemptOfVat;

	/**
	 * Maps a VAT entry's integration id to whether choosing it means VAT exemption; filled by
	 * initSpinnerVatTax and read in onItemSelected.
	 */
	Map<String, Boolean> taxExemptMap = new HashMap<String, Boolean>();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		resourceListActivity = (ResourceListActivity) getActivity();
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
		// Inflated without a parent, because the view is attached only later through
		// alertDialog.setView.
		view= inflater.inflate(R.layout.add_resource_layout, null);

		resourceCodeEditText = (EditText) view.findViewById(R.id.editText_resource_property_code);
		resourceNameEditText = (EditText) view.findViewById(R.id.editText_resource_property_name);
		resourceGroupSpinner = (Spinner) view.findViewById(R.id.resource_group);
		resourceGroupSpinner.setOnItemSelectedListener(this);
		vatTaxSpinner = (Spinner) view.findViewById(R.id.resource_vat_tax);
		vatTaxSpinner.setOnItemSelectedListener(this);
		
		consumptionTaxSpinner = (Spinner) view.findViewById(R.id.resource_consumption_tax);
		consumptionTaxSpinner.setOnItemSelectedListener(this);
		otherTaxSpinner = (Spinner) view.findViewById(R.id.resource_other_tax);
		otherTaxSpinner.setOnItemSelectedListener(this);
		
		measurementUnitSpinner = (Spinner) view.findViewById(R.id.resource_measurement_unit);
		vatTaxTextView =  (TextView)view. findViewById(R.id.resource_vat_tax_label);
		consumptionTaxTextView =  (TextView)view. findViewById(R.id.resource_consumption_tax_label);
		otherTaxTextView =  (TextView)view. findViewById(R.id.resource_other_tax_label);
		measurementUnitTextView = (TextView) view.findViewById(R.id.resource_measurement_unit_label);
		// Each init method makes its spinner and label visible only when it has data.
		// calculatePrice and calcuateNetAmount treat a hidden spinner as a 0% tax.
		initSpinnerResourceGroup();
		initSpinnerVatTax();
		initSpinnerConsumptionTax();
		initSpinnerOtherTax();
		initSpinnerMeasurementUnit();

		resourcePriceEditText = (EditText) view.findViewById(R.id.resource_price);
		resourcePriceEditText.setOnFocusChangeListener(this);
		resourceNetAmountEditText = (EditText) view.findViewById(R.id.resource_net_amount);
		resourceNetAmountEditText.setOnFocusChangeListener(this);

		// Both amount fields get identical DecimalFilter arguments, so they accept the same input.
		resourcePriceEditText.setFilters(new InputFilter[] {new DecimalFilter(2, !resourceListActivity.getBasicData().isNegativeInvoiceSpecificProcedureOn())});
		resourceNetAmountEditText.setFilters(new InputFilter[] {new DecimalFilter(2, !resourceListActivity.getBasicData().isNegativeInvoiceSpecificProcedureOn())});
		netAmountTableRow = (TableRow) view.findViewById(R.id.resource_net_amount_row);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle(getString(R.string.resource_entry_dialog_title));
		// A listener must be given here so the builder creates the Save button at all; onStart
		// then replaces its click handling.
		builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//View button is set in onStart because in onCreateDialog it is not available yet
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		final AlertDialog alertDialog = builder.create();
		alertDialog.setView(view);
		// Keeps the soft keyboard closed when the dialog first opens.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The buttons exist only once the dialog is shown, so they are guarded here. Any
				// exception is swallowed so a failing guard does not stop the dialog from opening.
				try {
					Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					ClickGuard.guard(positiveButton, new View[] {negativeButton});
				} catch (Exception e) {
				}
			}
		});
		return alertDialog;
	}


	@Override
	public void onStart() {
		super.onStart();
		//override default onClick listener for Save button to disable automatically dismissing of dialog
		final AlertDialog  dialog = (AlertDialog)getDialog();
		if(dialog != null) {
			Button saveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The net-amount row is hidden for exempt entries, so an empty net field is
					// filled with the price to let the net-amount check in validateResource pass.
					if (isExemptOfVat && StringUtils.isNullOrEmpty(resourceNetAmountEditText.getText().toString())) {
						resourceNetAmountEditText.setText(resourcePriceEditText.getText());
					}
					String validationErrorMessage = validateResource();
					if (StringUtils.isNotEmpty(validationErrorMessage)) {
						MessageDialogFragmentOk.show(getParentFragmentManager(),
								getString(R.string.message_alert_title_error), validationErrorMessage);
					} else {
						// createResource must run first because the task reads the resource field.
						// onPreExecute runs synchronously inside executeOnExecutor, so the
						// progress dialog is shown before dismiss().
						createResource();
						new SaveResourceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						dismiss();
					}
				}
			});
		}
	}

	/**
	 * Returns the message for the first failing check, in order: code, name, price, net amount,
	 * then taxes. An empty string means the input is valid, and whitespace-only text counts as
	 * empty. The tax check applies only in the VAT system. It fails when every tax spinner either
	 * has no selection (no adapter) or selects an entry without an integration id, such as the ".
	 * . ." placeholder. For example, VAT left on the placeholder, consumption on the placeholder
	 * and no other-tax data gives the tax error.
	 */
	private String validateResource() {
		if(StringUtils.isNullOrEmptyTrimed(resourceCodeEditText.getText().toString())) {
			return getString(R.string.msg_resource_code_empty);
		}
		if(StringUtils.isNullOrEmptyTrimed(resourceNameEditText.getText().toString())) {
			return getString(R.string.msg_resource_name_empty);
		}
		if(StringUtils.isNullOrEmptyTrimed(resourcePriceEditText.getText().toString())) {
			return getString(R.string.msg_resource_price_empty);
		}
		if(StringUtils.isNullOrEmptyTrimed(resourceNetAmountEditText.getText().toString())) {
			return getString(R.string.msg_resource_net_amount_empty);
		}
		if(getBasicData().isInVatSystem()
				&& ((vatTaxSpinner.getSelectedItem() == null || (((Tax)vatTaxSpinner.getSelectedItem()).getIntegrationId() == null))
				&& (consumptionTaxSpinner.getSelectedItem() == null || (((Tax)consumptionTaxSpinner.getSelectedItem()).getIntegrationId() == null))
				&& (otherTaxSpinner.getSelectedItem() == null || (((Tax)otherTaxSpinner.getSelectedItem()).getIntegrationId() == null)))) {
			return getString(R.string.msg_resource_tax_empty);
		}
		return "";
	}

	/**
	 * Copies the current field and spinner values into a new Resource, stores it in the resource
	 * field, and rebuilds the taxes field. Nothing is persisted here.
	 */
	private Resource createResource() {
		ResourceGroup resourceGroup = (ResourceGroup) resourceGroupSpinner.getSelectedItem();
		Tax vat = (Tax) vatTaxSpinner.getSelectedItem();
		Tax consumption = (Tax) consumptionTaxSpinner.getSelectedItem();
		Tax other = (Tax) otherTaxSpinner.getSelectedItem();
		MeasurementUnit measurementUnit = (MeasurementUnit) measurementUnitSpinner.getSelectedItem();

		String resourceCode = resourceCodeEditText.getText().toString();
		String resourceName = resourceNameEditText.getText().toString();
		// 1 is passed as the fallback value when the price text cannot be read.
		double resourcePrice = NumberUtil.valueOfDoubleWithDefault(resourcePriceEditText.getText().toString(), 1d);
		// The order is one past the highest added-order of the current receipt; for example, a
		// maximum of 7 gives 8.
		int resourceOderNumber = resourceListActivity.getReceiptManager().getReceiptItemAddedOrderMax(resourceListActivity.getReceiptManager().getCurrentReceipt()) + 1;
		
		boolean isExemptOfVatBool = isExemptOfVat;
		String exemptOfVatCode = null;
		// For exemption entries built in initSpinnerVatTax, rsCode holds the TaxExemption code, so
		// that code becomes the resource's exemption code.
		if(resourceListActivity.getBasicData().isCompanyInMontenegro() && isExemptOfVatBool) {
			exemptOfVatCode = vat.getRsCode();
		}

		resource = new Resource();
		// Each save gets a fresh random integration id, so this dialog always creates a resource
		// and never updates an existing one.
		resource.setIntegrationId(UUID.randomUUID().toString());
		resource.setCode(resourceCode);
		resource.setName(resourceName);
		resource.setPrice(resourcePrice);
		resource.setIsExemptOfVat(isExemptOfVatBool);
		resource.setIsActive(true);
		resource.setResourceOrder(resourceOderNumber);
		resource.setExemptOfVatCode(exemptOfVatCode);
		// Croatian companies also get the same value in price2.
		if(resourceListActivity.getBasicData().isCompanyInCroatia()) {
			resource.setPrice2(resourcePrice);
		}
		if (measurementUnit != null) {
			resource.setMeasurementUnitId(measurementUnit.getId());
		}
		taxes = new ArrayList<Tax>();
        if (vat != null) {
        	resource.setVatTaxId(vat.getId());
        	taxes.add(vat);
        }
		if (consumption != null) {
			resource.setConsumptionTaxId(consumption.getId());
			taxes.add(consumption);
		}
		if (other != null) {
			resource.setOtherTaxId(other.getId());
			taxes.add(other);
		}
        if (resourceGroup != null) {
            resource.setResourceGroupId(resourceGroup.getId());
        }
		return resource;
	}

	/**
	 * Index 0 is a ". . ." placeholder so that no group is the default. With no active groups, the
	 * spinner has no adapter and its selection stays null, which createResource skips.
	 */
	private void initSpinnerResourceGroup() {
		List<ResourceGroup> activeResourceGroups = resourceListActivity.getResourceManager().getCachedActiveResourceGroups();
		if(!activeResourceGroups.isEmpty()) {
			List<ResourceGroup> resourceGroups = new ArrayList<ResourceGroup>();
			ResourceGroup emptyResourceGroup = new ResourceGroup();
			emptyResourceGroup.setName(". . .");
			resourceGroups.add(emptyResourceGroup);
			resourceGroups.addAll(activeResourceGroups);
			ArrayAdapter<ResourceGroup> adapter = new ArrayAdapter<ResourceGroup>(getActivity(), R.layout.simple_spinner_item_default, resourceGroups);
			adapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);
			resourceGroupSpinner.setAdapter(adapter);
			resourceGroupSpinner.setOnItemSelectedListener(this);
			resourceGroupSpinner.setSelection(0);
		}
	}

	/**
	 * Builds the VAT list as placeholder, VAT taxes, then active exemptions for the company's
	 * country. A real VAT tax is marked exempt if any resource using it is exempt. Those resources
	 * are found by vatTaxId, plus, for Serbia, through the tax's ResourcesTaxes links resolved
	 * from the cache. Exemptions are added only inside the non-empty branch, so without any VAT
	 * tax they are not offered either.
	 */
	private void initSpinnerVatTax() {
		TaxFilter taxFilter = new TaxFilter();
		taxFilter.setTaxTypeId(TaxType.VAT.getId());

		List<Tax> vatTaxes = resourceListActivity.getTaxManager().find(taxFilter);

		if(!vatTaxes.isEmpty()) {
			for (Tax tax : vatTaxes) {
				// Every VAT tax starts as non-exempt, so it has a map entry even when no resource
				// uses it.
				taxExemptMap.put(tax.getIntegrationId(), false);
				List<Resource> resourcesByTax = resourceListActivity.getResourceManager().find(new ResourceFilter().setVatTaxId(tax.getId()));
				if (resourceListActivity.getBasicData().isCompanyInSerbia()) {
					for (ResourcesTaxes rt : tax.getResourcesTaxesList()) {
						Resource r = resourceListActivity.getResourceManager().getResourceFromCache(rt.getResourceId());
						resourcesByTax.add(r);
					}
				}
				for (Resource r : resourcesByTax) {
					if (r.getIsExemptOfVat()) {
						taxExemptMap.put(tax.getIntegrationId(), true);
					}
				}

			}
			// This local list shadows the taxes field and does not change it.
			List<Tax> taxes = new ArrayList<Tax>();
			Tax emptyTax = new Tax();
			emptyTax.setLabel(". . .");
			taxes.add(emptyTax);
			taxes.addAll(vatTaxes);
			//active tax exemptions are offered as zero-percent VAT entries
			TaxExemptionFilter taxExemptionFilter = new TaxExemptionFilter();
			taxExemptionFilter.setActive(true);
			taxExemptionFilter.setCountry(getCountryManager().findByCode(getBasicData().getCompanyCountryCode()).getAlpha3Code());
			List<TaxExemption> taxExemptions = getTaxManager().findTaxExemption(taxExemptionFilter);
			for (TaxExemption taxExemption : taxExemptions) {
				// Each exemption becomes a 0% VAT pseudo-tax, so net and gross stay equal, and its
				// integration id is marked exempt in the map.
				Tax tax = new Tax();
				tax.setIntegrationId(taxExemption.getIntegrationId());
				tax.setLabel(taxExemption.getName());
				tax.setRsCode(taxExemption.getCode());
				tax.setTaxTypeId(TaxType.VAT.getId());
				tax.setPercent(0.0);
				taxes.add(tax);
				taxExemptMap.put(tax.getIntegrationId(), true);
			}
				ArrayAdapter<Tax> adapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, taxes);
				adapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);
				// Making the spinner visible also turns on its percentage in the amount
				// calculations.
				vatTaxSpinner.setVisibility(View.VISIBLE);
				vatTaxTextView.setVisibility(View.VISIBLE);
				vatTaxSpinner.setAdapter(adapter);
				vatTaxSpinner.setOnItemSelectedListener(this);
				vatTaxSpinner.setSelection(0);
		}
	}

	private void initSpinnerConsumptionTax() {
		TaxFilter taxFilter = new TaxFilter();
		taxFilter.setTaxTypeId(TaxType.CONSUMPTION_TAX.getId());

		List<Tax> consumptionTaxes = resourceListActivity.getTaxManager().find(taxFilter);

		// Same placeholder-first layout as the VAT list, but without any exemption handling.
		if(!consumptionTaxes.isEmpty()) {
			List<Tax> taxes = new ArrayList<Tax>();
			Tax emptyTax = new Tax();
			emptyTax.setLabel(". . .");
			taxes.add(emptyTax);
			taxes.addAll(consumptionTaxes);

			ArrayAdapter<Tax> adapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, taxes);
			adapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);
			consumptionTaxSpinner.setVisibility(View.VISIBLE);
			consumptionTaxTextView.setVisibility(View.VISIBLE);
			consumptionTaxSpinner.setAdapter(adapter);
			consumptionTaxSpinner.setOnItemSelectedListener(this);
			consumptionTaxSpinner.setSelection(0);

		}
	}

	private void initSpinnerOtherTax() {
		TaxFilter taxFilter = new TaxFilter();
		taxFilter.setTaxTypeId(TaxType.OTHER_TAX.getId());

		List<Tax> otherTaxes = resourceListActivity.getTaxManager().find(taxFilter);

		// Same placeholder-first layout as the consumption list.
		if(!otherTaxes.isEmpty()) {
			List<Tax> taxes = new ArrayList<Tax>();
			Tax emptyTax = new Tax();
			emptyTax.setLabel(". . .");
			taxes.add(emptyTax);
			taxes.addAll(otherTaxes);

			ArrayAdapter<Tax> adapter = new ArrayAdapter<Tax>(getActivity(), R.layout.simple_spinner_item_default, taxes);
			adapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);
			otherTaxSpinner.setVisibility(View.VISIBLE);
			otherTaxTextView.setVisibility(View.VISIBLE);
			otherTaxSpinner.setAdapter(adapter);
			otherTaxSpinner.setOnItemSelectedListener(this);
			otherTaxSpinner.setSelection(0);

		}
	}

	private void initSpinnerMeasurementUnit() {
		List<MeasurementUnit> measurementUnits = resourceListActivity.getMeasurementUnitManager().getAllMeasurementUnits();
		// No placeholder here, so the first unit is selected by default whenever any unit exists.
		if(!measurementUnits.isEmpty()) {
			ArrayAdapter<MeasurementUnit> adapter = new ArrayAdapter<MeasurementUnit>(getActivity(), R.layout.simple_spinner_item_default, measurementUnits);
			adapter.setDropDownViewResource(R.layout.simple_spinner_item_default_dropdown);
			measurementUnitSpinner.setVisibility(View.VISIBLE);
			measurementUnitTextView.setVisibility(View.VISIBLE);
			measurementUnitSpinner.setAdapter(adapter);
			measurementUnitSpinner.setOnItemSelectedListener(this);
			measurementUnitSpinner.setSelection(0);
		}
	}

	/**
	 * For the VAT spinner, an exempt entry copies the price into the net amount, hides the net row
	 * and resets the other two taxes to their placeholders. A non-exempt entry recomputes the net
	 * amount and shows the row. Those resets fire this method again through the else branch. That
	 * branch recomputes the net amount and derives isExemptOfVat from the current VAT selection,
	 * so the flag stays consistent whichever spinner changed last.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == (R.id.resource_vat_tax)) {
			final Tax tax = (Tax) vatTaxSpinner.getItemAtPosition(position);
			Boolean retVal = taxExemptMap.get(tax.getIntegrationId());
			if (retVal != null && retVal == true) {
				resourceNetAmountEditText.setText(resourcePriceEditText.getText());
				netAmountTableRow.setVisibility(View.GONE);
				otherTaxSpinner.setSelection(0);
				consumptionTaxSpinner.setSelection(0);
				isExemptOfVat = true;
			} else {
				calcuateNetAmount();
				netAmountTableRow.setVisibility(View.VISIBLE);
				isExemptOfVat = false;
			}
		} else {
			//any other spinner
			calcuateNetAmount();
			Tax selectedVatTax = (Tax) vatTaxSpinner.getSelectedItem();
			isExemptOfVat = selectedVatTax != null && Boolean.TRUE.equals(taxExemptMap.get(selectedVatTax.getIntegrationId()));
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Runs when the price field loses focus. Errors, for example text that Double.valueOf cannot
	 * parse, are logged instead of thrown.
	 */
	private void onReceiptItemPriceFocusChange() {
		try {
			calcuateNetAmount();
		} catch (Exception e) {
			LoggingUtil.e(TAG, e);
		}
	}

	/**
	 * The matching handler for the net-amount field, recomputing the price the same way.
	 */
	private void onReceiptItemNetAmountFocusChange() {
		try {
			calculatePrice();
		} catch (Exception e) {
			LoggingUtil.e(TAG, e);
		}
	}

	/**
	 * Turns the net amount into a gross price as net / (1 - total/sum), where sum = total tax
	 * percent + 100. This equals net × sum / 100. Example: VAT 10 only gives sum 110 and factor
	 * 1/11, so 90.91 becomes 100.001, which is rounded to 100.0. Skipped when exempt, because
	 * price and net are then equal.
	 */
	private void calculatePrice() {
		if (!StringUtils.isNullOrEmpty(resourceNetAmountEditText.getText().toString()) && !isExemptOfVat) {
			double vatPercent = vatTaxSpinner.getVisibility() == View.VISIBLE ? ((Tax)vatTaxSpinner.getSelectedItem()).getPercent() : 0.0;
			double consumptionPercent = consumptionTaxSpinner.getVisibility() == View.VISIBLE ? ((Tax)consumptionTaxSpinner.getSelectedItem()).getPercent() : 0.0;
			double otherPercent = otherTaxSpinner.getVisibility() == View.VISIBLE ? ((Tax)otherTaxSpinner.getSelectedItem()).getPercent() : 0.0;
			double sum = vatPercent + consumptionPercent + otherPercent + 100.0;
			double vatFactor = vatPercent / sum;
			double consumptionFactor = consumptionPercent / sum;
			double otherFactor = otherPercent / sum;
			double calculatedPrice = Double.valueOf(resourceNetAmountEditText.getText().toString()) / (1 - vatFactor - consumptionFactor - otherFactor);
			resourcePriceEditText.setText(String.valueOf(NumberUtil.round2(calculatedPrice)));
		}
	}

	/**
	 * The inverse of calculatePrice: net = price - price × total/sum, that is price × 100 / sum,
	 * using the rounded price. Example: price 100 with VAT 10 gives 100 - 9.0909 = 90.9091, stored
	 * as the round2 result 90.91. Does nothing when the price field is empty.
	 */
	private void calcuateNetAmount() {
		if (StringUtils.isNullOrEmpty(resourcePriceEditText.getText().toString())) {
			return;
		}
		double vatPercent = vatTaxSpinner.getVisibility() == View.VISIBLE ? ((Tax) vatTaxSpinner.getSelectedItem()).getPercent() : 0.0;
		double consumptionPercent = consumptionTaxSpinner.getVisibility() == View.VISIBLE ? ((Tax) consumptionTaxSpinner.getSelectedItem()).getPercent() : 0.0;
		double otherPercent = otherTaxSpinner.getVisibility() == View.VISIBLE ? ((Tax) otherTaxSpinner.getSelectedItem()).getPercent() : 0.0;
		double sum = vatPercent + consumptionPercent + otherPercent + 100.0;
		double price = NumberUtil.round2(Double.valueOf(resourcePriceEditText.getText().toString()));
		resourceNetAmountEditText.setText(String.valueOf(NumberUtil.round2(price - (vatPercent/sum)*price - (consumptionPercent/sum)*price - (otherPercent/sum)*price)));
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Recalculation happens only when a field loses focus, so typing in one field does not
		// overwrite the other.
		if (!hasFocus) {
			switch (view.getId()) {
			case R.id.resource_price:
				onReceiptItemPriceFocusChange();
				break;
			case R.id.resource_net_amount:
				onReceiptItemNetAmountFocusChange();
			default:
				break;
			}
		}
	}

	/**
	 * Sends the new resource to the cloud while showing a blocking progress dialog, then either
	 * shows an error or saves and reloads locally on the UI thread.
	 */
	private class SaveResourceTask extends AsyncTask<Void, Void, UpdateOrSaveResourcesResponse>
	{
		private ProgressDialog dialog;
		private boolean showErrorMessage;
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user cannot interact until onPostExecute
			// dismisses it.
			dialog = ProgressDialog.show(getActivity(), "",
					getString(R.string.msg_progress_dialog_wait), true, false);
		}

		@Override
		protected UpdateOrSaveResourcesResponse doInBackground(Void... arg0) {
			UpdateOrSaveResourcesResponse response  = null;
			try {
				String posId = resourceListActivity.getBasicData().getPosIntegrationId();
				String posVersion = String.valueOf(AndroidUtil.getPosVersion());
				List<CloudResource> resources = new ArrayList<>();
				// The selected VAT entry is passed only for exempt resources, and null otherwise.
				resources.add(CloudModelConverter.convert(resource, isExemptOfVat ? (Tax) vatTaxSpinner.getSelectedItem() : null, resourceListActivity.getApp().getRepositoryProvider()));
				response = getApp().getCloudService().UpdateOrSaveResources(
						new UpdateOrSaveResourcesRequest(posId, posVersion, resources));
				// Any error code other than 1 counts as a failure, and the server's message is
				// kept for display. A null response with no exception leaves showErrorMessage
				// false.
				if (response != null && response.getErrorCode() != 1) {
					showErrorMessage = true;
					errorMessage = response.getErrorMessage();
                }
            } catch (Exception e) {
				// An exception sets the flag without a message, so the generic save-error text is
				// shown.
				showErrorMessage = true;
            }
			return response;
		}

		@Override
		protected void onPostExecute(UpdateOrSaveResourcesResponse response) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(showErrorMessage) {
				MessageDialogFragmentOk.show(resourceListActivity.getSupportFragmentManager(),
						resourceListActivity.getString(R.string.message_alert_title_error),
						(!StringUtils.isNullOrEmpty(errorMessage) ? errorMessage : resourceListActivity.getString(R.string.resource_save_error_message)));
			} else {
				// The local store is written only after the cloud step did not flag an error.
				// Serbia additionally records the resource's tax links from the taxes field.
				resourceListActivity.getPosManager().getResourceManager().saveOrUpdate(resource);
				if(resourceListActivity.getBasicData().isCompanyInSerbia()) {
					resourceListActivity.getPosManager().getResourceManager().updateResourceTaxes(resource, taxes);
				}
				resourceListActivity.reloadResources();
				resourceListActivity.getPosManager().getResourceManager().refreshCache();
			}
		}
	}
}
