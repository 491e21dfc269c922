/*
 * Declares storage of Message records: listing, filtered search, lookup by numeric id or
 * integration id, single and bulk save, and delete. Only delete declares AdeoPOSException.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.MessageFilter;

import java.util.List;

public interface IMessageManager {

	List<Message> getAllMessages();

	List<Message> find(MessageFilter filter);

	Message find(long id);

	Message find(String integrationId);

	Message saveOrUpdate(Message message);

	void delete(Message message) throws AdeoPOSException;

	void saveAll(List<Message> messagesForSave);
}
