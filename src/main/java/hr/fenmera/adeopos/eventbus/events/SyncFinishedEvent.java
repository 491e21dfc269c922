/*
 * Carries a final list of Integer values plus four mutable boolean flags, all set by one
 * constructor.
 */
package hr.fenmera.adeopos.eventbus.events;

import java.util.List;

public class SyncFinishedEvent {

    public final List<Integer> synchronizationErrorList;
    public boolean isSyncManual;
    public boolean isReportSync;

    public boolean isUpdateOnly;
    public boolean updateFileExists;

    /**
     * Argument order must match the fields: errors, manual, report, update-only,
     * update-file-exists; the four booleans are positional, so a swap still compiles.
     */
    public SyncFinishedEvent(List<Integer> pSynchronizationErrorList,  boolean pIsSyncManual,  boolean pIsReportSync, boolean pIsUpdateOnly, boolean pUpdateFileExists) {
        synchronizationErrorList = pSynchronizationErrorList;
        isSyncManual = pIsSyncManual;
        isReportSync = pIsReportSync;
        isUpdateOnly = pIsUpdateOnly;
        updateFileExists = pUpdateFileExists;
    }
}
