/*
 * Declares storage operations for Message rows: listing, bulk saving, lookup by id or integration
 * id, filtered queries with an optional limit and any number of ResultOrder sort orders, saving
 * one and deleting.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.MessageFilter;

import java.util.List;

public interface IMessageRepository {

    List<Message> getAllMessages();
    void saveAll(List<Message> messages);
    Message find(long id);
    Message find(String integrationId);
    List<Message> find(MessageFilter filter);
    List<Message> find(MessageFilter filter, Integer limit, ResultOrder... orders);
    Message saveOrUpdate(Message message);
    void delete(Message message) throws AdeoPOSException;
}
