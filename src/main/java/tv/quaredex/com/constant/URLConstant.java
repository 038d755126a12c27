/*
 * Collects the endpoint addresses the app calls, as interface fields that are implicitly public
 * static final. Most are BASEURL plus a path, followed by a query with the app id and key
 * placeholders and a VC value from MyDeviceUtils.getVersionCode(). That value comes from a method
 * call, so those fields are not compile-time constants. They are computed once, when the interface
 * is first initialized, and VC then stays fixed for the process. Static JSON lists use a separate
 * path without the app key. RECOMMENDURL ends in an underscore, so callers must append the rest of
 * the file name.
 */
package tv.quaredex.com.constant;

import tv.quaredex.com.utils.MyDeviceUtils;

/**
 * 通讯接口
 */

public interface URLConstant {
    //服务器地址
    String BASEURL = "https://cloud.streamhost.example/api/v1";
    //排行榜
    String GETRANK = "http://cloud.streamhost.example/static/v1/list/rankingList.json";
    //猜你喜欢
    String RECOMMENDURL = "http://cloud.streamhost.example/static/v1/info/endLiveList_";
    //推荐列表
    String ROOMLIST = "http://cloud.streamhost.example/static/v1/list/roomList.json";
    //签到送金币
    String SIGNFORGIFT = "http://dev.streamhost.example/api/v1/user/signActivity?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
    //版本列表
    String VERSIONLIST = "http://cloud.streamhost.example/static/v1/list/versionList.json";
    //请求个人礼包活动
    String MYPACKGE = BASEURL + "/user/getMyProp?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //购买道具
    String BUYPROP = BASEURL + "/prop/buyProp?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //使用我的道具
    String COSTPROP = BASEURL + "/prop/costMyProp?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //加入聊天室
    String JOINROOM = BASEURL + "/room/joinRoom?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //加载房间信息
    String LOADROOMINFO = BASEURL + "/room/loadRoomInfo?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //获取粉丝信息
    String LOADFANLIST = BASEURL + "/room/getRoomWatchUserListByPage?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //禁播暂停直播
    String CHANGESTATE = BASEURL + "/room/changeLiveState?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //粉丝房间
    String FANROOM = BASEURL + "/room/fansRoom?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //分页获取粉丝房间列表
    String FANSROOMLIST = BASEURL + "/room/getFansRoomListByPage?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //我的礼包
    String MYEXPRESSIONLIST = BASEURL + "/user/getMyPropLook?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //编辑当前用户信息，修改头像和昵称
    String UPDATEUSERINFO = BASEURL + "/user/editUserInfo?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //退出动态房间
    String EXITROOM = BASEURL + "/user/exitAnchorRoom?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //保活
    String HEARTBEATLINK = BASEURL + "/room/heartbeatLink?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //获取赠送全部礼物
    String GETALLPROP = BASEURL + "/prop/groupPropGiving.action?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //获取金币兑换汇率
    String EXCHANGERATE = BASEURL + "/charge/getExchangeRate?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //赠送点赞
    String SENDLOVE = BASEURL + "/prop/sendLove?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //获取用户信息和融云信息
    String INITUSER = BASEURL + "/user/getInitUser?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //根据sig获取用户信息
    String GETUSERINFO = BASEURL + "/user/getUserInfo?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //开启直播
    String OPENLIVE = BASEURL + "/room/live?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //直播上墙
    String GOLIVE = BASEURL + "/room/changeLiveState?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //修改直播状态
    String CHANGELIVESTATE = BASEURL + "/room/changeLiveState?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&Platform=2&VC=" + MyDeviceUtils.getVersionCode();

    //获取房间号
    String GETROOMID = BASEURL + "/room/live?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //点赞
    String TOPRAISE = BASEURL + "/user/toPraise?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //google gcm
    String RECORDGCMINFO = BASEURL + "/google/gcm/recordGcmInfo?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    /**
     * Built like most entries here: BASEURL, then a path, then the app id, app key and VC query.
     * The entries below follow different rules. GETFANSLIST writes out its full host instead of
     * using BASEURL and adds encode=0. The static list URLs carry a fixed r value and VC but no
     * app key. Elsewhere, OPENLIVE and GETROOMID resolve to the same address. CHANGELIVESTATE
     * differs from CHANGESTATE and GOLIVE only by Platform=2.
     */
    String GooglePay = BASEURL + "/pay/in/google/verify?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //获取粉丝列表
    String GETFANSLIST = "http://cloud.streamhost.example/api/v1/user/getFans?encode=0&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //充值记录
    String CHARGEHISTORY = BASEURL + "/charge/record?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //提交用户意见接口
    String FEEDBACK = BASEURL + "/user/problemFeedback?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();
    //道具列表
    String PROPLIST = "http://cloud.streamhost.example/static/v1/list/propList.json?r=0.10534796068325347&VC=" + MyDeviceUtils.getVersionCode();

    //服务器配置列表
    String SERVERSETTING = "http://cloud.streamhost.example/static/v1/list/serverConfigList.json?r=0.5706227916345066&VC=" + MyDeviceUtils.getVersionCode();

    //新版服务器配置列表
    String SERVERSETTING_NEW = "http://cloud.streamhost.example/static/v1/list/serverConfigList2.json?r=0.3043130580081139&VC=" + MyDeviceUtils.getVersionCode();

    //登陆获取签名
    String GETSIG = BASEURL + "/security/getSig?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //三方登录绑定
    String BINDTHIRD = BASEURL + "/user/bindAccount?AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY&VC=" + MyDeviceUtils.getVersionCode();

    //登录可用的公告查询接口
    String QUERYNOTICE = "http://cloud.streamhost.example/static/v1/list/noticeList.json?r=0.38106654892136804&VC=" + MyDeviceUtils.getVersionCode();

}
