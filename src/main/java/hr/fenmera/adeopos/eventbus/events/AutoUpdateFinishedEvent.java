/*
 * Event carrying the file path produced by a finished automatic update.
 */
package hr.fenmera.adeopos.eventbus.events;

public class AutoUpdateFinishedEvent {
    public String updateFilePath;

    public AutoUpdateFinishedEvent(String updateFilePath) {
        this.updateFilePath = updateFilePath;
    }
}
