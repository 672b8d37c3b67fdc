/*
 * Keeps the last role info passed to setGameRoleInfo in a static field, and static getters read
 * its server and role fields. A getter needs setGameRoleInfo to have been called first, because
 * each one reads the stored object directly.
 */
package com.quicksdk.apiadapter.game3699;

import com.quicksdk.entity.GameRoleInfo;

// 保存游戏最近一次传入的角色信息
public class CheckGameRoleInfo {
    private static GameRoleInfo roleInfo;

    public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        roleInfo = gameRoleInfo;
    }

    public static String getServerID() {
        return roleInfo.getServerID();
    }

    public static String getServerName() {
        return roleInfo.getServerName();
    }

    public static String getGameRoleID() {
        return roleInfo.getGameRoleID();
    }

    public static String getGameRoleName() {
        return roleInfo.getGameRoleName();
    }

    /**
     * The level comes from the role's game user level field.
     */
    public static String getGameRoleLevel() {
        return roleInfo.getGameUserLevel();
    }
}
