/*
 * Stand-in for the Aclas cash drawer driver (aclasdriver.Drawer), which no registry serves:
 * it counts how many times the drawer was opened.
 */
package aclasdriver;

public class Drawer {

    private static int openCount;

    public synchronized void open() {
        openCount++;
    }

    public static synchronized int getOpenCount() {
        return openCount;
    }
}
