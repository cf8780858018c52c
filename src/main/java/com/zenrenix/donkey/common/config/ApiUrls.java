/*
 * Holds the server and page addresses as string constants, each built by concatenation when the
 * class loads. API addresses share baseUrl and page addresses share webUrl, so changing one base
 * moves every address built on it.
 */
package com.zenrenix.donkey.common.config;

/**
 * [功能]：接口与页面地址。API addresses are built from one base address, read from the system
 * property "api.base"; web pages live on the cookie domain.
 */
public class ApiUrls {

    /**
     * Read once when the class initializes, so setting the "api.base" property later has no
     * effect; without the property, the default shown is used.
     */
    public static final String baseUrl = System.getProperty("api.base", "http://api.example");

    /**
     * Private, so callers reach page addresses only through the constants below.
     */
    private static final String webUrl = "http://webapp.example";

    // ---------------- API ----------------
    public static final String updateDomainUrl = baseUrl + "/app/domain";
    /**
     * Each API path is appended to baseUrl with no separator check, so a base ending in a slash
     * would give a double slash.
     */
    public static final String newVersionUrl = baseUrl + "/app/newVersion";
    public static final String loginByPwdUrl = baseUrl + "/user/loginByPwd";
    public static final String verifyTokenUrl = baseUrl + "/token/verify";
    public static final String updateTokenUrl = baseUrl + "/token/update";
    public static final String deleteTokenUrl = baseUrl + "/token/delete";
    public static final String uploadImgUrl = baseUrl + "/upload/imageUpload";
    public static final String batchImageUploadUrl = baseUrl + "/upload/batchImageUpload";

    // ---------------- 页面 ----------------
    public static final String registerUrl = webUrl + "/user/register.html";
    /**
     * Page addresses append an .html path to webUrl and, unlike the API addresses, do not follow
     * the "api.base" property.
     */
    public static final String backPwdUrl = webUrl + "/user/backPwd.html";
    public static final String goodsSupplyUrl = webUrl + "/goods/supply.html";
    public static final String mapsIndexUrl = webUrl + "/maps/index.html";
    public static final String pigInitUrl = webUrl + "/pig/list.html";
    public static final String auctionHallUrl = webUrl + "/auction/hall.html";
    public static final String regionMarketPigUrl = webUrl + "/pig/regionMarket.html";
    public static final String buyersCenterUrl = webUrl + "/buyer/center.html";
    public static final String buyerMessageCenterUrl = webUrl + "/buyer/messageCenter.html";
    public static final String pigSearchUrl = webUrl + "/pig/search.html";
    public static final String pigPublishUrl = webUrl + "/pig/publish.html";
    public static final String pigletPublishUrl = webUrl + "/piglet/publish.html";
    public static final String boarStep1Url = webUrl + "/boar/step1.html";
    public static final String jjPigUrl = webUrl + "/auction/orders.html";
    public static final String shopCenterUrl = webUrl + "/seller/center.html";
    public static final String messageCenterUrl = webUrl + "/seller/messageCenter.html";
}
