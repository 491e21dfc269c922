package hr.fenmera.adeopos.peripherals.lcd.sunmi;

/**
 * Kind of the data sent to the Sunmi customer display
 */
public enum DataModel {
    TEXT
}
