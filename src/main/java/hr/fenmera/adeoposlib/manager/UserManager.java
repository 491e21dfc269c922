package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.repository.IPosUserRepository;
import hr.fenmera.adeoposlib.repository.filter.PosUserFilter;

import java.util.List;

/**
 *
 * Class used as a user manager for POS user.
 *
 */
public class UserManager {

    /**
     * Null until setCurrentLoggedInUser runs. Each later call replaces it with whatever the
     * repository returns for the given id.
     */
    private PosUser currentLoggedInUser = null;

    private final IPosUserRepository posUserRepository;

    public UserManager(IPosUserRepository posUserRepository) {
        this.posUserRepository = posUserRepository;
    }

    /**
     * Synchronized so concurrent logins update the field one at a time. The returned value is the
     * same object that was stored.
     */
    public synchronized PosUser setCurrentLoggedInUser(long userId) {
        currentLoggedInUser = posUserRepository.find(userId);

        return currentLoggedInUser;
    }

    public PosUser getCurrentLoggedInUser() {
        return currentLoggedInUser;
    }

    public PosUser getUserById(long id) {
        return posUserRepository.find(id);
    }

    public PosUser getUserByIntegrationId(String integrationId) {
        return posUserRepository.find(integrationId);
    }

    public PosUser saveOrUpdate(PosUser posUser, boolean isUserModified) {
        return posUserRepository.saveOrUpdate(posUser, isUserModified);
    }

    public List<PosUser> findPosUserByRfidIdentifier(String identifier) {
        PosUserFilter filter = new PosUserFilter();
        filter.setRfidIdentifier(identifier);

        return findPosUserByFilter(filter);
    }

    public List<PosUser> findPosUserByFilter(PosUserFilter filter) {
        return posUserRepository.find(filter);
    }

    public List<PosUser> getPosUsersForSync() {
        // Only users flagged as requiring sync are returned.
        PosUserFilter filter = new PosUserFilter().setSyncRequired(true);

        return posUserRepository.find(filter);
    }

    /**
     * Used to update RFID identifier for specific user without unnecessary overhead and resetting
     * User password and login PIN.
     * @param userId
     * @param rfidIdentifier
     */
    public void updatePosUserRfidIdentifier(long userId, String rfidIdentifier) {
        PosUserFilter filter = new PosUserFilter();
        filter.setId(userId);

        // The user with this id must exist, because the result is dereferenced without a null
        // check.
        PosUser user = getUserById(userId);
        user.setRfidIdentifier(rfidIdentifier);

        // Saved with isUserModified set to true, as in updatePosUserPassword. deactivate passes
        // false.
        posUserRepository.saveOrUpdate(user, true);
    }

    /**
     * Used to update password for specific user without unnecessary overhead and resetting
     * User RFID identifier and login PIN.
     * @param userId
     * @param password
     */
    public void updatePosUserPassword(long userId, String password) {
        PosUser user = getUserById(userId);
        user.setPassword(password);

        posUserRepository.saveOrUpdate(user, true);
    }

    public List<PosUser> getAllPosUsers() {
        return posUserRepository.getPosUsers();
    }

    public List<PosUser> getAllActivePosUsers() {
        PosUserFilter filter = new PosUserFilter();
        filter.setIsActive(true);

        return findPosUserByFilter(filter);
    }

    /**
     * Authenticates specified user with username and password and returns that user if found.
     *
     * @return found user or null if not
     */
    public PosUser authenticate(String username, String password) {
        return posUserRepository.authenticate(username, password);
    }

    /**
     * Authenticates specified user with RFID card identifier and returns that user if found.
     *
     * @return found user or null if not
     */
    public PosUser authenticate(String rfidCardIdentifier) {
        return posUserRepository.authenticate(rfidCardIdentifier);
    }

    /**
     * Authenticates specified user with PIN and returns that user if found.
     *
     * @return found user or null if not
     */
    public PosUser authenticatePin(String pin) {
        return posUserRepository.authenticatePin(pin);
    }

    /**
     * Method used to return user for DEMO login
     */
    public PosUser authenticateDemo() {
        return posUserRepository.authenticateDemo();
    }
    
    public void deactivate(PosUser posUser) {
        // Deactivation only clears the active flag and saves the row. The user record is kept.
        posUser.setIsActive(false);
        saveOrUpdate(posUser, false);
    }
}
