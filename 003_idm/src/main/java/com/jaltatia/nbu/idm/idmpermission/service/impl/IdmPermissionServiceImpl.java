/*
 * Manages permissions that belong to a service: it creates, looks up, renames, deletes and lists
 * them, and links them to registered APIs. Every permission saved by create or update also stores
 * a hash of its name from sha1, and that hash is used to keep names unique within a service. The
 * lookups go through the checkAndRetrieve methods, which throw IdmException when a permission is
 * missing or belongs to another service. The API-link methods call these first, then resolve the
 * API through the registry service, and only then write or delete rows through the relation
 * service. One shared ModelMapper converts between stored records and beans.
 */
package com.jaltatia.nbu.idm.idmpermission.service.impl;

import static com.jaltatia.nbu.idm.common.util.Utils.getModelMapper;
import static com.jaltatia.nbu.idm.common.util.Utils.sha1;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_PERMISSION_ALREADY_EXIST;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_PERMISSION_NOT_FOUND;
import static com.jaltatia.nbu.idm.exception.IdmResultCode.IDM_SERVICE_NOT_MATCHED;

import com.jaltatia.nbu.idm.common.util.AssertUtil;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.service.IdmApiRegistryService;
import com.jaltatia.nbu.idm.idmpermission.bean.IdmPermission;
import com.jaltatia.nbu.idm.idmpermission.dao.IdmPermissionDao;
import com.jaltatia.nbu.idm.idmpermission.dao.po.IdmPermissionPO;
import com.jaltatia.nbu.idm.idmpermission.dto.UpdatePermissionRequestDTO;
import com.jaltatia.nbu.idm.idmpermission.service.IdmPermissionService;
import com.jaltatia.nbu.idm.relation.dao.po.IdmPermissionApiPO;
import com.jaltatia.nbu.idm.relation.service.IdmRelationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class IdmPermissionServiceImpl implements IdmPermissionService {

  private static final Logger log = LoggerFactory.getLogger(IdmPermissionServiceImpl.class);

  @Autowired
  private IdmPermissionDao idmPermissionDao;

  @Autowired
  private IdmApiRegistryService idmApiRegistryService;

  @Autowired
  private IdmRelationService idmRelationService;

  /**
   * This one mapper instance does every PO/bean conversion in the class.
   */
  private ModelMapper modelMapper = getModelMapper();

  @Override
  public IdmPermission create(IdmPermission idmPermission) {
    String serviceId = idmPermission.getServiceId();
    AssertUtil.nonEmpty(serviceId);
    String permissionName = idmPermission.getName();
    AssertUtil.nonEmpty(permissionName);
    // The id is mapped before it is checked, so an id the caller supplies is carried into the PO,
    // and only an empty id is replaced.
    IdmPermissionPO idmPermissionPO = modelMapper.map(idmPermission, IdmPermissionPO.class);
    String permissionId = idmPermission.getId();
    // An empty id gets a new ObjectId string. A supplied id is kept, but the create is rejected if
    // a record with that id already exists.
    if (StringUtils.isEmpty(permissionId)) {
      idmPermissionPO.setId(new ObjectId().toString());
    } else {
      if (idmPermissionDao.findById(permissionId).isPresent()) {
        throw new IdmException(IDM_PERMISSION_ALREADY_EXIST);
      }
    }

    // Names are unique per service only: the same name under a different serviceId passes this
    // check.
    Character[] nameHash = sha1(permissionName);
    if (idmPermissionDao.findFirstByNameHashAndServiceId(nameHash, serviceId) != null) {
      throw new IdmException(IDM_PERMISSION_ALREADY_EXIST);
    }

    // The hash is set only after both checks pass. The saved PO is mapped back, so the returned
    // bean carries the stored id.
    idmPermissionPO.setNameHash(nameHash);
    return modelMapper.map(idmPermissionDao.save(idmPermissionPO), IdmPermission.class);
  }

  @Override
  public IdmPermission checkAndRetrieveById(String permissionId, String serviceId) {
    return modelMapper.map(checkAndRetrievePOById(permissionId, serviceId), IdmPermission.class);
  }

  /**
   * Returns the PO itself so that update can change and save it directly. It throws NOT_FOUND when
   * no record exists, and SERVICE_NOT_MATCHED when the record is owned by another service, for
   * example a permission of service "a" looked up with "b".
   */
  private IdmPermissionPO checkAndRetrievePOById(String permissionId, String serviceId) {
    Optional<IdmPermissionPO> existed = idmPermissionDao.findById(permissionId);
    if (!existed.isPresent()) {
      log.warn("Permission not found for {}.", permissionId);
      throw new IdmException(IDM_PERMISSION_NOT_FOUND);
    }
    if (!existed.get().getServiceId().equals(serviceId)) {
      log.warn("Permission {} doesn't match service {}.", permissionId, serviceId);
      throw new IdmException(IDM_SERVICE_NOT_MATCHED);
    }
    return existed.get();
  }

  @Override
  public IdmPermission checkAndRetrieveByName(String permissionName, String serviceId) {
    return modelMapper.map(checkAndRetrievePOByName(permissionName, serviceId), IdmPermission.class);
  }

  /**
   * The name is hashed the same way create hashes it. Because serviceId is part of the query, a
   * permission in another service shows up as NOT_FOUND, not as a mismatch.
   */
  private IdmPermissionPO checkAndRetrievePOByName(String permissionName, String serviceId) {
    Character[] nameHash = sha1(permissionName);
    IdmPermissionPO existed = idmPermissionDao.findFirstByNameHashAndServiceId(nameHash, serviceId);
    if (existed == null) {
      log.warn("Permission {} not found in service {}.", permissionName, serviceId);
      throw new IdmException(IDM_PERMISSION_NOT_FOUND);
    }
    return existed;
  }

  @Override
  public List<IdmPermission> batchRetrieveByIds(List<String> permissionIds) {
    // Ids that match no record are left out, so the result can be shorter than the input.
    Iterable<IdmPermissionPO> idmPermissionPOS = idmPermissionDao.findAllById(permissionIds);
    List<IdmPermission> list = new ArrayList<>();
    for (IdmPermissionPO idmPermissionPO : idmPermissionPOS) {
      list.add(modelMapper.map(idmPermissionPO, IdmPermission.class));
    }
    return list;
  }

  @Override
  @Transactional
  public void update(String permissionId, String serviceId, UpdatePermissionRequestDTO dto) {
    // Ownership is checked first, so a foreign or missing permission fails before any rename or
    // link change.
    IdmPermissionPO idmPermissionPO = checkAndRetrievePOById(permissionId, serviceId);

    String permissionName = dto.getPermissionName();
    // A null or empty name skips the rename, and only the API links may change.
    if (!StringUtils.isEmpty(permissionName)) {
      Character[] nameHash = sha1(permissionName);
      if (idmPermissionDao.findFirstByNameHashAndServiceId(nameHash, serviceId) != null) {
        throw new IdmException(IDM_PERMISSION_ALREADY_EXIST);
      }
      // modify permission name
      idmPermissionPO.setName(permissionName);
      idmPermissionPO.setNameHash(nameHash);
      idmPermissionDao.save(idmPermissionPO);
    }

    // modify related apis
    List<String> apiIds = dto.getApiIds();
    List<String> apis = dto.getApis();
    // When both lists are null or empty, the existing links are left as they are, so a request
    // without API fields never clears them.
    if (CollectionUtils.isEmpty(apiIds) && CollectionUtils.isEmpty(apis)) {
      return;
    }

    // The API records are resolved from the given ids and the values in apis, scoped to this
    // service.
    List<IdmApiRegistry> idmApiRegistries = idmApiRegistryService
        .batchRetrieve(apiIds, apis, serviceId);

    // One relation row is built for each resolved API, all tied to this permission and service.
    List<IdmPermissionApiPO> idmPermissionApiPOS = new ArrayList<>();
    idmApiRegistries.forEach(idmApiRegistry -> {
      IdmPermissionApiPO po = new IdmPermissionApiPO();
      po.setPermissionId(idmPermissionPO.getId());
      po.setApiId(idmApiRegistry.getId());
      po.setServiceId(serviceId);
      idmPermissionApiPOS.add(po);
    });

    // Deleting first and then saving replaces the whole link set. For example, links {A,B} with a
    // request that resolves to {B,C} become {B,C}. Saving before the delete would wipe the new
    // rows as well, because the delete matches by permission id.
    idmRelationService.deleteAllPermissionApiRelationsByPermissionId(idmPermissionPO.getId());
    idmRelationService.saveAllPermissionApiRelations(idmPermissionApiPOS);
  }

  @Override
  @Transactional
  public void deleteById(String permissionId, String serviceId) {
    // Called only for its checks, which throw on a missing or foreign permission; the relation
    // service deletes the permission together with its relations.
    checkAndRetrieveById(permissionId, serviceId);
    idmRelationService.deleteAllByPermission(permissionId);
  }

  @Override
  public List<IdmPermission> listPermissionsByServiceId(String serviceId) {
    // Each stored record of the service is mapped to a bean, and an empty result gives an empty
    // list.
    List<IdmPermissionPO> idmPermissionPOList = idmPermissionDao.findAllByServiceId(serviceId);
    return idmPermissionPOList.stream()
        .map(idmPermissionPO -> modelMapper.map(idmPermissionPO, IdmPermission.class))
        .collect(Collectors.toList());
  }

  @Override
  public void assignApi(String permissionId, String permissionName, String apiId, String api,
      String serviceId) {
    // Both the permission and the API are resolved within serviceId before the link row is
    // written, so a link can't cross services.
    IdmPermission idmPermission = checkAndRetrieve(permissionId, permissionName, serviceId);
    IdmApiRegistry idmApiRegistry = idmApiRegistryService.checkAndRetrieve(apiId, api, serviceId);
    IdmPermissionApiPO save = new IdmPermissionApiPO();
    save.setPermissionId(idmPermission.getId());
    save.setApiId(idmApiRegistry.getId());
    save.setServiceId(serviceId);
    idmRelationService.savePermissionApiRelation(save);
  }

  @Override
  public void removeApi(String permissionId, String permissionName, String apiId, String api,
      String serviceId) {
    IdmPermission idmPermission = checkAndRetrieve(permissionId, permissionName, serviceId);
    IdmApiRegistry idmApiRegistry = idmApiRegistryService.checkAndRetrieve(apiId, api, serviceId);
    // Only the link between this pair is removed; the permission and the API themselves stay.
    idmRelationService
        .deletePermissionApiRelationByPermissionIdAndApiId(idmPermission.getId(),
            idmApiRegistry.getId());
  }

  @Override
  public List<IdmApiRegistry> listPermissionApis(String permissionId, String permissionName,
      String serviceId) {
    IdmPermission idmPermission = checkAndRetrieve(permissionId, permissionName, serviceId);
    // The lookup resolves to an id first, so a caller can list APIs by name alone.
    return idmRelationService.listApisByPermission(idmPermission.getId());
  }

  @Override
  public IdmPermission checkAndRetrieve(String permissionId, String permissionName,
      String serviceId) {
    IdmPermission idmPermission;
    // The id takes precedence, so when both are given the name is ignored. When neither is given,
    // it throws IllegalArgumentException, not IdmException.
    if (!StringUtils.isEmpty(permissionId)) {
      idmPermission = checkAndRetrieveById(permissionId, serviceId);
    } else if (!StringUtils.isEmpty(permissionName)) {
      idmPermission = checkAndRetrieveByName(permissionName, serviceId);
    } else {
      throw new IllegalArgumentException("Either permissionId or permissionName is required.");
    }
    return idmPermission;
  }
}
