/*
 * Holds a partner record, a company or a person, with its own columns plus the Long ids of a
 * Country and a PartnerIdentificationType. Once __setDaoSession attaches a DaoSession, getCountry
 * and getPartnerIdentificationType load the related objects on demand and cache them against the
 * id they were loaded for. With a session attached, delete, update and refresh hand the entity to
 * its own PartnerDao. Without a session, those three calls and any relation lookup that needs a
 * load throw DaoException. getType turns the numeric partnerType into the Type enum.
 */
package hr.fenmera.adeoposlib.dao.generated;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "PARTNER".
 */
public class Partner {

    private Long id;
    private String integrationId;
    /**
     * Primitive int, so a Partner built with the no-argument constructor starts at 0, which
     * getType reports as PERSON.
     */
    private int partnerType;
    private String partnerName;
    private String identificationNumber;
    private String address;
    private String city;
    private String zip;
    private String companyName;
    private String personFirstName;
    private String personLastName;
    /**
     * Boxed, so it can be null as well as true or false; isActive below is primitive and defaults
     * to false.
     */
    private Boolean syncRequired;
    private boolean isActive;
    /**
     * Foreign-key id read by getCountry. Changing it directly makes the next getCountry reload,
     * because it then differs from country__resolvedKey.
     */
    private Long countryId;
    private Long partnerIdentificationTypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PartnerDao myDao;

    /**
     * Cached related object, valid only while country__resolvedKey equals countryId.
     */
    private Country country;
    /**
     * The countryId value that country was loaded for; null means nothing is cached yet.
     */
    private Long country__resolvedKey;

    private PartnerIdentificationType partnerIdentificationType;
    /**
     * Same role as country__resolvedKey, for partnerIdentificationTypeId.
     */
    private Long partnerIdentificationType__resolvedKey;

    public Partner() {
    }

    public Partner(Long id) {
        this.id = id;
    }

    /**
     * Sets the related ids only; the related objects stay unresolved until first accessed.
     */
    public Partner(Long id, String integrationId, int partnerType, String partnerName, String identificationNumber, String address, String city, String zip, String companyName, String personFirstName, String personLastName, Boolean syncRequired, boolean isActive, Long countryId, Long partnerIdentificationTypeId) {
        this.id = id;
        this.integrationId = integrationId;
        this.partnerType = partnerType;
        this.partnerName = partnerName;
        this.identificationNumber = identificationNumber;
        this.address = address;
        this.city = city;
        this.zip = zip;
        this.companyName = companyName;
        this.personFirstName = personFirstName;
        this.personLastName = personLastName;
        this.syncRequired = syncRequired;
        this.isActive = isActive;
        this.countryId = countryId;
        this.partnerIdentificationTypeId = partnerIdentificationTypeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both fields and detaches the entity, so delete, update, refresh and
        // any relation lookup that needs a load then throw DaoException.
        myDao = daoSession != null ? daoSession.getPartnerDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public int getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(int partnerType) {
        this.partnerType = partnerType;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPersonFirstName() {
        return personFirstName;
    }

    public void setPersonFirstName(String personFirstName) {
        this.personFirstName = personFirstName;
    }

    public String getPersonLastName() {
        return personLastName;
    }

    public void setPersonLastName(String personLastName) {
        this.personLastName = personLastName;
    }

    public Boolean getSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(Boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public Long getPartnerIdentificationTypeId() {
        return partnerIdentificationTypeId;
    }

    public void setPartnerIdentificationTypeId(Long partnerIdentificationTypeId) {
        this.partnerIdentificationTypeId = partnerIdentificationTypeId;
    }

    /** To-one relationship, resolved on first access. */
    public Country getCountry() {
        // Reads the id once into __key, so the check, the load and the cache entry all use the
        // same value.
        Long __key = this.countryId;
        // Example: with countryId 5 and a cached key of 5, the cached Country is returned with no
        // query. After countryId becomes 7 the keys differ and row 7 is loaded. When countryId is
        // null the cached key stays null, so this branch runs on each call.
        if (country__resolvedKey == null || !country__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CountryDao targetDao = daoSession.getCountryDao();
            // The load runs outside the lock; only the pair of cache fields is written under it,
            // so the two change together.
            Country countryNew = targetDao.load(__key);
            synchronized (this) {
                country = countryNew;
                country__resolvedKey = __key;
            }
        }
        return country;
    }

    public void setCountry(Country country) {
        synchronized (this) {
            this.country = country;
            // Keeps countryId and the cache in step, so the next getCountry returns this object
            // without a query. A Country whose id is null leaves the key null, so that next call
            // goes back to the DAO instead.
            countryId = country == null ? null : country.getId();
            country__resolvedKey = countryId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PartnerIdentificationType getPartnerIdentificationType() {
        // Same lazy scheme as getCountry, keyed by partnerIdentificationTypeId.
        Long __key = this.partnerIdentificationTypeId;
        if (partnerIdentificationType__resolvedKey == null || !partnerIdentificationType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PartnerIdentificationTypeDao targetDao = daoSession.getPartnerIdentificationTypeDao();
            PartnerIdentificationType partnerIdentificationTypeNew = targetDao.load(__key);
            synchronized (this) {
                partnerIdentificationType = partnerIdentificationTypeNew;
                partnerIdentificationType__resolvedKey = __key;
            }
        }
        return partnerIdentificationType;
    }

    public void setPartnerIdentificationType(PartnerIdentificationType partnerIdentificationType) {
        synchronized (this) {
            this.partnerIdentificationType = partnerIdentificationType;
            // Takes the id from the object and marks it resolved, so no load follows; passing null
            // clears both.
            partnerIdentificationTypeId = partnerIdentificationType == null ? null : partnerIdentificationType.getId();
            partnerIdentificationType__resolvedKey = partnerIdentificationTypeId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is assigned only by __setDaoSession, so an entity built with new and never
        // attached fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this object's fields from its row, discarding unsaved changes.
        myDao.refresh(this);
    }

    /** Kind of partner, stored in partnerType: 1 = company, 2 = person. */
    public enum Type {
        COMPANY, PERSON
    }

    public Type getType() {
        // Only 1 maps to COMPANY; every other value, including 2, 0 and 3, maps to PERSON.
        return partnerType == 1 ? Type.COMPANY : Type.PERSON;
    }
}
