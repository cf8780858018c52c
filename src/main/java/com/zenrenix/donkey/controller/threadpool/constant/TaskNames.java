package com.zenrenix.donkey.controller.threadpool.constant;

/**
 * 名字常量命名规则：文件名_具体任务名(动作或者具体要做的任务
 * 加一些更详细的信息)
 * 
 * 
 */
public class TaskNames {
	/**
	 * 发送定位
	 */
	public static final String SEND_LOCATION = "BaseChatActivity_SendLoaction";
	/**
	 * 发送名片消息
	 */
	public static final String SEND_CARD_MSG = "BaseChatActivity_SendCardMsg";
	/**
	 * 获取用户位置
	 */
	public static final String GET_CLIENT_LOCATION  = "MainActivity_getClientLocation";
	/**
	 * 添加好友
	 */
	public static final String ADD_FRIENDS_LOCAL_CODE = "MainActivity_addFriedsLocalCode";
	/**
	 * 同步数据
	 */
	public static final String SYNC_DATA_THREAD = "MainActivity_SyncDataThread";

	/**
	 * 发表评价上传图片
	 */
	public static final String APPRAISE_UPLOAD_IMAGES = "AppraiseActivity_uploadImageList";
	
	/**
	 * 店铺相册上传图片
	 */
	public static final String SHOP_IMAGE_EDIT_UPLOAD_IMAGES = "ShopImageEditActivity_uploadImageList";
	
	/**
	 * 发表圈子消息上传图片
	 */
	public static final String POST_CIRCLE_UPLOAD_IMAGES = "PostCircleActivity_uploadImageList";
	
	/**
	 * 添加新的朋友
	 */
	public static final String ADD_NEW_FRIENDS = "AddNewFriedns";
	
	/**
	 * 获得手机联系人
	 */
	public static final String PHONE_CONTACTS = "Phone_Contacts";
	
	/**
	 * ContactsListActivity
	 */
	public static final String CONTACTS_LIST_ACTIVITY = "ContactsListActivity" ;
	
	/**
	 *　获得手机联系人（弹出效果）
	 */
	public static final String CONTACTS_LIST_REQUEST_CODE_2 = "ContactsListActivity_REQUEST_CODE_2";
	
	/**
	 *　长按删除聊天列表中的聊天
	 */
	public static final String LONG_PRESS_DELETE_MESSAGE_LIST = "FragmentMsg_LongPressDeleteMessageList";
	
	/**
	 * ChatRoomInfo 群组成员请求中
	 */
	public static final String CHAT_ROOM_MEMBER_REQUEST = "ChatRoomInfo_getchatRoomMember";
	
	/**
	 * 禁言时间定时器
	 */
	public static final String CHAT_ROOM_MEMBER_RUN_DOWN_TIMER = "ChatRoomMemberActivity_RunDownTimer";
	
	/**
	 * 群聊名称修改禁言时间定时器
	 */
	public static final String CHAT_UPDATE_GROUP_NAME_RUN_DOWN_TIMER = "ChatUpdateGroupNameActivity_RunDownTimer";
	
	/**
	 * 语音聊天播放语音
	 */
	public static final String CHAT_MEDIA_PLAY = "ChatActivity_mediaPlay";
	
	/**
	 *  群组点对点群发：已登陆，已网络连接，请求发送msgid
	 */
	public static final String CHAT_GROUP_MSG_SEND_REQUEST = "ChatGroupMsgSendActivity_request";
	
	/**
	 * 群组点对点群发：发送message
	 */
	public static final String CHAT_GROUP_MSG_SEND_MSG = "ChatGroupMsgSendActivity_sendmsg";
	
	
	/**
	 * 地图定位还途中
	 */
	public static final String MAP_POSITION_GET_LOCATION = "MapPositionMarkActivity_getLocation";
	
	/**
	 * 运行地理编码
	 */
	public static final String MAP_POSITION_RUN_GEO_ADDRESS = "MapPositionMarkActivity_runGeoAddress";
	
	/**
	 * 实时通讯信息清空
	 */
	public static final String ME_IM_CLEAR_IM_MESSAGE = "Me_IM_Info_clearImMessage";
	
	/**
	 * 地图定位
	 */
	public static final String MAP_FRAGMENT_REQUEST_CODE_1 = "BaseMapFragment_REQUEST_CODE_1";
	
	/**
	 * 地图Mark
	 */
	public static final String MAP_FRAGMENT_MARK_STATE = "BaseMapFragment_MarckState";
	
	/**
	 * 店铺商品图片上传
	 */
	public static final String SHOP_GOODS_RESPONSE_UPLOAD_IMAGE = "ShopGoodsEditorActivity_ResponseUploadImage";
	
	/**
	 * 刷新聊天列表
	 */
	public static final String CHAT_UTIL_SEND_UPDATE_CHAT_LIST_BROADCAST = "ChatUtil_sendUpdateChatListBroadCast";
	
	/**
	 * XmppReconnectManager
	 */
	public static final String XMPP_RECONNECT_CONNECTED = "XmppReconnectManager_Connected";
	
	/**
	 * TencentWebViewJSManager 现在文件(下载/上传)超时；
	 */
	public static final String WEBVIEW_JS_TIMEOUT = "TencentWebViewJSManager_timerOut";
	
	/**
	 * TencentWebViewJSManager
	 */
	public static final String WEBVIEW_JS_UPLOAD_IMAGE_LIST = "TencentWebViewJSManager_uploadImageList";
	
	/**
	 * TencentWebViewJSManager
	 */
	public static final String WEBVIEW_JS_UPLOAD_NET_IMAGE = "TencentWebViewJSManager_UploadNetImage";
	
	/**
	 * BaseServiceActivity图片上传
	 */
	public static final String BASE_SERVICE_UPLOAD_IMAGE_LIST = "BaseServiceActivity_uploadImageList";
	
	/**
	 * MessageSender
	 */
	public static final String MESSAGE_SENDER = "MessageSender";
	
	/**
	 * XmppConnectStateManager
	 */
	public static final String XMPP_CONNECT_STATE_MANAGER = "XmppConnectStateManager";
	
	/**
	 * IMChatService_OffinceChatManager
	 */
	public static final String IM_CHAT_SERVICE_OFFLINE_MANAGER = "IMChatService_OffinceChatManager";
	
	/**
	 * IMChatService_ChatAddListener
	 */
	public static final String IM_CHAT_SERVICE_ADD_LISTENER = "IMChatService_ChatAddListener";
	
	/**
	 * MessageSender_sendMessageRun
	 */
	public static final String MESSAGE_SENDER_RUN = "MessageSender_sendMessageRun";
	
	/**
	 * MessageSender_sendMessage
	 */
	public static final String MESSAGE_SENDER_SEND = "MessageSender_sendMessage";
	
	/**
	 * ChatServiceManager_StartService
	 */
	public static final String CHAT_SERVICE_START = "ChatServiceManager_StartService";
	
	/**
	 * AppDataInit_InitPyData
	 */
	public static final String APP_DATA_INIT_PY = "AppDataInit_InitPyData";
	
	/**
	 * AppDataInit_InitContactsData
	 */
	public static final String APP_DATA_INIT_CONTACTS = "AppDataInit_InitContactsData";
	
	/**
	 * AppDataInit_InitSystemData
	 */
	public static final String APP_DATA_INIT_SYSTEM = "AppDataInit_InitSystemData";
	
	/**
	 * AppDataInit_InitChatRoomMember
	 */
	public static final String APP_DATA_INIT_CHAT_ROOM_MEMBER = "AppDataInit_InitChatRoomMember";
	
	/**
	 * AppDataInit_InitChatRoomData
	 */
	public static final String APP_DATA_INIT_CHAT_ROOM = "AppDataInit_InitChatRoomData";
	
	/**
	 * AppDataInit_InitPublicAccountData
	 */
	public static final String APP_DATA_INIT_PUBLIC_ACCOUNT = "AppDataInit_InitPublicAccountData";

	/**
	 * AppDataInit_InitCirclePostTypeData
	 */
	public static final String APP_DATA_INIT_CIRCLE_POST_TYPE = "AppDataInit_InitCirclePostTypeData";

	/**
	 * AppDataInit_InitErrorMessageState
	 */
	public static final String APP_DATA_INIT_ERROR_MESSAGE_STATE = "AppDataInit_InitErrorMessageState";

	/***
	 * AppDataInit_InitAreaData
	 */
	public static final String APP_DATA_INIT_AREA = "AppDataInit_InitAreaData";
	
	/***
	 * NxinChatMessagePacketReceiveNormal_Delfriend
	 */
	public static final String NXIN_DEL_FRIEND = "NxinChatMessagePacketReceiveNormal_Delfriend";
	
	/***
	 * LoginInitDataManager_InitRoomPY
	 */
	public static final String LOGIN_INIT_ROOM_PY = "LoginInitDataManager_InitRoomPY";
	
	/***
	 * AdvertisementDataBLLManager_SyncData
	 */
	public static final String AD_SYNC_DATA = "AdvertisementDataBLLManager_SyncData";

	/***
	 * HeartTimeManager
	 */
	public static final String HEART_TIME_MANAGER = "HeartTimeManager";
	
	/***
	 * ChatOfflineMessageCacheManager_Save
	 */
	public static final String OFFLINE_MESSAGE_CACHE_SAVE = "ChatOfflineMessageCacheManager_Save";
	
	/***
	 * DownloadManager
	 */
	public static final String DOWNLOAD_MANAGER = "DownloadManager";
	
	/***
	 * BaseChatActivity_SendTextMsg
	 */
	public static final String BASE_CHAT_SEND_TEXT = "BaseChatActivity_SendTextMsg";
	
	/***
	 * BaseChatActivity_SaveImg
	 */
	public static final String BASE_CHAT_SAVE_IMG = "BaseChatActivity_SaveImg";
	
	/***
	 * BaseChatActivity_SendImg
	 */
	public static final String BASE_CHAT_SEND_IMG = "BaseChatActivity_SendImg";
	
	/***
	 * BaseChatActivity_SendVoice
	 */
	public static final String BASE_CHAT_SEND_VOICE= "BaseChatActivity_SendVoice";
}
