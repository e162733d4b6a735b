/*
 * Holds the endpoint URLs as static strings that stay null until initUrl runs. setIpAddress stores
 * the server address on the lazily created singleton, and initUrl builds all eighteen URLs from
 * it. The address therefore has to be set first, and a later change takes effect only after
 * initUrl is called again.
 */
package com.ixtalor.paysdk.http;

/**
 * 接口地址，由 SdkDomain.init 按配置的 ipAddress 生成
 */
public class NetRequestURL {

    private static NetRequestURL instance;
    /**
     * Read only by initUrl, which calls startsWith on it; null until setIpAddress is called.
     */
    private String ipAddress;

    public static String login;
    public static String sendCode;
    public static String phoneRegister;
    public static String logout;
    public static String newRealname_find;
    public static String getUserPi;
    public static String getUserIndulgeNew;
    public static String real_report;
    public static String getUserLogintimeSum;
    public static String getGameNotice;
    public static String getUpdateInfo;
    public static String setUserPlayInfo;
    public static String getRedBall;
    public static String walletDetails;
    public static String addSubAccount;
    public static String createOrder;
    public static String patchOrder;
    public static String uploadCrash;

    public static NetRequestURL getInstance() {
        if (instance == null) {
            instance = new NetRequestURL();
        }
        return instance;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Builds every URL from the address; one given without a scheme is taken as http.
     */
    public void initUrl() {
        String base = (ipAddress.startsWith("http") ? ipAddress : "http://" + ipAddress) + "/sdk/";
        login = base + "login";
        sendCode = base + "sendCode";
        phoneRegister = base + "phoneRegister";
        logout = base + "logout";
        newRealname_find = base + "newRealname_find";
        getUserPi = base + "getUserPi";
        getUserIndulgeNew = base + "getUserIndulgeNew";
        real_report = base + "real_report";
        getUserLogintimeSum = base + "getUserLogintimeSum";
        getGameNotice = base + "getGameNotice";
        getUpdateInfo = base + "getUpdateInfo";
        setUserPlayInfo = base + "setUserPlayInfo";
        getRedBall = base + "getRedBall";
        walletDetails = base + "walletDetails";
        addSubAccount = base + "addSubAccount";
        createOrder = base + "createOrder";
        patchOrder = base + "patchOrder";
        uploadCrash = base + "uploadCrash";
    }
}
