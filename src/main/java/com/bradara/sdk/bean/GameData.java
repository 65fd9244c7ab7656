/*
 * Holds one role report: an int dataType and six text fields for the role and its server, set and
 * read through plain accessors; rolePartyName can be set but has no getter here.
 */
package com.bradara.sdk.bean;

/**
 * 上报的角色数据
 */
public class GameData {
    private int dataType;
    private String roleId;
    private String roleName;
    /**
     * Kept as a String, while PayParams stores the role level as an int, so moving a level between
     * them needs a conversion.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String rolePartyName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRolePartyName(String rolePartyName) {
        this.rolePartyName = rolePartyName;
    }
}
