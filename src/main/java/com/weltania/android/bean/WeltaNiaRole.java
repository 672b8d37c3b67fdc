/*
 * Role data the game reports: ids, names, level, power, server, balance, VIP level, party and
 * creation time as strings, plus a numeric roleEvent exposed as an Event. Having no setters, it is
 * filled through JSON mapping, as GameActivity does.
 */
package com.weltania.android.bean;

/**
 * 游戏角色信息
 */
public class WeltaNiaRole {

    public enum Event {online, create, levelUp, toParty, offline}

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String rolePower;
    private String serverId;
    private String serverName;
    private String balance;
    private String vipLevel;
    private String partyId;
    private String partyName;
    private String createTime;
    // 角色事件，2~6 依次对应 Event
    private int roleEvent;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getBalance() {
        return balance;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Event getRoleEvent() {
        // Offsets by 2: roleEvent 3 gives index 1, Event.create; any value outside 2 to 6,
        // including the default 0, throws ArrayIndexOutOfBoundsException.
        return Event.values()[roleEvent - 2];
    }
}
