/*
 * Collects app-wide constants as public static fields: database name, version, path and SQL,
 * server base addresses, category labels and numeric codes, period codes, home-page entry titles,
 * and an ethnic-group name list. None of the fields is final, so any code may reassign them.
 */
package com.rensatix.util;

public class SystemResource {
	/**
	 * Passed to SQLiteOpenHelper by DBHelper, whose onUpgrade does nothing, so raising it alters
	 * no table.
	 */
	public static int DATABASE_VERSION = 1;
	/**
	 * Run by DBHelper.onCreate when the database is first created.
	 */
	public static String SQL_CREATE_TONGXUNLU = "create table t_tongxunlu(id Integer primary key autoincrement,name varchar(20) not null,department varchar(30),phone varchar(11) not null)";
	/**
	 * The three placeholders bind name, department and phone in that order.
	 */
	public static String SQL_INSERT_TONGXUNLU="insert into t_tongxunlu(name,department,phone)values(?,?,?)";
	//数据库文件放置路径
	public static String DATABASE_PATH = "data/data/com.rensatix.zsrsapp/databases";
	//数据库名称
	public static String DATABASE_NAME = "zsrs.db";
	/**
	 * Computed once when the class loads, so later changes to DATABASE_PATH or DATABASE_NAME do
	 * not update it; DBHelper.copyDB writes the copied asset here.
	 */
	public static String databaseFilename = DATABASE_PATH + "/" + DATABASE_NAME;
	//问答库等标志
	public static String JIGOUKU_SECOND="机构库2";
	public static String JIGOUKU="机构库";
	public static String WENDAKU="问答库";
	public static String ZHENGCEKU="政策库";
	
	/**
	 * Names of ethnic groups, followed by entries for other and for foreign descent.
	 */
	public static String[] mzArray = { "汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族",
			"彝族", "壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族",
			"哈萨克族", "傣族", "黎族", "僳僳族", "佤族", "畲族", "\t高山族", "拉祜族", "水族", "东乡族",
			"纳西族", "景颇族", "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族",
			"毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族",
			"鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族",
			"门巴族", "珞巴族", "基诺族", "其他", "外国血统" };

	public static String URL1 = "http://203.0.113.2:10002/";
	public static String URL_QIUZHI = "http://203.0.113.1:10012/";
	//上传求职登记信息，图片等URL
	public static String URL_qzdj = "http://203.0.113.2:7778/";
	//用户登录，政策法规库搜索等URL
	public static String URL_LOGIN_SEARCH = "http://203.0.113.1:10004/";

	public static int CYDT = 392;
	public static int CYXM = 394;
	public static int CYPX = 440;
	public static int CYZC = 443;

	public static int KSXX = 200;
	public static int GKXX = 201;
	public static int CJCX = 202;

	public static int ZCGG = 250;
	public static int YWDT = 251;
	public static int XQDT = 252;
	public static int TZGG = 280;
	public static int PXJG = 281;
	

	/**
	 * Period choices numbered 1 to 7, from one week up to many years.
	 */
	public static int ONEWEEK = 1;
	public static int TWOWEEK = 2;
	public static int ONEMONTH = 3;
	public static int THREEMONTH = 4;
	public static int SIXMONTH = 5;
	public static int ONEYEAR = 6;
	public static int MANYYEAR = 7;

	/**
	 * 首页
	 */
	public static String XXGG = "信息公告";
	public static String YAOWEN = "要闻";
	public static String XIANQU = "县区";

	public static String TONGZHI = "通知";
	public static String ZHAOKAO = "招考";
	public static String ZHENGCE = "政策";
	public static String BSZQ = "办事专区";
	public static String WXFW = "五险服务";
	public static String LDWQ = "劳动维权";
	public static String WYQZ = "我要求职";
	public static String WYCY = "我要创业";
	public static String WYPX = "我要培训";
	public static String NWWD = "你问我答";
	public static String FWJG = "服务机构";
	public static String RSKS = "人事考试";
	public static String DACX = "档案查询";
	public static String RSY = "人社云";

	public static String SYSTEM_UPDATE = "点击系统更新";

	public static String FileContent;
}
