/*
 * Collects the integer codes returned by SDK calls. SDK_OK is zero and failures are negative,
 * grouped by module: generic codes from -1001 to -1004, magnetic head from -1100, IC and memory
 * cards from -1200, RF from -1300, printer from -1400 and PIN pad from -1500. Signature and
 * install results form their own small sets outside this scheme. Several names share one value, so
 * comparing against a value cannot tell those names apart.
 */
package com.fentavel.sdk;

/**
 * 
* @ClassName SdkResult  
* @Description 返回错误码封装
*
 */
public class SdkResult {
	/*错误码*/
	public static final int SDK_OK                    = (0);    /*操作成功*/
	
	/*内置处理返回码*/	
	public static final int SDK_ERROR                 = (-1001);/*设备操作错误*/          
	public static final int SDK_PARAMERR              = (-1002);/*参数错误*/            
	public static final int SDK_TIMEOUT               = (-1003);/*超时退出*/            
	public static final int SDK_RECV_DATA_ERROR       = (-1004);/*接收到的数据有误*/  
	
	/**
	 * Signature codes -2 and -3 lie far above the -1000 range, so they do not overlap any module
	 * code.
	 */
	public static final int SDK_NO_SIGNATURE = -2;/*未签名*/
	public static final int SDK_SIGNATURE_ERROR  = -3;/*签名失败*/
	
	/*安装返回码*/
	public static final int SDK_INSTALL_SUCCESS = 0;/*安装成功*/
	/**
	 * Install codes do not follow the rule that negative means failure. SDK_INSTALLING is a
	 * positive 1, SDK_INSTALL_NONE is 1000, and SDK_INSTALL_SUCCESS has the same value, 0, as
	 * SDK_OK.
	 */
	public static final int SDK_INSTALLING = 1;/*正在安装*/
	public static final int SDK_INSTALL_ERROR = -1;/*安装失败*/	
	public static final int SDK_INSTALL_NONE = 1000;/*未安装*/


	/* ================= 磁头操作错误码 ================= */
	public static final int SDK_MAG_BASE_ERR          = (-1100);/*磁头操作失败*/
	/**
	 * Each module code is its base plus a small offset: here -1100 - 1 = -1101, continuing down to
	 * -1103.
	 */
	public static final int SDK_MAG_ERROR             = (-1101);/*读取磁卡失败,无磁卡*/
	public static final int SDK_MAG_PARAM_ERROR       = (-1102);/*磁头参数错误*/
    public static final int SDK_MAG_NO_BRUSH		  = (-1103);/*未刷卡*/
	
	
	/* ================= SLE4428 卡操作错误码======================= */
	public static final int SDK_SLE4428_BASE_ERR      = (-1200);/*SLE4428 卡操作失败*/
	public static final int SDK_SLE4428_ERROR         = (-1201);/*SLE4428 卡操作失败*/
	public static final int SDK_SLE4428_PARAM_ERROR   = (-1202);/*SLE4428 参数错误*/
	public static final int SDK_SLE4428_NO_CARD       = (-1203);/*SLE4428 卡复位失败,无卡*/
	/* ================= SLE4442 卡操作错误码 ====================== */
	public static final int SDK_SLE4442_BASE_ERR      = (-1200);/*SLE4442 卡操作失败*/
	/**
	 * SLE4442 codes reuse -1200 to -1203 exactly as the SLE4428 and SDK_ICC groups do, so a
	 * returned -1203 reads as no card for any of them.
	 */
	public static final int SDK_SLE4442_ERROR         = (-1201);/*SLE4442 卡操作失败*/
	public static final int SDK_SLE4442_PARAM_ERROR   = (-1202);/*SLE4442 参数错误*/
	public static final int SDK_SLE4442_NO_CARD       = (-1203);/*SLE4442 卡复位失败,无卡*/
	/**
	 * Write failure, address/data mismatch and key-change failure all return -1369, as does
	 * SDK_SLE4428_WRITE_ERR, so these cannot be told apart by value.
	 */
	public static final int SDK_SLE4442_WRITE_ERR     = (-1369);/*SLE4442 写卡失败*/
	public static final int SDK_SLE4442_ADDR_DATA_DIFF_ERR = (-1369);/*SLE4442 写卡失败*/
	public static final int SDK_SLE4442_CHANGE_KEY_ERR= (-1369);/*SLE4442 修改密码失败*/
	
	/**
	 * These card-specific codes fall in the -1300 hundred that the RF block also uses, so the
	 * hundreds digit alone does not identify the module.
	 */
	public static final int SDK_SLE4442_DETECT_ERR    = (-1376);/*SLE4442 卡检测失败*/
	public static final int SDK_SLE4442_KEY_ERR		= (-1377);/*SLE4442 卡密码校验失败,密码错误*/
	public static final int SDK_SLE4442_KEY_NO_COUNT		= (-1378);/*SLE4442 卡密码校验失败,已无重试次数*/
	 
	/*======SLE4428 错误码========*/
	public static final int SDK_SLE4428_WRITE_ERR = (-1369);/*写入失败*/
	public static final int SDK_SLE4428_WRITE_PRO_ERR = (-1370);/*写保护区错误*/
	public static final int SDK_SLE4428_DETECT_ERR 	= (-1379);  /*SLE4428 卡检测失败*/
	public static final int SDK_SLE4428_KEY_ERR   	= (-1380);   /*密码错误*/
	public static final int SDK_SLE4428_KEY_NO_COUNT  	= (-1381);	/*无重试次数*/
	public static final int SDK_SLE4428_CHANGE_KEY_ERR		= (-1382);/*SLE4428 修改密码失败*/
	
	/* ================= 密码键盘错误码 ================= */
	public static final int SDK_PAD_BASE_ERR          = (-1500);/*密码键盘操作失败*/
	/**
	 * Pad codes are declared out of numeric order. By value they run from -1510 (NOPIN) to -1517,
	 * and nothing is defined between the -1500 base and -1510.
	 */
	public static final int SDK_PAD_ERR_CANCEL          = (-1511);/*密码键盘输入取消*/
	public static final int SDK_PAD_ERR_TIMEOUT          = (-1512);/*密码键盘输入超时*/
	public static final int SDK_PAD_ERR_NOPIN          = (-1510);/*密码键盘有未输完的密码*/
	public static final int SDK_PAD_ERR_NEED_WAIT          = (-1513);/*密钥规定时间没有使用*/
	public static final int SDK_PAD_ERR_DUPLI_KEY          = (-1514);/*密钥重复*/
	public static final int SDK_PAD_ERR_INVALID_INDEX          = (-1515);/*密钥INDEX大于保存的最大密钥数*/
	public static final int SDK_PAD_ERR_NOTSET_KEY          = (-1516);/*设备内未设置任何主密钥*/
	public static final int SDK_PAD_ERR_EXCEPTION          = (-1517);/*密钥异常*/
	
	public static final int SDK_ICC_BASE_ERR          = (-1200);/*IC卡操作失败*/
	public static final int SDK_ICC_ERROR             = (-1201);/*IC卡操作失败,一般为数据错误*/
	public static final int SDK_ICC_PARAM_ERROR       = (-1202);/*IC卡操作参数错误*/
	public static final int SDK_ICC_NO_CARD           = (-1203);/*IC卡复位失败,无卡*/
	/**
	 * -1204 to -1207 extend the shared -1200 block and have no SLE4428 or SLE4442 counterpart.
	 */
	public static final int SDK_ICC_NO_RESP           = (-1204);/*IC卡模块无响应*/
	public static final int SDK_ICC_COMM_ERR          = (-1205);/*IC卡通讯失败*/
	public static final int SDK_ICC_RESP_ERR          = (-1206);/*IC卡返回格式有错误*/
	public static final int SDK_ICC_NO_POWER_ON       = (-1207);/*IC卡有复位无下电*/
	/* ================= 打印模块错误码 ================= */
	public static final int SDK_PRN_BASE_ERR          = (-1400);/*打印模块操作失败*/
	public static final int SDK_PRN_ERROR             = (-1401);/*打印模块操作失败,打印时没纸*/
	public static final int SDK_PRN_PARAM_ERROR       = (-1402);/*打印参数错误*/
	public static final int SDK_PRN_STATUS_PAPEROUT   = (-1403);/*打印最后状态纸尽*/  
	public static final int SDK_PRN_STATUS_TOOHEAT    = (-1404);/*打印最后状态过热*/  
	public static final int SDK_PRN_STATUS_FAULT      = (-1405);/*打印最后状态错误(未装打印缓冲区或 打印电源开关未打开)*/
	public static final int SDK_PRN_STATUS_PRINTING   = (-1406);/*打印最后状态正在打印*/
	

	
	/* =================RF卡操作 错误码 =================*/
	public static final int SDK_RF_BASE_ERR           = (-1300);
	/**
	 * RF codes run consecutively from -1301 to -1307, just below the -1300 base.
	 */
	public static final int SDK_RF_ERROR              = (-1301);
	public static final int SDK_RF_PARAM_ERROR        = (-1302);
	public static final int SDK_RF_ERR_NOCARD         = (-1303);
	public static final int SDK_RF_ERR_CARD_CONFLICT  = (-1304);
	public static final int SDK_RF_TIME_OUT           = (-1305);
	public static final int SDK_RF_PROTOCOL_ERROR     = (-1306);
	public static final int SDK_RF_TRANSMISSION_ERROR = (-1307);

	
}
