// Stand-in for the publisher SDK's TWPayParams: the order handed to payV2, printed whole when logged.
package com.tanwan.game.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class TWPayParams {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setUserId(String userId) {
        values.put("userId", userId);
    }

    public void setBuyNum(int buyNum) {
        values.put("buyNum", buyNum);
    }

    public void setCoinNum(int coinNum) {
        values.put("coinNum", coinNum);
    }

    public void setExtension(String extension) {
        values.put("extension", extension);
    }

    public void setPrice(int price) {
        values.put("price", price);
    }

    public void setProductId(String productId) {
        values.put("productId", productId);
    }

    public void setProductName(String productName) {
        values.put("productName", productName);
    }

    public void setProductDesc(String productDesc) {
        values.put("productDesc", productDesc);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleLevel(int roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setServerId(String serverId) {
        values.put("serverId", serverId);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setOrderID(String orderID) {
        values.put("orderID", orderID);
    }

    public void setVip(String vip) {
        values.put("vip", vip);
    }

    public void setPower(long power) {
        values.put("power", power);
    }

    public String toString() {
        return values.toString();
    }
}
