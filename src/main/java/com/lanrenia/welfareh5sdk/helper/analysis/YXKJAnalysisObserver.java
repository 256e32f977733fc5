/*
 * Forwards session, account, payment, role, logout and exit events to AnalyAgent, one call per
 * callback, and leaves the other IBaseAnalysisObserver hooks empty. Payment and role updates both
 * copy GameRoleInfo, plus the uid and username, into a RoleInfoBean that travels with the event.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.data.RoleInfoBean;
import com.lanrenia.welfareh5sdk.data.AppInitParams;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;

/**
 * Description :yxkj自带
 */
public class YXKJAnalysisObserver implements IBaseAnalysisObserver {

    @Override
    public void onApplicationCreate(Application application, AppInitParams appInitParams) {

    }

    @Override
    public void onLauncherCreate(Context context) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onResume(Context context) {
        // Context is passed straight through; AnalyAgent gets both the resume and the pause from
        // the host.
        AnalyAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        AnalyAgent.onPause(context);
    }

    @Override
    public void onAccountLogin(Context context, String userId, String userName) {
        // Account login, phone login and register each map to their own AnalyAgent method with the
        // same uid and username. The kind of sign-in is carried by the method called, not by a
        // parameter.
        AnalyAgent.onLogin(userId, userName);
    }

    @Override
    public void onLoginByPhone(Context context, String userId, String userName) {
        AnalyAgent.onLoginWithPhone(userId, userName);
    }

    @Override
    public void onRegister(Context context, String userId, String userName) {
        AnalyAgent.onRegister(userId, userName);
    }

    @Override
    public void onPaymentSuccess(Context context, String userId, String userName, OrderInfo orderInfo, GameRoleInfo roleInfo, boolean isChangeRole) {
        // When isChangeRole is true, nothing is reported and no bean is built.
        if (isChangeRole) return;
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        // The same field mapping is repeated in onPlayerInfoChange, so a new field must be added
        // in both places. The level becomes a string by concatenation, so 35 gives "35".
        roleInfoBean.setCreateRoleTime(roleInfo.getCreateRoleTime());
        roleInfoBean.setRoleAccumulatesRecharge(roleInfo.getRoleAccumulatesRecharge());
        roleInfoBean.setRoleCumulativeLoginDays(roleInfo.getRoleCumulativeLoginDays());
        roleInfoBean.setRoleId(roleInfo.getGameRoleID());
        roleInfoBean.setRoleLastLoginTime(roleInfo.getRoleLastLoginTime());
        roleInfoBean.setRoleLevel(roleInfo.getGameRoleLevel() + "");
        roleInfoBean.setRoleName(roleInfo.getGameRoleName());
        roleInfoBean.setRoleRechargeDay(roleInfo.getRoleRechargeDay());
        roleInfoBean.setSid(roleInfo.getServerID());
        roleInfoBean.setsName(roleInfo.getServerName());
        roleInfoBean.setsStartTime(roleInfo.getServerStartTime());
        roleInfoBean.setUid(userId);
        roleInfoBean.setUsername(userName);
        roleInfoBean.setRolePower(roleInfo.getGameRolePower());
        // The amount is stringified by concatenation. A null role ID becomes "" in the positional
        // argument, while the bean keeps the raw value. The server ID is passed as is.
        AnalyAgent.onPayment(userId, userName,
                orderInfo.getsPOrderID(),
                orderInfo.getProductID(),
                orderInfo.getAmount() + "",
                orderInfo.getCurrencyCode(),
                roleInfo.getGameRoleID() == null ? "" : roleInfo.getGameRoleID(),
                roleInfo.getServerID(),
                roleInfoBean);
    }

    @Override
    public void onPlayerInfoChange(Context context, String userId, String userName, String serverId, String roleID, String roleName, int roleLevel, String score, GameRoleInfo roleInfo) {
        // Built on every call; unlike payments, there is no isChangeRole filter here.
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setCreateRoleTime(roleInfo.getCreateRoleTime());
        roleInfoBean.setRoleAccumulatesRecharge(roleInfo.getRoleAccumulatesRecharge());
        roleInfoBean.setRoleCumulativeLoginDays(roleInfo.getRoleCumulativeLoginDays());
        roleInfoBean.setRoleId(roleInfo.getGameRoleID());
        roleInfoBean.setRoleLastLoginTime(roleInfo.getRoleLastLoginTime());
        roleInfoBean.setRoleLevel(roleInfo.getGameRoleLevel() + "");
        roleInfoBean.setRoleName(roleInfo.getGameRoleName());
        roleInfoBean.setRoleRechargeDay(roleInfo.getRoleRechargeDay());
        roleInfoBean.setSid(roleInfo.getServerID());
        roleInfoBean.setsName(roleInfo.getServerName());
        roleInfoBean.setsStartTime(roleInfo.getServerStartTime());
        roleInfoBean.setUid(userId);
        roleInfoBean.setUsername(userName);
        roleInfoBean.setRolePower(roleInfo.getGameRolePower());

        // The positional server, role and level arguments come from the method parameters, while
        // the bean reads them from roleInfo, so the two can differ. roleLevel 12 becomes "12".
        AnalyAgent.setGameRoleInfo(userId, userName, serverId, roleID, roleName, roleLevel + "", roleInfoBean);
    }

    @Override
    public void onLogout(String userId, String userName) {
        AnalyAgent.onLogout(userId, userName);
    }

    @Override
    public void onExitApp(Context context, String userId, String userName) {
        // Exit is reported on its own and does not also send onLogout.
        AnalyAgent.onExitApp(userId, userName);
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onFragmentResume(Context c, String name) {

    }

    @Override
    public void onFragmentPause(Context c, String name) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Empty like the other unused hooks, so AnalyAgent receives no activity results.
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }
}
