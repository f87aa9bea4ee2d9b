/*
 * Holds the role information a game reports (server, role identity and level, pay level and an
 * extension string) as plain string properties with getters and setters.
 */
package com.selvaren.inner.base;

/**
 * 游戏上报的角色信息
 */
public class ExtraData {
    /**
     * Defaults to "0" rather than "", so a role saved without a server still carries a server
     * value.
     */
    private String serverID = "0";
    private String serverName = "";
    private String roleID = "";
    private String roleName = "";
    /**
     * Level is kept as a string like every field here, so setting it does no numeric parsing; the
     * other fields start as empty strings.
     */
    private String roleLV = "";
    private String payLevel = "";
    private String extendstr = "";

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLV() {
        return roleLV;
    }

    public void setRoleLV(String roleLV) {
        this.roleLV = roleLV;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getExtendstr() {
        return extendstr;
    }

    public void setExtendstr(String extendstr) {
        this.extendstr = extendstr;
    }
}
