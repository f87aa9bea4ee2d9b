/*
 * Mutable bean for one role event reported by the game; MergeVerifier.submitExtraData sends every
 * field as a form value under its own name.
 */
package com.belnotec.yegameSdk.yegame.param;

/**
 * 游戏上报的角色数据
 */
public class UserExtraData {
    /**
     * Values 1 to 5 for dataType; the field defaults to 0, which matches none of them, so a report
     * sent without setDataType carries 0.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3;
    public static final int TYPE_LEVEL_UP = 4;
    public static final int TYPE_EXIT_GAME = 5;


    /**
     * A plain int with no check against the TYPE_ constants; any value is accepted and sent as its
     * decimal text.
     */
    private int dataType;
    /**
     * String fields default to "" so unset ones are sent empty; a null set through a setter is
     * sent as the text "null".
     */
    private String userID = "";
    private String userName = "";
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    /**
     * A long sent as decimal text, so 123456 becomes "123456"; the unit is whatever the caller
     * supplies.
     */
    private long roleCTime;
    /**
     * A string like the role fields, sent unchanged.
     */
    private String payLevel = "";
    private String serverID = "";
    private String serverName = "";
    private String extension = "";

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
