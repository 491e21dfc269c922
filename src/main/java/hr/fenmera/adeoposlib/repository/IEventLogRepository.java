/*
 * Declares saving and deleting EventLog rows and fetching at most count of them for sync.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.EventLog;

import java.util.List;

public interface IEventLogRepository {

    EventLog saveOrUpdate(EventLog eventLog);
    void delete(EventLog eventLog);
    List<EventLog> getLogsForSync(int count, boolean desc);
}
