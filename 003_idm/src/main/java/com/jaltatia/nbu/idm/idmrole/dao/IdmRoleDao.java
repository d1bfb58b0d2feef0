package com.jaltatia.nbu.idm.idmrole.dao;

import com.jaltatia.nbu.idm.idmrole.dao.po.IdmRolePO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * IDM 角色仓库
 *
 */
@Repository
public interface IdmRoleDao extends MongoRepository<IdmRolePO, String> {

    /**
     * 根据服务 ID 列出角色列表
     *
     * @param serviceId 服务 ID
     * @return 角色列表
     */
    List<IdmRolePO> findAllByServiceId(String serviceId);

    /**
     * 根据服务 ID 和 admin 属性值列出角色列表
     *
     * @param serviceId 服务 ID
     * @param admin     admin 属性值
     * @return 角色列表
     */
    List<IdmRolePO> findAllByServiceIdAndAdmin(String serviceId, boolean admin);

    /**
     * 根据服务 ID 和 角色名称模糊查询角色列表
     *
     * @param serviceId 服务 ID
     * @param name      角色名称
     * @return 角色列表
     */
    List<IdmRolePO> findAllByServiceIdAndNameLike(String serviceId, String name);

    /**
     * 根据服务 ID 和 admin 属性值和 角色名称模糊查询角色列表
     *
     * @param serviceId 服务 ID
     * @param admin     admin 属性值
     * @param name      角色名称
     * @return 角色列表
     */
    List<IdmRolePO> findAllByServiceIdAndAdminAndNameLike(String serviceId, boolean admin, String name);

    /**
     * 根据服务 ID 删除所有角色
     *
     * @param serviceId 服务 ID
     */
    void deleteAllByServiceId(String serviceId);


}
