/*
 * Stand-in for the Aclas RFID reader driver (aclasdriver.Rfid), which no registry serves:
 * it reports the card a run put on it with setCard (null: no card) and counts its beeps.
 */
package aclasdriver;

public class Rfid {

    private static volatile String cardNo;
    private static int beeps;

    public int open(String device) {
        return 1;
    }

    public void close() {
    }

    /** The number of the card on the reader, or null when there is none. */
    public String ReadCardNo() {
        return cardNo;
    }

    public synchronized void beep() {
        beeps++;
    }

    /** Puts a card with the given number on the reader; null takes it away. */
    public static void setCard(String number) {
        cardNo = number;
    }

    public static synchronized int getBeepCount() {
        return beeps;
    }
}
