/*
 * Shows totals on a Sunmi customer display through the DSKernel SDK. init creates a kernel,
 * initialises it with an empty connection callback and registers a receive callback; failures
 * there are only logged. showTotal and clearTheLcd wrap a title and a content string in JSON and
 * send them as a show-text packet addressed to the display package. showMessage, close and
 * precleanToWrite do nothing, and every callback method is empty, so delivery failures and
 * disconnects are not acted on.
 */
package hr.fenmera.adeopos.peripherals.lcd;

import android.app.Activity;
import android.content.Context;

import hr.fenmera.adeopos.peripherals.lcd.sunmi.UPacketFactory;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.DSKernel;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DSData;
import sunmi.ds.data.DSFile;
import sunmi.ds.data.DSFiles;
import sunmi.ds.data.DataPacket;

public class LcdScreenSunmi7Impl implements ILcdScreen {
    public static final String TAG = "LcdScreenSunmi7Impl";

    /**
     * Null until init succeeds. Calling showTotal or clearTheLcd earlier throws inside
     * sendData4DSD, and their catch blocks log it.
     */
    private DSKernel mDSKernel;

    IReceiveCallback mReceiveCallback = new IReceiveCallback() {
        @Override
        public void onReceiveData(DSData dsData) {

        }

        @Override
        public void onReceiveFile(DSFile dsFile) {

        }

        @Override
        public void onReceiveCMD(DSData dsData) {

        }

        @Override
        public void onReceiveFiles(DSFiles dsFiles) {

        }
    };

    ISendCallback mSendCallback = new ISendCallback() {
        @Override
        public void onSendProcess(long l, long l1) {

        }

        @Override
        public void onSendFail(int i, String s) {

        }

        @Override
        public void onSendSuccess(long l) {

        }
    };

    @Override
    public void init(Activity activity) {
        try {
            initSDK(activity);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void showMessage(String s) {

    }

    @Override
    public void showTotal(String label, double total, String currency) {
        try {
            // Uses the locale decimal separator, unlike the dot separator used by the Citaq
            // display.
            String amount = NumberUtil.formatAsDecimalWithLocaleSeparator(total);
            String content = String.format( "", amount, currency);
            sendData4DSD(label, content);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void clearTheLcd() {
        try {
            // Sending an empty title and empty content is how this display is cleared.
            sendData4DSD("", "");
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void precleanToWrite() {

    }

    private String buildData(String title, String content) {
        // For ("Total", "12,50 EUR") this yields {"title":"Total","content":"12,50 EUR"}. On a
        // JSONException the error is logged and whatever keys were already added are still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            LoggingUtil.e(TAG, e);
        }
        return jsonObject.toString();
    }

    private void initSDK(Context context) {
        mDSKernel = DSKernel.newInstance();
        mDSKernel.init(context, new IConnectionCallback() {
            @Override
            public void onDisConnect() {
            }

            @Override
            public void onConnected(ConnState connState) {
            }
        });
        mDSKernel.addReceiveCallback(mReceiveCallback);
    }

    private void sendData4DSD(String title, String content){
        String data=buildData(title, content);
        // The packet is addressed to DSKernel's display package name and carries mSendCallback.
        DataPacket tempData = UPacketFactory.buildShowText(DSKernel.getDSDPackageName(), data, mSendCallback);
        mDSKernel.sendData(tempData);
    }
}
