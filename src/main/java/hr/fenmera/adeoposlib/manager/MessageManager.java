/*
 * Forwards every message operation to the repository unchanged: lookups by numeric id, by
 * reference id or by filter, single and bulk saves, deletion, and listing all messages.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.IMessageRepository;
import hr.fenmera.adeoposlib.repository.filter.MessageFilter;

import java.util.List;

public class MessageManager implements IMessageManager {
    private final IMessageRepository messageRepository;

    public MessageManager(IMessageRepository messageRepository) {
        this.messageRepository = messageRepository;
    }

    @Override
    public Message find(long id) {
        // The long and String overloads of find pick different repository lookups, one by numeric
        // id and one by refId, so argument type decides the query.
        return messageRepository.find(id);
    }

    @Override
    public Message find(String refId) {
        return messageRepository.find(refId);
    }

    @Override
    public List<Message> find(MessageFilter filter) {
        return messageRepository.find(filter);
    }

    @Override
    public Message saveOrUpdate(Message message) {
        return messageRepository.saveOrUpdate(message);
    }

    @Override
    public void delete(Message message) throws AdeoPOSException {
        // Only delete declares AdeoPOSException here; the save methods declare no checked
        // exceptions.
        messageRepository.delete(message);
    }

    @Override
    public List<Message> getAllMessages() {
        return messageRepository.getAllMessages();
    }

    @Override
    public void saveAll(List<Message> messageList) {
        messageRepository.saveAll(messageList);
    }
}
