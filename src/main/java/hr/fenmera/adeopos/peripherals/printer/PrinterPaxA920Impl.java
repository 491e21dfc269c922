/*
 * Queues printing as a list of PrinterCommand objects and sends them all at once. init creates the
 * empty list; print and feed append TEXT commands, and printImage appends IMAGE commands with
 * bitmaps resized to the 57 size resources. Nothing leaves the app until flushToPrinter serialises
 * the list with Gson and broadcasts it, under the com.mypos.action.PRINT action, to each receiver
 * that declares that action. After sending, it starts a fresh list. feedEnd, cut, openDrawer and
 * wakeUp do nothing.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.mypos.smartsdk.print.PrinterCommand;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PrinterPaxA920Impl implements IPrinter
{
    static String TAG = "PrinterPaxA920Impl";
    private Context myContext;

    /**
     * Null until init, so every appending method needs init first. Only print(String) catches the
     * resulting exception.
     */
    private List<PrinterCommand> commands = null;

    public PrinterPaxA920Impl()
    {
        Log.i(TAG, "Called " + TAG + "()");
    }

    @Override
    public void init(Context mContext)
    {
        this.myContext = mContext;
        try
        {
            Log.i(TAG, "Called init()");
            commands = new ArrayList<>();
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void close()
    {
        Log.i(TAG, "Called close()");
    }

    @Override
    public void print(String text)
    {
        try
        {
            text = StringUtils.replaceHrLetters(text);
            String[] stringArray = text.split("\\r?\\n");

            for (String lineText : stringArray)
            {
                // One TEXT command per line. The line break itself is not added to the text.
                commands.add(new PrinterCommand(PrinterCommand.CommandType.TEXT, lineText));
            }
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData pr)
    {
        printPrintables(pr.getTopPrintableList());
        print(pr.getFirstPart());
        // The total part is queued as plain text, with no separate styling.
        print(pr.getTotalPart());
        print(pr.getSecondPart());
        printPrintables(pr.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String text)
    {
        print(text);
    }

    @Override
    public void printQrCode(String qrCodeValue)
    {
        Log.i(TAG, "print qrcode=" + qrCodeValue);
        // The code is generated at 300 and then resized again in printImage.
        Bitmap qrcode = PrintCodeGenerator.generateQrCode(qrCodeValue, 300);
        printImage(qrcode.copy(Bitmap.Config.ARGB_8888, false));
    }

    @Override
    public void printImage(Bitmap bitmap)
    {
        Bitmap image = BitmapUtil.resizeBitmap(bitmap,
                myContext.getResources().getInteger(R.integer.image_size_57),
                myContext.getResources().getInteger(R.integer.image_size_57),
                myContext.getResources().getInteger(R.integer.page_width_57));
        commands.add(new PrinterCommand(PrinterCommand.CommandType.IMAGE, image));
    }

    @Override
    public void printPrintables(List<Printable> printables)
    {
        if (printables != null && printables.size() > 0)
        {
            for (Printable item : printables)
            {
                if (item.getImage() != null)
                {
                    printImage(item.getImage());
                    // The extra feed is added only after an image, not after a text-only item.
                    feed(1);
                }

                if (StringUtils.isNotEmpty(item.getText()))
                {
                    print(item.getText());
                }

                if (item.getFeedNumOfLines() != null && item.getFeedNumOfLines() > 0)
                {
                    feed(item.getFeedNumOfLines());
                }
            }
        }
    }

    @Override
    public void feed(int numOfLines)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < numOfLines; i++)
        {
            text.append("\n");
        }
        // Adds one TEXT command made of numOfLines newlines. For example, feed(3) adds "\n\n\n",
        // and feed(0) adds an empty TEXT command.
        commands.add(new PrinterCommand(PrinterCommand.CommandType.TEXT, text.toString()));
    }

    @Override
    public void feedEnd()
    {

    }

    @Override
    public void cut()
    {

    }

    @Override
    public void openDrawer()
    {

    }

    @Override
    public void wakeUp()
    {

    }

    @Override
    public void flushToPrinter()
    {
        Gson gson = new Gson();
        // The whole queue is sent as one JSON string in the "commands" extra.
        String list = gson.toJson(commands);
        Intent intent = new Intent("com.mypos.action.PRINT");
        intent.putExtra("commands", list);
        sendExplicitBroadcast(myContext, intent);
        // The list is replaced even if the broadcast failed, so commands that were not sent are
        // dropped and the next receipt starts empty.
        commands = new ArrayList<>();
    }

    /**
     * Asks PackageManager for every receiver matching the intent and sends the broadcast to each
     * one by setting its component. The same Intent object is reused, so its component is
     * overwritten on each pass. With no matches, nothing is sent.
     */
    public static void sendExplicitBroadcast(Context context, Intent intent)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> matches = pm.queryBroadcastReceivers(intent, 0);

            for (ResolveInfo resolveInfo : matches)
            {
                String pkgName = resolveInfo.activityInfo.packageName;
                String cmpName = resolveInfo.activityInfo.name;

                ComponentName cn = new ComponentName(pkgName, cmpName);

                intent.setComponent(cn);
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receiver apps that are in
                // the stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                context.sendBroadcast(intent);
            }
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
    }
}
