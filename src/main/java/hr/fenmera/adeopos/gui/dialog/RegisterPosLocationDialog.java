/*
 * Collects a POS location in one of the LocationType forms and hands it to the caller as a new
 * PosLocation. show inflates the layout and binds every field view, then wires three paths. The
 * single-choice list swaps which input rows are visible through showHideLocationInputs. The GPS
 * button asks LocationManager for one fix and writes it into the X/Y fields. The positive button
 * reads only the selected type's fields. selectedLocationType is the state shared between the list
 * and the confirm handler, and the dialog is never closed here: the listener receives the
 * AlertDialog and decides when to dismiss it.
 */
package hr.fenmera.adeopos.gui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosLocationsListActivity;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.provider.fiscalization.LocationType;
import hr.fenmera.adeoposlib.util.StringUtils;

public class RegisterPosLocationDialog {

    /**
     * Used to inflate views, read strings, check and request permissions, and get the location
     * service. It must be an Activity subclass because runtime permission requests go through it.
     */
    private final PosLocationsListActivity posLocationsListActivity;
    private final OnLocationTypeSelectedEventListener onLocationTypeSelectedEventListener;
    /**
     * show sets this to the first enum constant, and each list click updates it. The confirm
     * handler branches on it when it builds the PosLocation.
     */
    private LocationType selectedLocationType;
    /**
     * These view fields stay null until show binds them, so showHideLocationInputs may only run
     * after that binding.
     */
    EditText axisXEditText;
    EditText axisYEditText;
    EditText otherEditText;
    TableRow gpsButtonTableRow;
    LinearLayout axisXTableRow;
    LinearLayout axisYTableRow;
    LinearLayout otherTableRow;
    LinearLayout cityTableRow;
    LinearLayout postalCodeTableRow;
    LinearLayout streetNameTableRow;
    LinearLayout buildingNumberTableRow;
    LinearLayout propertyRegistrationNumberTableRow;
    EditText cityEditText;
    EditText postalCodeEditText;
    EditText streetNameEditText;
    EditText buildingNumberEditText;
    EditText propertyRegistrationNumberEditText;
    TextView cityLabel;
    TextView streetNameLabel;
    TextView postalCodeLabel;
    TextView buildingNumberLabel;
    TextView propertyRegistrationNumberLabel;
    TextView otherLabel;
    Button gpsButton;

    /**
     * Only stores the collaborators; no views exist until show is called.
     */
    public RegisterPosLocationDialog(PosLocationsListActivity posLocationsListActivity,
                                     OnLocationTypeSelectedEventListener onLocationTypeSelectedEventListener) {
        this.onLocationTypeSelectedEventListener = onLocationTypeSelectedEventListener;
        this.posLocationsListActivity = posLocationsListActivity;
    }

    public void show() {
        View postLocationRegisterView = LayoutInflater.from(posLocationsListActivity)
                .inflate(R.layout.pos_location_registration_layout, null);
        AlertDialog.Builder posLocationBuilder = new AlertDialog.Builder(posLocationsListActivity);
        posLocationBuilder.setView(postLocationRegisterView);
        posLocationBuilder.setTitle(posLocationsListActivity.getString(R.string.pos_location_popup_menu_register));
        gpsButton = postLocationRegisterView.findViewById(R.id.button_pos_location_gps);
        axisXEditText = postLocationRegisterView.findViewById(R.id.pos_location_axis_x);
        axisYEditText = postLocationRegisterView.findViewById(R.id.pos_location_axis_y);
        cityEditText = postLocationRegisterView.findViewById(R.id.pos_location_city);
        postalCodeEditText = postLocationRegisterView.findViewById(R.id.pos_location_postal_code);
        streetNameEditText = postLocationRegisterView.findViewById(R.id.pos_location_street_name);
        buildingNumberEditText = postLocationRegisterView.findViewById(R.id.pos_location_building_number);
        propertyRegistrationNumberEditText = postLocationRegisterView.findViewById(R.id.pos_location_property_registration_number);
        otherEditText = postLocationRegisterView.findViewById(R.id.pos_location_other);
        gpsButtonTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_gps);
        axisXTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_axis_x);
        axisYTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_axis_y);
        cityTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_city);
        postalCodeTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_postal_code);
        streetNameTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_street_name);
        buildingNumberTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_building_number);
        propertyRegistrationNumberTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_property_registration_number);
        otherTableRow = postLocationRegisterView.findViewById(R.id.table_row_pos_location_other);
        cityLabel = postLocationRegisterView.findViewById(R.id.pos_location_city_label);
        streetNameLabel = postLocationRegisterView.findViewById(R.id.pos_location_street_name_label);
        postalCodeLabel = postLocationRegisterView.findViewById(R.id.pos_location_postal_code_label);
        buildingNumberLabel = postLocationRegisterView.findViewById(R.id.pos_location_building_number_label);
        propertyRegistrationNumberLabel = postLocationRegisterView.findViewById(R.id.pos_location_reg_num_label);
        otherLabel = postLocationRegisterView.findViewById(R.id.pos_location_other_label);
        // The mandatory marker goes on every label except the property registration number label.
        cityLabel.append(posLocationsListActivity.getString(R.string.mandatory_field));
        streetNameLabel.append(posLocationsListActivity.getString(R.string.mandatory_field));
        postalCodeLabel.append(posLocationsListActivity.getString(R.string.mandatory_field));
        buildingNumberLabel.append(posLocationsListActivity.getString(R.string.mandatory_field));
        otherLabel.append(posLocationsListActivity.getString(R.string.mandatory_field));

        // Asks for fine location as soon as the dialog opens. The GPS click checks again because
        // the permission can still be missing when the button is tapped.
        if (ActivityCompat.checkSelfPermission(posLocationsListActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            requestLocationPermission();
        }

        gpsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (ActivityCompat.checkSelfPermission(posLocationsListActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Returns without starting updates and leaves the button enabled, so the user
                    // has to tap again once permission is granted.
                    requestLocationPermission();
                    return;
                }

                // A disabled button takes no clicks, so no second listener is registered while a
                // fix is pending. onLocationChanged restores the button and its label.
                gpsButton.setEnabled(false);
                gpsButton.setText(posLocationsListActivity.getString(R.string.msg_progress_dialog_wait));
                Toast.makeText(posLocationsListActivity, R.string.gps_location_time_warning, Toast.LENGTH_LONG).show();
                LocationManager locationManager = (LocationManager) posLocationsListActivity
                        .getSystemService(Context.LOCATION_SERVICE);

                // Falls back to the network provider once if GPS is disabled
                final boolean[] gpsNotFound = {false};

                // A minimum time and distance of 0 asks for updates as often as the provider
                // delivers them. The listener unregisters itself on the first update, so in effect
                // this is a single-fix request.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Unregistering first means a later update cannot overwrite the fields.
                        // Latitude goes to X and longitude to Y, so a fix at 45.81, 15.98 gives X
                        // "45.81" and Y "15.98".
                        locationManager.removeUpdates(this);
                        axisXEditText.setText(Double.toString(location.getLatitude()));
                        axisYEditText.setText(Double.toString(location.getLongitude()));
                        // Restores the button only if the click handler disabled it.
                        if (!gpsButton.isEnabled()) {
                            gpsButton.setEnabled(true);
                            gpsButton.setText(posLocationsListActivity.getString(R.string.pos_location_get_gps_location));
                        }
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                        // The one-element array lets this anonymous class change a flag declared
                        // in the enclosing method. The first disabled notice re-registers this
                        // same listener on the network provider. Any later notice only shows a
                        // warning toast and leaves the button disabled.
                        if (!gpsNotFound[0]) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                            gpsNotFound[0] = true;
                        } else {
                            Toast.makeText(posLocationsListActivity, R.string.register_pos_location_gps_warning, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // The list shows the enum's toString values in declaration order, so a list index equals
        // the ordinal that setLocationType later stores.
        LocationType[] listItems = LocationType.values();
        // This default must match the checked index 0 passed to setSingleChoiceItems, so the
        // visible rows agree with the selected radio item.
        selectedLocationType = listItems[0];
        showHideLocationInputs(selectedLocationType);
        String[] locationTypes = new String[listItems.length];
        for (int i = 0; i < listItems.length; i++) {
            locationTypes[i] = listItems[i].toString();
        }

        posLocationBuilder.setSingleChoiceItems(locationTypes, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int no) {

                // Switching type empties the fields of the types being hidden, so anything typed
                // there is lost.
                selectedLocationType = listItems[no];
                showHideLocationInputs(selectedLocationType);
            }
        });
        posLocationBuilder.setCancelable(true);
        // A null listener here only creates the button. Its real click handler is attached in
        // onShow.
        posLocationBuilder.setPositiveButton(posLocationsListActivity.getString(R.string.confirm), null);
        posLocationBuilder.setNegativeButton(posLocationsListActivity.getString(R.string.cancel), new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = posLocationBuilder.create();
        // Resizes the window when the keyboard opens, so the lower input rows can still be
        // reached.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set here so that the dialog is not dismissed automatically on confirm
                Button button = (alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // On success the listener gets the still-open dialog and must close it. Each
                // return below keeps the dialog open with the bad field focused.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        PosLocation posLocation = new PosLocation();
                        // The ordinal is what gets stored, so reordering the LocationType
                        // constants changes the meaning of saved values.
                        posLocation.setLocationType(selectedLocationType.ordinal());

                        switch (selectedLocationType) {
                            case GPS:

                                Double axisX;
                                Double axisY;
                                try {
                                    // Empty text gives null rather than an error. Text such as
                                    // "45,8" or "abc" makes Double.valueOf throw, and focus then
                                    // goes to the X field whichever coordinate failed to parse.
                                    axisX = (axisXEditText.getText() != null
                                            && StringUtils.isNotEmpty(axisXEditText.getText().toString())) ?
                                            Double.valueOf(axisXEditText.getText().toString()) : null;

                                    axisY = (axisYEditText.getText() != null
                                            && StringUtils.isNotEmpty(axisYEditText.getText().toString())) ?
                                            Double.valueOf(axisYEditText.getText().toString()) : null;
                                } catch (NumberFormatException e) {
                                    axisXEditText.requestFocus();
                                    return;
                                }

                                posLocation.setAxisX(axisX);
                                posLocation.setAxisY(axisY);
                                break;

                            case Address:

                                // Address strings are copied as typed, so an empty field reaches
                                // the PosLocation as "" rather than null.
                                String city = cityEditText.getText() != null ?
                                        cityEditText.getText().toString() : null;

                                String postalCode = postalCodeEditText.getText() != null ?
                                        postalCodeEditText.getText().toString() : null;

                                String streetName = streetNameEditText.getText() != null ?
                                        streetNameEditText.getText().toString() : null;

                                String buildingNumber = buildingNumberEditText.getText() != null ?
                                        buildingNumberEditText.getText().toString() : null;

                                Integer propertyRegistrationNumber;
                                try {
                                    // Empty text gives null. Non-digits, or a value beyond int
                                    // range such as "3000000000", throw; this field is focused and
                                    // nothing is sent.
                                    propertyRegistrationNumber = propertyRegistrationNumberEditText.getText() != null
                                            && StringUtils.isNotEmpty(propertyRegistrationNumberEditText.getText().toString()) ?
                                            Integer.valueOf(propertyRegistrationNumberEditText.getText().toString()) : null;
                                } catch (NumberFormatException e) {
                                    propertyRegistrationNumberEditText.requestFocus();
                                    return;
                                }

                                posLocation.setCity(city);
                                posLocation.setPostalCode(postalCode);
                                posLocation.setStreetName(streetName);
                                posLocation.setBuildingNumber(buildingNumber);
                                posLocation.setPropertyRegistrationNumber(propertyRegistrationNumber);
                                break;

                            case Other:

                                // Copied as typed, like the address strings, so an empty field
                                // gives "".
                                String other = otherEditText.getText() != null ?
                                        otherEditText.getText().toString() : null;
                                posLocation.setOther(other);
                                break;
                        }
                        // Reached only when every parse in the chosen branch succeeded. For a type
                        // not handled by the switch, the PosLocation carries only its type.
                        onLocationTypeSelectedEventListener.locationTypeSelectedEvent(alertDialog, posLocation);
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the input rows for one type and hides the rest, emptying hidden fields so the confirm
     * handler never sees leftover text from another type. Each case sets every group explicitly,
     * so the result does not depend on which type was shown before. A type not listed in the
     * switch leaves the views as they are.
     */
    private void showHideLocationInputs(LocationType locationType) {

        switch (locationType) {
            case Address:

                cityTableRow.setVisibility(View.VISIBLE);
                postalCodeTableRow.setVisibility(View.VISIBLE);
                streetNameTableRow.setVisibility(View.VISIBLE);
                buildingNumberTableRow.setVisibility(View.VISIBLE);
                propertyRegistrationNumberTableRow.setVisibility(View.VISIBLE);

                gpsButtonTableRow.setVisibility(View.GONE);
                axisXTableRow.setVisibility(View.GONE);
                axisYTableRow.setVisibility(View.GONE);

                axisXEditText.setText("");
                axisYEditText.setText("");

                otherTableRow.setVisibility(View.GONE);
                otherEditText.setText("");
                break;

            case GPS:

                // The GPS button row is shown only in this case, so a fix can only be requested in
                // GPS mode.
                gpsButtonTableRow.setVisibility(View.VISIBLE);
                axisXTableRow.setVisibility(View.VISIBLE);
                axisYTableRow.setVisibility(View.VISIBLE);
                cityTableRow.setVisibility(View.GONE);
                postalCodeTableRow.setVisibility(View.GONE);
                streetNameTableRow.setVisibility(View.GONE);
                buildingNumberTableRow.setVisibility(View.GONE);
                propertyRegistrationNumberTableRow.setVisibility(View.GONE);

                cityEditText.setText("");
                postalCodeEditText.setText("");
                streetNameEditText.setText("");
                buildingNumberEditText.setText("");
                propertyRegistrationNumberEditText.setText("");

                otherTableRow.setVisibility(View.GONE);
                otherEditText.setText("");
                break;

            case Other:

                otherTableRow.setVisibility(View.VISIBLE);

                gpsButtonTableRow.setVisibility(View.GONE);
                axisXTableRow.setVisibility(View.GONE);
                axisYTableRow.setVisibility(View.GONE);

                axisXEditText.setText("");
                axisYEditText.setText("");

                cityTableRow.setVisibility(View.GONE);
                postalCodeTableRow.setVisibility(View.GONE);
                streetNameTableRow.setVisibility(View.GONE);
                buildingNumberTableRow.setVisibility(View.GONE);
                propertyRegistrationNumberTableRow.setVisibility(View.GONE);

                cityEditText.setText("");
                postalCodeEditText.setText("");
                streetNameEditText.setText("");
                buildingNumberEditText.setText("");
                propertyRegistrationNumberEditText.setText("");

                break;
        }
    }

    /**
     * Request code 1 identifies this request in the activity's permission-result callback. The
     * result is not waited for here.
     */
    private void requestLocationPermission() {

        ActivityCompat.requestPermissions(posLocationsListActivity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    /**
     * Called by the confirm button with the still-open dialog and the PosLocation built from the
     * selected type's fields.
     */
    public interface OnLocationTypeSelectedEventListener {
        void locationTypeSelectedEvent(AlertDialog alertDialog, PosLocation posLocation);
    }
}
