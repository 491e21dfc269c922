/*
 * Prints through the Pax DAL printer obtained from NeptuneLiteUser. init gets the printer,
 * initialises it, and sets the gray level and the regular font. print and feed add text with
 * printStr, and printImage adds bitmaps resized to the 57 size resources. Nothing is printed until
 * flushToPrinter calls start, after which it re-runs init, setGray and setFontPath so the next
 * receipt begins from the same settings. The total part is printed with a bold font file, and the
 * regular font is restored afterwards.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.pax.dal.IDAL;
import com.pax.dal.exceptions.PrinterDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PrinterPaxA920ProImpl implements IPrinter
{
    static String TAG = "PrinterPaxA920ProImpl";
    private Context myContext;

    private IDAL dal;
    /**
     * Stays null if init fails. Later calls then throw NullPointerException, which only the
     * methods catching Exception log.
     */
    private com.pax.dal.IPrinter printer;

    public PrinterPaxA920ProImpl()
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
            dal = NeptuneLiteUser.getInstance().getDalWithProcessSafe(myContext);
            printer = dal.getPrinter();
            printer.init();
            // The same gray level and font path are applied again in flushToPrinter after each
            // start.
            printer.setGray(3);
            printer.setFontPath("/system/fonts/DroidSans.ttf");
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void flushToPrinter()
    {
        try
        {
            // start prints what the earlier printStr and printBitmap calls added. The calls after
            // it put the printer back into the state init left it in.
            printer.start();
            printer.init();
            printer.setGray(3);
            printer.setFontPath("/system/fonts/DroidSans.ttf");
        }
        catch (PrinterDevException e)
        {
            LoggingUtil.e(TAG, e);
        }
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
                // Each split line gets its newline back before printStr.
                lineText = lineText +"\n";
                printer.printStr(lineText, null);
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

        try
        {
            // If switching to the bold font throws, the total part is skipped and the error is
            // logged. print catches its own errors, so otherwise the regular font is always
            // restored.
            printer.setFontPath("/system/fonts/DroidSans-Bold.ttf");
            print(pr.getTotalPart());
            printer.setFontPath("/system/fonts/DroidSans.ttf");
        }
        catch (PrinterDevException e)
        {
            LoggingUtil.e(TAG, e);
        }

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
        try
        {
            printer.printBitmap(image);
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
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
                    // The extra feed is added only after an image, as in PrinterPaxA920Impl.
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
            try
            {
                // One printStr call per line. A failing call is logged and the loop continues.
                printer.printStr("\n", null);
            }
            catch (PrinterDevException e)
            {
                LoggingUtil.e(TAG, e);
            }
        }
    }

    @Override
    public void feedEnd()
    {
        try
        {
            // The paper is advanced with step rather than with newline text.
            printer.step(200);
        }
        catch (PrinterDevException e)
        {
            LoggingUtil.e(TAG, e);
        }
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
}
