/*
 * Holds the byte and int constants exchanged with the device SDK: magnetic-read status values,
 * card-search type masks, IC slot numbers, RF type flags, printer modes and paper kinds, padding
 * formats, connection kinds, LED masks and magnetic track length limits. The class has no state or
 * behavior. Callers compare against these values, and the groups built from single bits can be
 * combined with OR.
 */
package com.fentavel.sdk;

/**
 * 
 * @ClassName SdkData
 */
public class SdkData {

	/*磁头寻卡情况返回值*/
	public static final byte SDK_MAG_READ_OK = 0x00;//成功读到磁道数据	
	/**
	 * Status values count up from 0x00 one at a time, so they are compared for equality and not
	 * tested as bit flags.
	 */
	public static final byte SDK_MAG_LRC_ERROR = 0x01;//读到磁道数据校验错误
	public static final byte SDK_MAG_NO_DATA = 0x02;//读磁头无数据
	public static final byte SDK_MAG_NO_STRIPE = 0x03;//磁头已开启但三个磁道都无磁条	
	public static final byte SDK_MAG_NON_SPECIFIC_ERROR = 0x04;//其它未知错误	
	public static final byte SDK_MAG_PARITY_ERROR = 0x05;//读到磁道数据奇偶校验错误
	public static final byte SDK_MAG_READ_ERROR= 0x06;  //通讯错误
	
	/*寻卡操作寻卡类型参数值*/
	public static final byte SDK_IC = 0x01; //S50/S70 A卡 CPU卡 B卡
	/**
	 * IC, RF and magnetic search each own one bit (0x01, 0x02, 0x04), so every combined search
	 * type below is an OR of these.
	 */
	public static final byte SDK_RF = 0x02; //M102\M303\F215\N24G\S2\EM4305\AT88RF020 超高频卡等
	public static final byte SDK_MAG = 0x04;
	/**
	 * For example, 0x06 = SDK_RF 0x02 | SDK_MAG 0x04; likewise 0x03 = IC|RF, 0x07 = all three and
	 * 0x05 = IC|MAG.
	 */
	public static final byte SDK_RF_MAG = 0x06;
	public static final byte SDK_IC_RF = 0x03;
	public static final byte SDK_IC_RF_MAG = 0x07;
	public static final byte SDK_IC_MAG = 0x05;
	
	/*寻CPU卡/IC卡卡槽下电*/
	public static final byte SDK_IC_USERCARD = 0x00; //IC用户卡卡座
	public static final byte SDK_IC_SAM1 = 0x1;	//IC SAM1座 
	public static final byte SDK_IC_SAM2 = 0x2;	//IC SAM2座 
	public static final byte SDK_IC_SAM3 = 0x3;	//IC SAM3座 
	public static final byte SDK_IC_SAM4 = 0x4;	//IC SAM4座 

	/*寻RF类型*/
	public static final byte RF_TYPE_A = 0x01;
	public static final byte RF_TYPE_B = 0x02;// B 包含寻B卡和15692（ISO15693）
	/**
	 * Each RF type occupies a distinct bit from 0x01 to 0x20, so any of them can be ORed together
	 * without overlap.
	 */
	public static final byte RF_TYPE_MEMORY_A = 0x04;
	public static final byte RF_TYPE_N24G = 0x10;
	public static final byte RF_TYPE_FELICA = 0x08;
	public static final byte RF_TYPE_MEMORY_B = 0x20;//超高频卡类型
	
	/*打印模式*/
	public static final byte PRN_MODE_NORMAL = 0x00;
	public static final byte PRN_MODE_DBWIDTH = 0x01;
	public static final byte PRN_MODE_DBHEIGHT = 0x02;
	public static final byte PRN_MODE_DBBOTH = 0x03;
	/**
	 * Alignment values reuse 0x01 to 0x03 from the size modes, so a value alone does not say
	 * whether it is a size or an alignment.
	 */
	public static final byte PRN_MODE_LEFT = 0x01;
	public static final byte PRN_MODE_MIDDLE = 0x02;
	public static final byte PRN_MODE_RIGHT = 0x03;
	/*-打印设置-*/
	public static final byte THERMAL_PAPER = 0;
	public static final byte LABEL_PAPER = 1;
	/*加密算法*/
	public static final byte SDK_PAD_FORMAT_X98		= (byte)0; /*信息保护*/
	public static final byte SDK_PAD_FORMAT_X3_92	= (byte)1; /*电子现金*/
	
	public static final int BEEP_FREQUENCE			= 3000;//蜂鸣器频率Hz
	
	public static final byte SDK_CONNECT_SPI = 0x00;
	public static final byte SDK_CONNECT_COM = 0x01;
	public static final byte SDK_CONNECT_BLUETOOTH = 0x02;
	public static final byte SDK_CONNECT_USB = 0x03;
	public static final byte SDK_CONNECT_IIC = 0x05;



	/*指示灯类型*/ 
	public static final byte SDK_LED_ALL	= (byte)0x0F;
	/**
	 * SDK_LED_ALL 0x0F is the OR of the four single-colour bits 0x01, 0x02, 0x04 and 0x08.
	 */
	public static final byte SDK_LED_BLUE	= (byte)0x01;
	public static final byte SDK_LED_YELLOW = (byte)0x02;
	public static final byte SDK_LED_GREEN	= (byte)0x04;
	public static final byte SDK_LED_RED	= (byte)0x08;

	//各磁道最大最小长度
	public static final byte SDK_TRACK1_MAX_LEN		= (byte)79;/* 1道磁卡最大长度*/
	public static final byte SDK_TRACK1_MIN_LEN		= (byte)28;/* 1道磁卡最小长度*/
	public static final byte SDK_TRACK2_MAX_LEN		= (byte)40;/* 2道磁卡最大长度*/
	public static final byte SDK_TRACK2_MIN_LEN		= (byte)24;/* 2道磁卡最小长度*/
	/**
	 * Lengths are stored as signed bytes; the largest, 107, fits under the limit of 127, and any
	 * value above 127 would wrap negative.
	 */
	public static final byte SDK_TRACK3_MAX_LEN		= (byte)107;/*3道磁卡最大长度*/

}
