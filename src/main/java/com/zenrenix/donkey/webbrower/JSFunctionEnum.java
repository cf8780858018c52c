package com.zenrenix.donkey.webbrower;

/**
 * Names of functions the page can call on the native side; the constant names are the strings
 * matched, so renaming one breaks the page call.
 */
public enum JSFunctionEnum {
    //地理位置
    getLocation,
    //图库或者拍摄照片
    chooseImage,
    
	/*1.获取用户信息 */
	jsUserinfo,
	/*2.获取单个service的id */
	jsPublicAccountinfo,
	/*打开公众号会话界面3.打开公众号的交谈界面 */
	jsToPublicAccountChat,
	/*3.im添加和获取社交id 4.im添加和获取社交id */
	jsWebId,
	/*5.进入公众号菜单和进入公众继续交谈/系统公众号详情 */
	jsWebToInfoChatPublic,
	/**
	 * Shares the menu comment above with jsWebToInfoChatPublic.
	 */
	jsWebToRecordChatPublic,
	/*14.重新访问页面 */
	jsRescan,
	jsLogin,
	jsLogout,
	/*刷新页面*/
	jsReload, 
	jsDownload,
	jsBack,
	
    jsToPersonChat, //打开个人会话界面
    /**
     * Shares to WeChat.
     */
    jsShareNet,  //分享到微信
    jsMakeCall,//拨打电话
    sweepQrcode,//扫二维码
    sendToContact,//分享好友
    
    commentArticles,  //评论文章
    replayComment,  //回复评论
    
    measureArea,//面积测量
    uploadVideo2Qiniu, //上传视频到七牛
    
    openZjsWin, //打开窗口
    closeZjsWin,//关闭窗口
    
    showPublicEntrance,  //公众号入口
    
    resultAreaChoice,   //区域选择
    
    openCirclePostInfo,  //打开发表评论页
    
    zntLogOut, //注销并清空数据
    
    zntShareToCircle,  //分享到朋友圈
    
    openH5Win,  //打开新H5窗口
    
    getNetworkType,  //获取网络类型
    
    showToast,     //显示Toast
    
    batchChooseImage,  //批量选择图片
    
    poiNavi,  //调起高德导航app接口
    
    openZnbcWin,  //打开窗口
    
    exitTips,  //点击返回键再点击后退导航到主页
    
    toLogin,  //跳转到登录页面
    
    browseImage,  //浏览图片
    
    publishSuccess,  //招标页面发布成功的处理
    
    closeWin,  //关闭前一个网页
    getWXNativeInfo,  //获取微信信息，生成订单，
    /**
     * Builds the WeChat payment call for the cashier page.
     */
    payWX4JRCashier,  //生成微信支付jiekou

}
