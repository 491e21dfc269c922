/*
 * Prints, when active, one timestamped line per event giving the milliseconds since the previous
 * event or since construction, then starts the next interval from now; when inactive, events do
 * nothing.
 */
package eu.zentadex.intern;

import java.text.MessageFormat;
import java.util.Date;

public class Timer {
    private long time = System.currentTimeMillis();
    private boolean active;
    public Timer( boolean active ) {
        this.active = active;
    }
    public void event( String s ) {
        if ( !active ) return;
        long n = System.currentTimeMillis();
        System.out.println(MessageFormat.format("{0,date,yyyy-MM-dd HH:mm:ss.SSS} - {1}: {2,number,#} ms", new Date(n), s, n-time));
        time = n;
    }
}
