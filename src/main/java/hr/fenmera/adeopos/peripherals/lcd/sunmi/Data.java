/*
 * Plain holder pairing a DataModel with a raw string through two public, freely mutable fields.
 */
package hr.fenmera.adeopos.peripherals.lcd.sunmi;

public class Data {

    public DataModel dataModel;
	public String data;

}
