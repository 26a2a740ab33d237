/*
 * Holds the relative server paths that the app joins to a base address to reach each backend call,
 * grouped by feature: lock control, login and account, fingerprints, places, items, enterprise
 * users and payment. All members are static, so the class is never instantiated and every caller
 * shares the same values. A full request address is a base string followed directly by one of
 * these paths. Paths ending in "?" are ready for a query string to follow with no extra separator,
 * while paths without it are not. The non-final base strings are the only shared state, and a
 * request uses whatever value they hold at the moment it is built.
 */
package com.example.dell.xiaoyu.bean;

@SuppressWarnings("ALL")
public class NetField {


    /**
     * A final absolute base that ends in a slash, so a relative image path can be appended by
     * plain concatenation. Like every static final String literal here, it is a compile-time
     * constant that gets copied into each class that reads it, so changing it means rebuilding
     * those classes too.
     */
    public static final String PIC_URL = "http://pictest.example:8080/hy-zng/enterprise/";

    /**
     * These bases are static but not final, so they are not inlined. Every reader sees the latest
     * assignment, and an assignment made anywhere changes the value for the whole process. An
     * address concatenated before an assignment keeps the old text, so bases have to be set before
     * any request is built from them.
     */
    public static  String TESTSERVICES = "";
    public static  String ENTERPRISE = "";
    /**
     * Kept apart from ENTERPRISE and TESTSERVICES, so each feature group's base can be assigned on
     * its own.
     */
    public static  String MALL = "";
    public static  String MALL_PAY = "";


    /**
     * POLLING and POLLING2 are two distinct server routes that differ only by the trailing 2.
     * Neither ends in "?", so a caller adding query parameters has to insert the separator itself.
     */
    public static final String POLLING= "user/getNetConfInfo";        //查询蓝牙更改wifi请求更改状态接口
    public static final String POLLING2= "user/getNetConfInfo2";      //查询蓝牙更改wifi请求更改状态接口
    /**
     * With a trailing "?", parameters go straight after the path. For example, FOUND_LOCK + "a=1"
     * gives "device/sound?a=1".
     */
    public static final String FOUND_LOCK=  "device/sound?";   //查找门锁
    public static final String AUTO_SLEEP=  "device/autoSleep?";   //花生壳发送修改模块身份
    /**
     * Unlike AUTO_SLEEP just above, this path has no "?", so it cannot take a query string by
     * plain concatenation the way its neighbour can.
     */
    public static final String AUTO_WAKEUP=  "device/automaticallyWakeUp";   //第一次连接模块或第一次修改模块名称发送eeprom模块身份
    public static final String REMOTE_LOCK=  "user/remoteLock";      //远程状态返回
    public static final String UPDATE_REMOTE=  "device/updateRemoteForBle";      //更新远程状态到设备
    public static final String UPDATE_REMOTE_CALLBACK=  "device/updateRemoteCallBack";      //后台确认远程状态更改成功
    public static final String NOT_LOCK=  "device/saveNotLockOverTime";      //防撬状态返回
    public static final String NETWORK_NO=  "device/networkOutage?";      //查看设备联网状态
    public static final String CONFIRM_PHONE_CODE=  "helpInterface/getMessage?";      //绑定手机时发送ESP32（手机）验证码
    public static final String UPDATE_LOCK_SET =  "user/updateDeviceEquipment?";  //其它设置
    public static final String UPDATE_AUTO_CLOSE =  "user/updateAutoCloseLockStatus";  //更新自动关锁状态
    /**
     * The plain and "ForBle" variants are separate server routes. Swapping one constant for the
     * other reaches a different handler, even though the two share a comment.
     */
    public static final String MANY_PEOPLE_LOCK_USER =  "device/multiUsers?";   //双人锁成员列表
    public static final String MANY_PEOPLE_LOCK_USER_BLE =  "device/multiUsersForBle?";   //双人锁成员列表
    /**
     * No trailing "?", so any parameters for this confirmation are not joined the way they are for
     * MANY_PEOPLE_LOCK_USER.
     */
    public static final String CONFIRM_MULTI_MODE =  "device/confirmSuccessOfMultiPlayerMode";   //确认多人模式设置成功


    /**
     * These four list routes split devices by enterprise, by users under an enterprise (with and
     * without the open-mode filter), and by individual. Each is a distinct path, not a parameter
     * of one shared path.
     */
    public static final String ENTERPRISE_EQUIPMENT =  "device/queryEquipmentCompany";   //企业设备列表接口
    public static final String USER_ENTERPRISE_EQUIPMENT =  "device/queryCompanyUnderTheEquipment";   //企业下用户设备列表接口
    public static final String USER_ENTERPRISE_EQUIPMENT_MORE =  "device/queryCompanyUnderTheEquipmentNotOpenMode";   //企业下用户设备列表接口(非同时开关门下的设备)
    public static final String PERSONAL_EQUIPMENT =  "device/queryEquipmentIndividual";   //个人设备列表接口

    //门锁长连接协议接口
    public static final String MODIFY_VOLUME =  "user/modifyDeviceVolume";   //修改设备音量
    /**
     * This is the same route text as SET_MANY_PEOPLE_LOCK_BLE below, minus the trailing "?". Both
     * constants reach the same server path, and editing one does not change the other.
     */
    public static final String CONFIRM_FINGER =  "device/multiUsersOperationForBle";   //确认门锁清空、删除指纹改为 HTTP 确认
    public static final String BATCHS_SET =  "device/aKeyAuthorization203ForBle?";   //批量给成员授权（注册流程）
    public static final String SAVE_LOCATION =  "deviceLocation/saveDeviceLocation";   //保存、更新门锁地理位置
    public static final String INFORM_MSG =  "user/updateInformation?";   //长连接通知消息

    /*************************注册接口***********************/
    public static final String LOGIN_PHONE=  "user/getUserLogin?";       //用户手机登录验证
    /**
     * LOGIN_MSG and LOGIN_PHONE name two separate routes, told apart only by the trailing 2 in the
     * path.
     */
    public static final String LOGIN_MSG=  "user/getUserLogin2?";       //用户登录
    public static final String LOGIN_EMAIL=  "user/userCompanyLogin?";         //用户邮箱登录验证
    public static final String PRESONALREGISTER=  "user/saveUser?";         //用户注册
    public static final String FIND_PHONE=  "user/findByPhone";         //根据手机号查询用户
    public static final String ENTERPRISEREGISTERED1=  "company/addUserCompanyInfo?";          //用户企业注册
    public static final String ENTERPRISE_INFORMATION=  "company/userCompanyInfo?";                 //用户企业信息过滤
    public static final String PERSONAL_JOIN_ENTERPRISE=  "companyApply/saveUserCompanyApply?";             //个人加入企业
    public static final String PRESONAL_INFORMATION =   "user/updateUserInfo?";        //个人信息修改
    public static final String QUERY_ENTERPRISE =   "company/decideUserCompanyExist?";        //查询用户是否存在企业
    public static final String GET_ENTERPRISE =   "user/listUserCompany?";        //查询用户所属企业列表
    public static final String USER_UNTREATED=  "companyApply/isUCAChecked?";        //判断用户是否有申请未处理
    public static final String JOIN_ENTERPRISE=  "companyApply/listUserCompanyApplyApp?";        //用户申请企业列表(未处理)
    public static final String EMAIL_CODE =   "helpInterface/sendEmail?";    //修改邮箱获取动态密码
    public static final String CONFIRM_EMAIL_CODE =   "user/mailboxVerification?";    //邮箱验证码校验
    public static final String MODIFY_PHONE=  "user/updateUserPhone?";      //修改用户手机
    /**
     * The route text matches POST_FEEDBACK further down except for the trailing "?". Both reach
     * user/feedback, and only this one accepts parameters by direct concatenation.
     */
    public static final String OPINION=  "user/feedback?";         //意见反馈
    public static final String NEW_INFORM_SET =   "user/updateRmation?";   //消息推送设置 新版
    public static final String VERIFY_PASSWORD =   "user/getUserPwd?";      //验证用户密码
    public static final String VERIFY_CODE_FOR_LOGINOUT =   "user/verifyCodeForLogOff";   //注销用户验证码
    public static final String VERIFY_USER_FOR_LOGINOUT =   "user/verifyUserInfoForLogOff";   //注销用户用户信息
    public static final String USER_LOG_OFF =   "user/userLogOff";   //注销
    public static final String MODIFY_PASSWORD =   "user/updateUserPwd?";        //修改登录密码
    public static final String JUDGE_CODE =   "user/judgmentNetAndCode";        //判断网络链接或验证码
    public static final String JUDGE_CODE_BLE =   "user/judgmentNetAndCodeForBle";        //判断网络链接或验证码
    /**
     * The literal has to match the server route exactly, so the path text must stay as written
     * even where the constant name differs from it.
     */
    public static final String CUNULATIVE_FREQUECY =   "buriedDataPointsES/updBuriedDataPointsES?";        //埋点数据累计次数更新



    //指纹长连接协议接口
    public static final String YUN_FINGERPRINT_NAME_SET=  "userFingerprintCloud/updUserFingerprintCloudName?";         //重命名发送接口
    public static final String YUN_FINGERPRINT_NAME_DELETE=  "userFingerprintCloud/delUserFingerprintCloudForBle?";         //删除发送
    public static final String YUN_FINGERPRINT=  "userFingerprintCloud/findUserFingerprintCloudInfo?";            //云指纹列表
    /**
     * This route shares its stem with YUN_FINGERPRINT above but carries the ForBle2 suffix and no
     * "?", so the two are not interchangeable.
     */
    public static final String CLOUD_INFO=  "userFingerprintCloud/findUserFingerprintCloudInfoForBle2";            //云指纹信息
    public static final String SAVE_FINGERPRINT_BLE=  "user/saveFingerForBle";        //保存手机顺便删除手机顺带删除门锁指纹
    public static final String ADD_FINGERPRINT=  "user/saveFingerprint?";        //添加指纹
    public static final String UPDATE_FINGERPRINT=  "user/updateFingerprint?";        //修改指纹
    public static final String DELETE_FINGERPRINT=  "user/removeFingerprintForBle?";        //删除指纹
    public static final String DOWNLOAD_FINGERPRINT=  "user/allowTheDownlink?";            //允许下行
    public static final String DOWNLOAD_YUN_FINGERPRINT=  "userFingerprintIssued/allowTheDownlink?";            //云指纹允许下行
    public static final String CONFIRM_DOWN_FINGER=  "user/confirmDownFingerForBle";           //确认下行
    public static final String CONFIRM_MULTI_FINGER_PERMISSION=  "user/multipleConfirmDownFingerForBle";           //批量确认下行
    public static final String CONFIRM_FINGER_PERMISSION=  "user/confirmDownFingerAndPermissionForBle";           //确认指纹下行及权限
    public static final String CONFIRM_OFFLINE_FINGER_PERMISSION=  "user/confirmOfflineFingerAndPermissionDataForBle";           //确认离线指纹及权限数据
    /**
     * The constant suffixes do not line up with the paths. CONFIRM_FINGER_PERMISSION_0 maps to the
     * route with no suffix, and CONFIRM_FINGER_PERMISSION2 maps to the route ending in 2.
     */
    public static final String CONFIRM_FINGER_PERMISSION_0=  "user/confirmFingerPerission";           //确认指纹权限
    public static final String CONFIRM_FINGER_PERMISSION2=  "user/confirmFingerPerission2";           //确认指纹权限
    public static final String UPDATE_PERMISSIONS=  "user/modifyPermissionForBle?";           //修改指纹权限
    public static final String USER_PERMISSIONS=  "user/allocationPermissions?";           //门锁权限设置（时效日程表）
    public static final String USER_PERMISSIONS_USER=  "user/allocationPermissionsUsers?";           //管理员设置成员门锁权限
    public static final String CHECK_VERIFY=  "user/checkVerifyCode?";           //PM确认永久，时效
    public static final String SAVE_PER_USER_BLE =   "device/allocationPermissionsManyUsersForBle";   //教师master设置双人门锁权限（长连接）
    /**
     * This path shares its method name with USER_PERMISSIONS_USER but uses the device/ prefix
     * instead of user/, so the two reach different controllers.
     */
    public static final String ENTERPRISEL_ADD_USER =   "device/allocationPermissionsUsers?";   //设置成员门锁权限

    /**
     * ADD_LOCK ends in "?" and takes query parameters, while ADD_LOCK_BLE points at a separate
     * route ending in 2 without one.
     */
    public static final String ADD_LOCK =  "user/saveDeviceEquipment?";          //物联网绑定
    public static final String ADD_LOCK_BLE =  "user/saveDeviceEquipmentForBle2";          //物联网绑定（连续注册）
    public static final String DELETE_LOCK =  "user/removeEquipmentForBle?";          //删除门锁
    public static final String REMOVE_DEVICE_BIND =  "user/removeDeviceEquipmentBind";          //解除门锁绑定
    /**
     * The open-mode switch exists as a plain route and a ForBle route, and both end in "?". The
     * choice between them is made by which constant the caller picks, not by a parameter.
     */
    public static final String CLOSE_MANY_PEOPLE_LOCK =  "device/openModeSwitch?";           //双人锁开关锁模式切换
    public static final String CLOSE_MANY_PEOPLE_LOCK_BLE =  "device/openModeSwitchForBle?";           //双人锁开关锁模式切换

    public static final String SET_MANY_PEOPLE_LOCK =  "device/multiUsersOperation?";           //门锁设置双人或单人开锁模式
    public static final String SET_MANY_PEOPLE_LOCK_BLE =  "device/multiUsersOperationForBle?";           //门锁设置双人或单人开锁模式
    public static final String SAVE_PER_USER =   "device/allocationPermissionsManyUsers";   //教师master设置双人门锁权限
    public static final String ENTERPRISEL_INFORMATION =   "company/updateUserCompanyInfo?";         //用户企业信息修改
    public static final String ENTERPRISE_APPLY =   "companyApply/updateUserCompanyApply?";             //企业申请修改
    public static final String ENTERPRISE_APPLY_DELETE=  "companyApply/removeUserCompanyApplyById?";             //企业申请删除
    public static final String ENTERPRISE_TRANSFER=  "company/transferOfEnterprise?";           //企业转让
    public static final String REMOVE_COMPANY=  "company/removeCompany";           //删除企业
    public static final String LOCK_SET =   "user/userUnlock?";   //门锁设置
    public static final String LOCK_INFORMATION =   "user/listDeviceEquipmentGrantor?";   //门锁信息
    public static final String LOCK_RECORD =  "user/listFindDeviceEquipmentOperateLog?";          //门锁操作记录
    public static final String FINDPWD_EMAIL =  "company/userCompanyEmailExists";               //找回密码邮箱验证
    public static final String FINDPWD_PHONE =  "user/getFindPhone?";               //找回密码
    public static final String FINDPWDTYPE =  "user/updatePassword?";            //修改密码
    /**
     * Unlike most paths in this class, this one has no user/ or device/ prefix, so it resolves
     * under the download/ route of the same base.
     */
    public static final String UPDATE_VERSION=  "download/downloadAPK";        //版本信息
    public static final String FINDPWD_EMAIL_TYPE =  "user/userCompanyForgetPWD?";        //找回企业邮箱验证
    public static final String CONFIRM_DATA_STATUS =  "user/confirmDataStatus";        //私有——公共数据开关状态确认


    /**
     * The entries from here down to GET_PLACE_LOC are dictionary and type routes. None of them end
     * in "?", so parameters have to be attached separately.
     */
    public static final String ENTERPRISE_TYPE =   "baseEnterpriseType/listBaseEnterpriseType";   //企业信息类别（数据字典）

    public static final String GET_TYPE_LIST =   "itemType/getTypeList";   //获取类型列表
    public static final String ADD_TYPE_LIST =   "itemType/addTypeByPlace";   //添加类型
    public static final String DEL_TYPE_LIST =   "itemType/delType";   //删除类型
    public static final String UPDATE_TYPE_LIST =   "itemType/updateType";   //修改类型列表

    public static final String GET_PLACE_LOC =   "placeItemLoc/getPlaceLocList";   //获取所有区域的位置列表（包括区域下位置网篮下的位置列表）

    public static final String SAVE_USER_PLACE_APPLY=   "user/saveUserPlaceApply";   //用户申请场所
    public static final String UPDATE_USER_PLACE_APPLY =   "companyApply/updateUserPlaceApply";   //修改状态
    public static final String FIND_PLACE =   "companyApply/findPlaceByCodeAndName";   //根据编码和名称查询场所
    public static final String UPDATE_PLACE_LOGO =   "userFamily/updatePlaceLogo";   //修改场所Logo
    public static final String SAVE_FAMILY_MEMBER =   "userFamily/saveUserUsersFamily";   //绑定用户场所
    public static final String REMOVE_FAMILY_MEMBER =   "userFamily/removeUser";   //删除场所成员
    public static final String GET_FAMILY =   "userFamily/findFamilyByUserId";   //查询场所信息（场所信息）
    public static final String FIND_FAMILY_MEMBER =   "userFamily/findUsersFamilyByFamilyCode";   //获取场所成员
    public static final String SET_ENTERPRISE_TYPE =   "company/updateUserCompany";   //企业类别设置
    public static final String SCAN_DEVICE =  "device/scanDeviceCode?";              //查看二维码是否存在能否添加
    public static final String SAVE_FAMILY =   "userFamily/saveFamily";   //保存场所
    public static final String FIND_FAMILY_BY_CODE =   "userFamily/findFamilyInfoByCode";   //获取一个场所
    public static final String UPDATE_FAMILY =   "userFamily/updateFamily";   //更新场所
    public static final String DELETE_FAMILY =   "userFamily/deleteFamilyByFamilyCode";   //删除场所
    /**
     * FIND_USER_BY_OID and SAVE_USER_BY_OID form a lookup and store pair for the same openid field
     * on the user record.
     */
    public static final String FIND_USER_BY_OID =   "user/findUserByOpenId";   //通过微信openid获取一个用户信息
    public static final String SAVE_USER_BY_OID =   "user/saveOpenIdAndUserInfo";   //保存微信open_id到用户表
    public static final String GET_QRCODE =   "userFamily/getQRCode";   //查询设备二维码
    public static final String GET_PRESONAL_HOME =   "user/getFindOneAndListFindDevice?";   //获取主页，普通用户
    public static final String GET_AUTHORIZEDLOG=   "device/getAuthorizedLog";   //查找当前设备的授权记录
    public static final String DEL_AUTHORIZEDLOG=   "device/delAuthorizedLog";   //授权日志删除或清空全部接口


    //OTA升级
    public static final String GET_NEW=   "user/checkChangeStatus";   //检查门锁是否有新固件
    public static final String GET_LIST=   "user/getFirmwareList";   //OTA固件列表
    /**
     * The three OTA paths are independent strings. Nothing in this class ties them to an order, so
     * any check, list and download sequence is kept by their callers.
     */
    public static final String GET_UPDATE_BIN=   "user/getUpgradeBinByDeviceCodeAndUserId";   //获取固件下载地址

    //注销
    public static final String USER_MESSAGE =   "log/findLogInfo?";      //查询用户信息
    public static final String USER_MESSAGE_BLE =   "log/findLogInfoForBle?";      //查询用户信息
    public static final String UPDATE_USER =   "user/unsubscribeForBle?";      //注销
    /**
     * Sits next to UPDATE_USER in the logout group, and its comment says it is sent after logout.
     * That order is up to the caller, since these are only path strings.
     */
    public static final String DELETE_USER =   "user/deleteMember?";      //删除用户（注销后发送）
    public static final String REMOVE_MEMBER =   "user/removeMember";      //移除成员
    public static final String USER_LOCK =   "device/findDeviceEquipmentMember?";      //查询当前登录用户的所有门锁成员(管理员除外)
    public static final String USER_UPDATE_MEMBER =   "user/updateMember?";   //更新门锁成员，修改权限、删除成员
    public static final String EXIT_ENTERPRISE =   "company/outOfBusiness?";         //企业注销
    public static final String EXIT_ENTERPRISE2 =   "user/outOfBusinessForBle";         //企业注销

    public static final String BIND_LOCK =   "device/bindESP32AndFB";      //APP根据ulockname查询门锁Mac
    public static final String SAVE_LOCK_TIME =   "user/saveLockTime";     //保存锁定时间
    public static final String TRABSFER_LOCK =   "user/transferOfEquipment?";      //门锁转移
    /**
     * A separate route from TRABSFER_LOCK above, ending in VerifyForBle, so choosing it instead of
     * the plain transfer changes which server check runs.
     */
    public static final String NEW_TRABSFER_LOCK =   "user/transferOfEquipmentVerifyForBle?";      //新增门锁转移（验证人数是否已超出）

    public static final String GET_USER_FINGERPRINT =   "user/listFindFingerprint?";    //指纹列表
    public static final String GET_USER =   "user/getMember?";      //查询用户（添加成员）
    public static final String ROOM_LIST =   "userLocation/findDeviceInfo?";      //房间列表(已添加门锁的房间)
    /**
     * ROOM_LIST and ROOM_lOCK_LIST end in the same findDeviceInfo method but start with different
     * prefixes, so each reaches a different controller.
     */
    public static final String ROOM_lOCK_LIST =   "deviceLocation/findDeviceInfo?";      //具备位置属性的门锁列表信息
    public static final String ROOM_LABLE =   "baseLocation/listBaseLocation?";      //房间标签列表
    public static final String NEW_MAIN_INFORMATION3d1 =   "userLocation/findDeviceAndLocation?";      //改版缺省图主页
    public static final String NEW_ROOM =   "userLocation/createRoom?";      //新建房间
    public static final String NEW_LIST_MSG =   "user/viewPushMessagesLimit?";      //查看（分页）推送消息
    public static final String DELETE_ROOMS =   "userLocation/batchRemove?";      //批量删除房间
    public static final String MODIFY_ROOM =   "userLocation/updRoom?";   //修改房间
    public static final String LIST_MSG =   "user/viewPushMessages?";      //查看推送消息
    public static final String UPDATE_NAME =   "department/updDepartmentTrueName";      //修改名称
    /**
     * Same route as OPINION, without the "?". Here parameters cannot be appended by plain
     * concatenation.
     */
    public static final String POST_FEEDBACK =   "user/feedback";      //用户反馈
    public static final String FIND_FEEDBACK =   "user/findFeedbackByUserId";    //查看指定用户的反馈
    public static final String FIND_FEEDBACK_COMMON =   "user/findFeedbackCommon";    //查看通用的反馈

    public static final String DEVICE_DATA_REPORT = "user/deviceDataReport";     //设备数据上报
    public static final String DEVICE_RECORD_REPORT = "user/deviceRecordReport";     //设备记录上报
    public static final String FIND_SCHEDULE = "device/findScheduleByDeviceCode";     //根据设备编码查询日程
    public static final String FIND_DATA_REPORT = "user/findDataByDeviceCode";     //根据设备编码查询上报数据
    /***************************语音备忘录*****************************************/
    public static final String ADD_NEW_ITEM = "placeItem/addNewItem";     //添加备忘录
    public static final String FIND_ITEMS_BY_PAGE = "placeItem/findItemsByPage";     //获取备忘录列表
    public static final String FIND_ITEM_BY_NAME = "placeItem/findPlaceItemByName";     //获取备忘录详情
    /**
     * DELETE_ITEM and DEL_ITEM below hold identical text, so both reach the same route.
     * DELETE_ITEMS uses the separate delByIds path.
     */
    public static final String DELETE_ITEM = "placeItem/delItemById";     //根据id删除item（单选，多选）
    public static final String DELETE_ITEMS = "placeItem/delByIds";     //根据id删除item（单选，多选）
    public static final String FIND_CF_Location = "userLocation/findCompanyOrFamilyAndLocation";     //获取企业和家庭位置信息
    /**
     * Unrelated to FIND_BY_KW2 in the enterprise section. That one uses the deviceStorageItems/
     * prefix and a different method, despite the similar name.
     */
    public static final String FIND_BY_KW = "user/findByKeyWord";     //通过keyWord查询用户关联的企业列表
    public static final String DEL_ITEM = "placeItem/delItemById";     //根据id删除item
    /**
     * Not the same route as UPDATE_ITEM_NUM further down. This one is under placeItem/, and the
     * other is under deviceStorageItems/.
     */
    public static final String UPDATE_ITEM_NUM2 = "placeItem/updateItemNum";     //更新物品数量(如果为零，就删除用户关联数量，如果不为零，就更新关联表的用户数量)
    public static final String UPDATE_ITEM_INFO = "placeItem/updateItemInfo";     //修改备忘录内容
    public static final String FIND_ITEM_BY_KEYWORD = "placeItem/findItemsByKeyword";     //搜索
    public static final String UPGRADE_CLOUD_FINGERPRINT = "userFingerprintCloud/upgradeCloudFp";     //升级云指纹
    public static final String GET_ITEM_BY_ID = "placeItem/getItemInfoById";     //获取备忘录详情
    public static final String GET_SCENCE_LIST = "user/placeList";     //获取场所列表
    public static final String SCAN_ADD_SCENCE = "company/scanCodeToSavePlace";     //扫描场所二维码直接添加场所
    public static final String APPLY = "itemApplyRecord/apply";     //申请领取或放回物品
    public static final String APPROVE = "itemApplyRecord/checkApplyRecord";     //审批领取或放回物品
    public static final String APPLY_DETAIL = "itemApplyRecord/applyInfoByRecordId";     //领取放回物品详情
    public static final String RECORDA_LIST = "itemLog/findLogByPlaceCode";     //根据场所查物品记录
    public static final String ANA_PLACE_ITEM = "placeItem/analyseSentence";     //场所物品语音识别后分词查询
    /**
     * ANA_PLACE_ITEM and ANALYSE_SENTENCE share the analyseSentence method and the same comment
     * but use the placeItem/ and deviceStorageItems/ prefixes, so they are different routes.
     */
    public static final String ANALYSE_SENTENCE = "deviceStorageItems/analyseSentence";     //场所物品语音识别后分词查询
    public static final String APPLY_LIST = "itemApplyRecord/applyList";     //根据申请人查申请记录
    public static final String UPDATE_SCENCE_USER_NAME = "userFamily/updateTrueName";     //更新用户在场所中的姓名


    /**********************企业用户******************************************/
    public static final String ALL_DEPARTMENT =   "department/listUserDepartment?";   //获取所有部门
    /**
     * Sits among routes that end in "?" but has none itself, so its parameters are not appended
     * the same way.
     */
    public static final String ORGANIZATION= "organization/companyInfoAndEquipmentMaster";              //搜索部门和用户
    public static final String DEPARTMENT_USER =   "department/departmentUser?";   //获取部门所属用户
    public static final String ADD_DEPARTMENT =   "department/addDepartment?";   //创建部门
    public static final String UPDATE_ADMIN_NAME =   "company/updateAdminName";   //修改企业管理员姓名
    public static final String UPDATE_COMPANY_NAME =   "company/updateCompanyName";   //修改企业名称
    public static final String MODIFY_DEPARTMENT =   "department/updaeDepartment?";   //修改部门名称
    public static final String DELETE_DEPARTMENT =   "department/delete?";   //删除部门
    public static final String ADD_USER_DEPARTMENT =   "user/addMembers?";   //企业下添加用户授权
    public static final String ALL_EQUIPMENT =   "device/queryEquipment?";   //获取所有设备
    /**
     * From here down to UPDATE_ITEM_NUM, every path is under the deviceStorageItems/ prefix, and
     * none end in "?".
     */
    public static final String GET_INFO_BY_ID =   "deviceStorageItems/getInfoById";   //获取详情
    public static final String FIND_ARTICLE =   "deviceStorageItems/findByDeviceCode2";   //获取物品列表
    public static final String FIND_BY_KW2 =   "deviceStorageItems/findItemByDeviceCodeAndContent";   //搜索机柜物品
    public static final String ADD_ARTICLE =   "deviceStorageItems/add2";   //添加物品
    public static final String UPDATE_ARTICLE =   "deviceStorageItems/update2";   //更新物品
    public static final String DELETE_ARTICLE =   "deviceStorageItems/deletes";   //删除物品
    public static final String FIND_ARTICLE_TYPE =   "deviceStorageItems/findItemTypeByDeviceCode";   //获取物品类型列表
    public static final String ADD_ARTICLE_TYPE =   "deviceStorageItems/addItemTypeByDeviceCode";   //添加物品类型
    public static final String DELETE_ARTICLE_TYPE =   "deviceStorageItems/delItemTypeByIds";   //删除物品类型
    public static final String UPDATE_ARTICLE_TYPE =   "deviceStorageItems/updateItemTypeById";   //修改物品类型
    public static final String FIND_ARTICLE_LOC =   "deviceStorageItems/findItemLocationByDeviceCode";   //获取物品位置列表
    public static final String ADD_ARTICLE_LOC =   "deviceStorageItems/addItemLocationByDeviceCode";   //添加物品位置
    public static final String DELETE_ARTICLE_LOC =   "deviceStorageItems/delItemLocationByIds";   //删除物品位置
    public static final String UPDATE_ARTICLE_LOC =   "deviceStorageItems/updateItemLocationById";   //修改物品位置
    public static final String UPDATE_ITEM_PERMISSION =   "deviceStorageItems/updateItemPermission";   //修改物品组权限
    public static final String UPDATE_ITEM_NUM =   "deviceStorageItems/updateItemNum";   //更新物品数量
    public static final String HOMEPAGE_AD =   "owsHomePage/findByStatus";   //获取主页广告

    /**
     * Both payment paths end in "?", so the order parameters follow directly after the path when
     * the request address is built.
     */
    public static final String ALI_PREPAID = "alipay/order?";//调取支付宝

    public static final String WX_PREPAID = "oor/saveOmsOrderRecordWXTest?";//调取微信

}
