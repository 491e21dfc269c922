/*
 * Reads device memory in two ways: available memory from ActivityManager in whole MiB, and the
 * total from the first line of /proc/meminfo as the number before its unit. The two results
 * therefore use different units.
 */
package hr.fenmera.adeopos.peripherals.printer.sunmi;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MemInfo {

    public static long getmem_UNUSED(Context mContext) {
        long MEM_UNUSED;
        ActivityManager am = ((ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        // Integer division by 1024*1024 truncates the byte count, e.g. 1,500,000,000 bytes gives
        // 1430.
        MEM_UNUSED = mi.availMem / 1048576L;
        return MEM_UNUSED;
    }

    public static long getmem_TOLAL() {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;

        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            fileReader = new FileReader(path);
            // Only the first line is read; the 8-char buffer only sets the read chunk size, and
            // readLine still returns the whole line.
            br = new BufferedReader(fileReader, 8);
            String line;
            if ((line = br.readLine()) != null) {
                firstLine = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // number between ':' and the 'k' of the unit on the first line
        totalRam = Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());

        return totalRam;
    }
}
