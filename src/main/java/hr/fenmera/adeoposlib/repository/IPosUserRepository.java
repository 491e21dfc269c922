/*
 * Declares PosUser lookups and saves plus four login checks: user name with password, RFID
 * identifier, PIN, and a demo login with no credentials; PosUserRepository returns null from these
 * when no active user matches.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.repository.filter.PosUserFilter;

import java.util.List;

public interface IPosUserRepository {

    PosUser find(long id);
    PosUser find(String integrationId);
    List<PosUser> find(PosUserFilter filter);
    List<PosUser> getPosUsers();
    PosUser saveOrUpdate(PosUser posUser, boolean setSync);
    void saveAll(List<PosUser> posUsers);
    PosUser authenticate(String userName, String password);
    PosUser authenticate(String rfidIdentifier);
    PosUser authenticatePin(String pin);
    PosUser authenticateDemo();
}
