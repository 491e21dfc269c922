/*
 * Declares upkeep of links between resources: clearing every relation of one resource, finding
 * rows by linked resource id, and saving one pair.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.ResourceLinkedResources;

import java.util.List;

public interface IResourceLinkedResourcesRepository {

    void deleteRelationsForResource(Long resourceId);
    List<ResourceLinkedResources> findLinkedResource(Long linkedResourceId);
    ResourceLinkedResources save(Long resourceId, Long linkedResourceId);

}
