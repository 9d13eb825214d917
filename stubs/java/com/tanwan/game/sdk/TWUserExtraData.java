// Stand-in for the publisher SDK's TWUserExtraData: the role data handed to submitExtendData, printed whole when logged.
package com.tanwan.game.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class TWUserExtraData {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setDataType(int dataType) {
        values.put("dataType", dataType);
    }

    public void setEventType(String eventType) {
        values.put("eventType", eventType);
    }

    public void setAdditionalParameters(String additionalParameters) {
        values.put("additionalParameters", additionalParameters);
    }

    public void setUserID(int userID) {
        values.put("userID", userID);
    }

    public void setServerID(String serverID) {
        values.put("serverID", serverID);
    }

    public void setServerPlatform(String serverPlatform) {
        values.put("serverPlatform", serverPlatform);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setRoleID(String roleID) {
        values.put("roleID", roleID);
    }

    public void setMoneyNum(String moneyNum) {
        values.put("moneyNum", moneyNum);
    }

    public void setRoleCreateTime(long roleCreateTime) {
        values.put("roleCreateTime", roleCreateTime);
    }

    public void setGuildId(String guildId) {
        values.put("guildId", guildId);
    }

    public void setGuildName(String guildName) {
        values.put("guildName", guildName);
    }

    public void setGuildLevel(String guildLevel) {
        values.put("guildLevel", guildLevel);
    }

    public void setGuildLeader(String guildLeader) {
        values.put("guildLeader", guildLeader);
    }

    public void setPower(long power) {
        values.put("power", power);
    }

    public void setProfessionid(int professionid) {
        values.put("professionid", professionid);
    }

    public void setProfession(String profession) {
        values.put("profession", profession);
    }

    public void setRoleGender(int roleGender) {
        values.put("roleGender", roleGender);
    }

    public void setProfessionroleid(int professionroleid) {
        values.put("professionroleid", professionroleid);
    }

    public void setProfessionrolename(String professionrolename) {
        values.put("professionrolename", professionrolename);
    }

    public void setVip(int vip) {
        values.put("vip", vip);
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        values.put("roleGradeDesc", roleGradeDesc);
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        values.put("roleGradeUTime", roleGradeUTime);
    }

    public void setBalance(String balance) {
        values.put("balance", balance);
    }

    public void setTotalPayAmount(String totalPayAmount) {
        values.put("totalPayAmount", totalPayAmount);
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        values.put("totalOnlineTime", totalOnlineTime);
    }

    public String toString() {
        return values.toString();
    }
}
