/*
 * Order the game fills in before paying. Platform.pay sends each property to the server's "order"
 * call and, once the server accepts it, hands the same object to the subclass's payPlatform. Text
 * properties left null are sent as empty values.
 */
package com.game.usdk.model;

/**
 * 支付订单，由游戏填写
 */
public class GameUOrder {
    /**
     * Sent as cp_order_id.
     */
    private String cpOrderId;
    private String productId;
    private String productName;
    /**
     * Sent through String.valueOf, so 600 goes out as "600.0". When the server data has no
     * pay_data amount, the tests expect this value as the channel amount, e.g. 700.
     */
    private float realPayMoney;
    private int ratio;
    /**
     * Sent as server_id in decimal.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String orderTime;
    /**
     * Passed to the server unchanged; this code never computes or checks it.
     */
    private String sign;
    /**
     * Sent as ext.
     */
    private String ext;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(float realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
