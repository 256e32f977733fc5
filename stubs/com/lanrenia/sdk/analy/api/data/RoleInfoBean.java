// Stand-in for the analytics SDK's role info bean: the fields set by the analytics observer.
package com.lanrenia.sdk.analy.api.data;

public class RoleInfoBean {
    private String createRoleTime;
    private String roleAccumulatesRecharge;
    private String roleCumulativeLoginDays;
    private String roleId;
    private String roleLastLoginTime;
    private String roleLevel;
    private String roleName;
    private String roleRechargeDay;
    private String sid;
    private String sName;
    private String sStartTime;
    private String uid;
    private String username;
    private String rolePower;

    public void setCreateRoleTime(String v) { createRoleTime = v; }
    public void setRoleAccumulatesRecharge(String v) { roleAccumulatesRecharge = v; }
    public void setRoleCumulativeLoginDays(String v) { roleCumulativeLoginDays = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleLastLoginTime(String v) { roleLastLoginTime = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleRechargeDay(String v) { roleRechargeDay = v; }
    public void setSid(String v) { sid = v; }
    public void setsName(String v) { sName = v; }
    public void setsStartTime(String v) { sStartTime = v; }
    public void setUid(String v) { uid = v; }
    public void setUsername(String v) { username = v; }
    public void setRolePower(String v) { rolePower = v; }

    @Override
    public String toString() {
        return "RoleInfoBean{createRoleTime=" + createRoleTime + ", roleAccumulatesRecharge=" + roleAccumulatesRecharge
                + ", roleCumulativeLoginDays=" + roleCumulativeLoginDays + ", roleId=" + roleId
                + ", roleLastLoginTime=" + roleLastLoginTime + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", roleRechargeDay=" + roleRechargeDay + ", sid=" + sid + ", sName=" + sName
                + ", sStartTime=" + sStartTime + ", uid=" + uid + ", username=" + username
                + ", rolePower=" + rolePower + "}";
    }
}
