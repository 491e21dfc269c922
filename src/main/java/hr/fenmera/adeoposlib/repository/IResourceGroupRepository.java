/*
 * Declares access to resource groups: lookup by numeric id or integration id, loading all, and a
 * save-or-update that may throw AdeoPOSException.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.List;

public interface IResourceGroupRepository {

    ResourceGroup find(long id);
    ResourceGroup find(String integrationId);
    List<ResourceGroup> loadAll();
    ResourceGroup saveOrUpdate(ResourceGroup resourceGroup) throws  AdeoPOSException;
}
