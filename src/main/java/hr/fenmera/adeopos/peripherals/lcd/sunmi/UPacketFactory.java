package hr.fenmera.adeopos.peripherals.lcd.sunmi;

import com.google.gson.Gson;

import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DataPacket;

/**
 * Builds the packets sent to the Sunmi customer display app.
 */
public class UPacketFactory {

    /**
     * A packet showing a text (JSON with title and content) on the display of the given package.
     */
    public static DataPacket buildShowText(String recPackageName, String text, ISendCallback callback) {
        Data data = new Data();
        data.dataModel = DataModel.TEXT;
        data.data = text;
        return new DataPacket(recPackageName, new Gson().toJson(data), callback);
    }
}
