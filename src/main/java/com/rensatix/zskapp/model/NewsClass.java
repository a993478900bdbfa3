package com.rensatix.zskapp.model;

/**
 * Column ids are public static and not final, so any assignment at runtime changes the id for
 * every later reader in the process.
 */
public class NewsClass {
	public static String tzgg = "817875941758"; //通知公告栏目id
	public static String bbxx = "373820987308"; //版本信息栏目id
	public static String wycy = "299464352322"; //文艺创优栏目id
	public static String cyzc = "423457458724"; //创业之窗栏目id
	public static String cyxm = "853323161135"; //创业项目栏目id
	public static String cypx = "907363625047"; //创业培训栏目id
	public static String cyfw = "816305869401"; //创业服务栏目id
	public static String fwjg = "310737789360"; //服务机构栏目id
	public static String fwxm = "219084663027"; //服务项目栏目id
	public static String zjdw = "814207025121"; //再就业单位栏目id
	public static String xedk = "599741297825"; //小额担保贷款栏目id
	public static String cyjz = "516599048934"; //创业业界精英栏目id
	public static String cydt = "101875573162"; //创业达人栏目id
	public static String ddpxjg = "647692338342"; //定点培训机构栏目id
	public static String pxjg = "409986586972"; //培训机构栏目id
	public static String ggjy = "261844260306"; //公共就业服务栏目id
	public static String gwyhsydw = "264147995435"; //公务员和事业单位
	public static String ldwq = "364662861684"; //劳动维权
	public static String bslc_zh = "343198965687"; //办事流程 - 综合
	/**
	 * Same id as ggjy, so both names load the same column. Changing one does not change the other.
	 */
	public static String bslc_ggjy = "261844260306"; //办事流程 - 公共就业服务
	public static String bslc_rsrc = "707976682079"; //办事流程 - 人事人才
	public static String bslc_shbx = "893980451164"; //办事流程 - 社会保险
	public static String ggjy_ksxx = "837424913912"; //考试信息
	/**
	 * Same id as ddpxjg. The two names must be kept in step by hand.
	 */
	public static String ggjy_pxjg = "647692338342"; //培训机构
	public static String ggjy_pxxx = "837076788192"; //培训信息
	public static String ldgx = "692999271956"; //劳动关系
	/**
	 * Unlike the other entries, this is the literal "zph" and not a numeric id, so code must not
	 * assume every value is a number.
	 */
	public static String zph = "zph"; //招聘会
}
