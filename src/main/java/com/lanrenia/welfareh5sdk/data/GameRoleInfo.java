/*
 * Plain holder for one game role's details, which the SDK passes to its analysis observers and
 * keeps as CacheHelper's current role. Every field is set and read through plain accessors with no
 * checks, so callers decide the formats. Times, balance, power and recharge figures stay as the
 * strings supplied. Only the role level, VIP level and report flag are ints. toString writes out
 * every field for logging.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {
    private String serverID;
    private String serverName;
    /**
     * Held as given. The class never parses or compares times, so serverStartTime, createRoleTime
     * and roleLastLoginTime accept any text.
     */
    private String serverStartTime;
    private String gameRoleName;
    private String gameRoleID;
    /**
     * Defaults to 0 until set. AnalysisHelper.onPlayerInfoChange also takes a level argument of
     * its own alongside this object.
     */
    private int gameRoleLevel;
    private int vipLevel;
    private String gameBalance;
    private String partyName;
    private String createRoleTime;
    /**
     * Power and the recharge and login-day figures are strings too, so a value such as "1200" is
     * stored and passed along as text, never added up here.
     */
    private String gameRolePower;
    private String roleAccumulatesRecharge;
    private String roleRechargeDay;
    private String roleCumulativeLoginDays;
    private String roleLastLoginTime;
    /**
     * 上报类型：1.创建角色 2.角色升级 3.角色登陆
     */
    private int currentFlag;
    /**
     * 本次上报到服务器的红包等级
     */
    private String reportLevel;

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

    public String getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(String serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public String getRoleAccumulatesRecharge() {
        return roleAccumulatesRecharge;
    }

    public void setRoleAccumulatesRecharge(String roleAccumulatesRecharge) {
        this.roleAccumulatesRecharge = roleAccumulatesRecharge;
    }

    public String getRoleRechargeDay() {
        return roleRechargeDay;
    }

    public void setRoleRechargeDay(String roleRechargeDay) {
        this.roleRechargeDay = roleRechargeDay;
    }

    public String getRoleCumulativeLoginDays() {
        return roleCumulativeLoginDays;
    }

    public void setRoleCumulativeLoginDays(String roleCumulativeLoginDays) {
        this.roleCumulativeLoginDays = roleCumulativeLoginDays;
    }

    public String getRoleLastLoginTime() {
        return roleLastLoginTime;
    }

    public void setRoleLastLoginTime(String roleLastLoginTime) {
        this.roleLastLoginTime = roleLastLoginTime;
    }

    public int getCurrentFlag() {
        return currentFlag;
    }

    /**
     * No range check: the value is stored exactly as passed.
     */
    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    public String getReportLevel() {
        return reportLevel;
    }

    public void setReportLevel(String reportLevel) {
        this.reportLevel = reportLevel;
    }

    @Override
    public String toString() {
        // String fields are quoted, and an unset one prints as 'null'. Ints print bare, for
        // example gameRoleLevel=0 for a new object.
        return "GameRoleInfo{" +
                "serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", serverStartTime='" + serverStartTime + '\'' +
                ", gameRoleName='" + gameRoleName + '\'' +
                ", gameRoleID='" + gameRoleID + '\'' +
                ", gameRoleLevel=" + gameRoleLevel +
                ", vipLevel=" + vipLevel +
                ", gameBalance='" + gameBalance + '\'' +
                ", partyName='" + partyName + '\'' +
                ", createRoleTime='" + createRoleTime + '\'' +
                ", gameRolePower='" + gameRolePower + '\'' +
                ", roleAccumulatesRecharge='" + roleAccumulatesRecharge + '\'' +
                ", roleRechargeDay='" + roleRechargeDay + '\'' +
                ", roleCumulativeLoginDays='" + roleCumulativeLoginDays + '\'' +
                ", roleLastLoginTime='" + roleLastLoginTime + '\'' +
                ", currentFlag=" + currentFlag +
                ", reportLevel='" + reportLevel + '\'' +
                '}';
    }
}
