/*
 * Writes event log entries through IEventLogRepository and exposes them in batches for sync and
 * deletion. New messages are filtered against the event log level in the shared BasicData.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.repository.IEventLogRepository;

import java.util.List;

public class EventLogManager implements IEventLogManager {

    private final BasicData basicData;
    private final IEventLogRepository eventLogRepository;

    public EventLogManager(BasicData basicData, IEventLogRepository eventLogRepository) {
        this.basicData = basicData;
        this.eventLogRepository = eventLogRepository;
    }

    @Override
    public EventLog saveOrUpdate(EventLog eventLog) {
        return eventLogRepository.saveOrUpdate(eventLog);
    }

    @Override
    public void saveEventLogMessage(long level, String type, String message) {
        // The level is read from BasicData on every call, so changes apply immediately. A message
        // is kept only when the configured level is at least its level: with a configured level of
        // 2, level 1 and 2 messages are stored and level 3 messages are dropped.
        if (basicData.getEventLogLevel() >= level) {
            EventLog eventLog = new EventLog(type, message);
            saveOrUpdate(eventLog);
        }
    }

    @Override
    public List<EventLog> getLogsForSync(int limit, boolean skipFilter) {
        return eventLogRepository.getLogsForSync(limit, skipFilter);
    }

    @Override
    public void delete(EventLog eventLog) {
        eventLogRepository.delete(eventLog);
    }
}
