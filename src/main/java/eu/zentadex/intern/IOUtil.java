/*
 * Reads whole streams or UTF-8 files into memory and writes bytes or UTF-8 strings to files,
 * closing each file stream it opens in a finally block. The text methods go through the byte
 * methods, and the file writer is reached only through write.
 */
package eu.zentadex.intern;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings( "unused" )
public class IOUtil {

    /**
     * Gathers chunks until read returns 0 or -1, then copies them into one array of the total
     * size; an empty stream yields a zero-length array.
     */
    public static byte[] read(InputStream in) throws IOException {
        int n;
        List<byte[]> m = new ArrayList<byte[]>();
        byte[] t = new byte[8192];
        int size = 0;
        while ((n = in.read(t)) > 0) {
            byte[] tt = new byte[n];
            System.arraycopy(t, 0, tt, 0, n);
            m.add(tt);
            size += n;
        }
        byte[] result = new byte[size];
        int len = 0;
        for ( int i = 0; i < m.size(); i ++ ) {
            byte[] b = m.get(i);
            System.arraycopy(b, 0, result, len, b.length );
            m.set(i, null);
            len += b.length;
        }
        return result;
    }

    /**
     * The whole file is buffered and then decoded as UTF-8, and the stream is closed even when
     * reading fails.
     */
    public static String read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            byte[] t = read(in);
            return new String(t, "utf-8");
        } finally {
            in.close();
        }
    }


    /**
     * The string is encoded as UTF-8 before it is written, which matches the decoding used by
     * read(File).
     */
    public static void write(String s, File f) throws IOException {
        write(s.getBytes("utf-8"), f);
    }

    public static void write(byte[] b, File f) throws IOException {
        writeToFile(b, f);
    }

    /**
     * Prints the file's name, then the raw bytes and a blank line, to standard output instead of
     * writing the file.
     */
    public static void writeToStdio(byte[] b, File f) throws IOException {
        System.out.println("FILE: " + f.getName());
        OutputStream out = System.out;
        try {
            out.write(b);
        } finally {
            out.close();
        }
        System.out.println();
    }

    /**
     * FileOutputStream creates the file or truncates an existing one before the bytes are written.
     */
    private static void writeToFile(byte[] b, File f) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(b);
        } finally {
            out.close();
        }
    }

}
