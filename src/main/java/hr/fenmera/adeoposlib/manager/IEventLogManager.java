/*
 * Declares saving log messages by level and tag, fetching a bounded batch for sync, and saving or
 * deleting single entries.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.EventLog;

import java.util.List;

public interface IEventLogManager {

	void saveEventLogMessage(long level, String tag, String message);

	List<EventLog> getLogsForSync(int maxNumOfResults, boolean theStalest);

	EventLog saveOrUpdate(EventLog eventLog);

	void delete(EventLog eventLog);
}
