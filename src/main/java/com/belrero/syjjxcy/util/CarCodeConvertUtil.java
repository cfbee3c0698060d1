/*
 * Translates between the Chinese labels held in the private constants and short string codes for
 * vehicle annual-inspection data, in both directions, for five categories: plate colour, vehicle
 * type, vehicle nature, drive/axle type and the traffic-police plate-type list. Each label-to-code
 * method calls equals on its argument, so a null label throws NullPointerException. Each
 * code-to-label method calls equals on the literal code, so a null code quietly yields "". Any
 * unmatched input returns the empty string rather than throwing, so callers must treat "" as not
 * found. Every member is static and nothing is ever modified, so there is no shared mutable state.
 */
package com.belrero.syjjxcy.util;

/**
 * The constants below are the only source of label text. Editing one changes both what its
 * label-to-code method accepts and what its code-to-label partner returns.
 */
public class CarCodeConvertUtil {
    /**
     * Plate-colour labels used by convertCarYearCheckByHPType and convertHPColorType. Those two
     * methods are mutually inverse for these six values, e.g. 蓝牌 -> "02" -> 蓝牌.
     */
    private static final String KCarYearCheckHPZLColorYellow = "黄牌";
    private static final String KCarYearCheckHPZLColorBlue = "蓝牌";
    private static final String KCarYearCheckHPZLColorBlack = "黑牌";
    private static final String KCarYearCheckHPZLColorLingZi = "领字牌";
    private static final String KCarYearCheckHPZLColorXueZi = "学字牌";
    private static final String KCarYearCheckHPZLColorJingPai = "警O牌";

    /**
     * Vehicle-type labels for convertCarYearCheckByCLLX and convertCLLX. 挂车 has the same text as
     * kCarType_GuaChe, yet it maps to "03" here but to "15" in convertToHPZL.
     */
    private static final String KCarYearCheckCarTypeLittleCar = "小型汽车";
    private static final String KCarYearCheckCarTypeBigCar = "大型汽车";
    private static final String KCarYearCheckCarTypeGuaCar = "挂车";
    private static final String KCarYearCheckCarTypeDangerousCar = "危险化学品运输车";

    /**
     * Vehicle-nature labels. They map to "01" through "11" in the order declared here.
     */
    private static final String KCarYearCheckCLXZTypeXiaoXingZaiKe = "小型载客";
    private static final String KCarYearCheckCLXZTypeXiaoXingZaiHuo = "小型载货(含专项作业车)";
    private static final String KCarYearCheckCLXZTypeXiaoXingXiaoChe = "小型校车";
    private static final String KCarYearCheckCLXZTypeZhongXingZaiKe = "中型载客";
    private static final String KCarYearCheckCLXZTypeZhongDaXingZaiKe = "大型载客";
    private static final String KCarYearCheckCLXZTypeZhongXingZaiHuo = "中型载货";
    private static final String KCarYearCheckCLXZTypeDaZhongXingZaiHuo = "重型载货";
    private static final String KCarYearCheckCLXZTypeZhuanYeZuoYeChe = "专项作业车";
    private static final String KCarYearCheckCLXZTypeDaXingXiaoChe = "大型校车";
    private static final String KCarYearCheckCLXZTypeDaWuGuiDianChe = "无轨电车";
    private static final String KCarYearCheckCLXZTypeDaBRT = "BRT客车";

    /**
     * Drive/axle labels. They map to single-digit codes "0" through "6" in declaration order, with
     * no leading zero.
     */
    private static final String KCarYearCheckDriveTypeFeiQuanShiSiQu = "非全时四驱(含两驱)";
    private static final String KCarYearCheckDriveTypeQuanShiSiQu = "全时四驱";
    private static final String KCarYearCheckDriveType2OrLess = "2轴及以下";
    private static final String KCarYearCheckDriveType3OrLess = "3轴及以下";
    private static final String KCarYearCheckDriveType3OrMore = "3轴及以上";
    private static final String KCarYearCheckDriveType4OrMore = "4轴及以上";
    private static final String KCarYearCheckDriveTypeSingleMoreThan15 = "单轴轴重超15吨";

    /**
     * Labels accepted only by convertToHPZL. Several include brackets that must match exactly,
     * e.g. "大型汽车(黄牌)" matches but "大型汽车" alone returns "".
     */
    private static final String kCarType_ShiGuanQiChe = "使馆汽车";
    private static final String kCarType_ShiGuanMoTuoChe = "使馆摩托车";
    private static final String kCarType_LingGuanQiChe = "领馆汽车";
    private static final String kCarType_LingGuanMoTuoChe = "领馆摩托车";
    private static final String kCarType_jingWaiQiChe = "境外汽车";
    private static final String kCarType_jingWaiMoTuoChe = "境外摩托车";
    private static final String kCarType_QaiJiQiChe = "外籍汽车(黑牌)";
    private static final String kCarType_TuoLaChe = "拖拉机";
    private static final String kCarType_GuaChe = "挂车";
    private static final String kCarType_NongYongChe = "农用运输车";
    private static final String kCarType_QiCheJingPai = "汽车警牌";
    private static final String kCarType_MoTuoJingPai = "摩托警牌";
    private static final String kCarType_QaiJiMoTuoChe = "外籍摩托车";
    private static final String kCarType_DaXingQiChe = "大型汽车(黄牌)";
    private static final String kCarType_XiaoXingQiChe = "小型汽车(蓝牌)";
    private static final String kCarType_SanLunChe = "三轮车";
    private static final String kCarType_ZiXingChe = "自行车";
    private static final String kCarType_JunPai = "军牌";
    private static final String kCarType_JiaoLianQiChe = "教练汽车";
    private static final String kCarType_JiaoLianMoTuoChe = "教练摩托车";
    private static final String kCarType_ShiYanQiChe = "试验汽车";
    private static final String kCarType_ShiYanMoTuoChe = "试验摩托车";
    private static final String kCarType_LinShiRuJingQiChe = "临时入境汽车";
    private static final String kCarType_LinShiRuJingMoTuoChe = "临时入境摩托车";
    private static final String kCarType_LinShiXingShiZheng = "临时行驶证";
    private static final String kCarType_ChuZuBiaoZhi = "出租标志";
    private static final String kCarType_QingBianMoTuoChe = "轻便摩托车";
    private static final String kCarType_23MoTuoChe = "两、三轮摩托车";

    //根据交警车型号牌种类获取车辆年检代码
    public static String convertCarYearCheckByHPType(String type) {
        // The result starts empty, so a label that falls through every branch returns "".
        String resultString = "";
        // type.equals is evaluated first, so a null type throws NullPointerException instead of
        // reaching the empty default.
        if (type.equals(KCarYearCheckHPZLColorBlue)) {
            resultString = "02";
        } else if (type.equals(KCarYearCheckHPZLColorYellow)) {
            resultString = "01";
        } else if (type.equals(KCarYearCheckHPZLColorLingZi)) {
            resultString = "04";
        } else if (type.equals(KCarYearCheckHPZLColorBlack)) {
            resultString = "06";
        } else if (type.equals(KCarYearCheckHPZLColorXueZi)) {
            resultString = "16";
        } else if (type.equals(KCarYearCheckHPZLColorJingPai)) {
            resultString = "23";
        }
        return resultString;
    }

    //获取号牌种类名字
    public static String convertHPColorType(String type) {
        String resultString = "";
        // Putting the literal first makes a null or unknown code return "" without throwing. Only
        // the six codes produced by convertCarYearCheckByHPType are recognised here.
        if ("02".equals(type)) {
            resultString = KCarYearCheckHPZLColorBlue;
        } else if ("01".equals(type)) {
            resultString = KCarYearCheckHPZLColorYellow;
        } else if ("04".equals(type)) {
            resultString = KCarYearCheckHPZLColorLingZi;
        } else if ("06".equals(type)) {
            resultString = KCarYearCheckHPZLColorBlack;
        } else if ("16".equals(type)) {
            resultString = KCarYearCheckHPZLColorXueZi;
        } else if ("23".equals(type)) {
            resultString = KCarYearCheckHPZLColorJingPai;
        }
        return resultString;
    }

    //根据车辆类型获取年检代码
    public static String convertCarYearCheckByCLLX(String cllxName) {
        String resultName = "";
        // The same null rule applies: a null cllxName throws, while an unknown name returns "".
        if (cllxName.equals(KCarYearCheckCarTypeLittleCar)) {
            resultName = "01";
        } else if (cllxName.equals(KCarYearCheckCarTypeBigCar)) {
            resultName = "02";
        } else if (cllxName.equals(KCarYearCheckCarTypeGuaCar)) {
            resultName = "03";
        } else if (cllxName.equals(KCarYearCheckCarTypeDangerousCar)) {
            resultName = "04";
        }
        return resultName;
    }

    //车辆的类型
    public static String convertCLLX(String cllxName) {
        String resultName = "";
        // This method inverts convertCarYearCheckByCLLX for "01" to "04"; e.g. "03" gives 挂车.
        if ("01".equals(cllxName)) {
            resultName = KCarYearCheckCarTypeLittleCar;
        } else if ("02".equals(cllxName)) {
            resultName = KCarYearCheckCarTypeBigCar;
        } else if ("03".equals(cllxName)) {
            resultName = KCarYearCheckCarTypeGuaCar;
        } else if ("04".equals(cllxName)) {
            resultName = KCarYearCheckCarTypeDangerousCar;
        }
        return resultName;
    }

    //根据车辆性质获取年检代码
    public static String convertCarYearCheckByCLXZ(String clxzName) {
        String resultName = "";
        // Matching is exact, so the bracketed 小型载货(含专项作业车) gives "02" while the plain 专项作业车 gives
        // "08". A label with full-width brackets would match neither and return "".
        if (clxzName.equals(KCarYearCheckCLXZTypeXiaoXingZaiKe)) {
            resultName = "01";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeXiaoXingZaiHuo)) {
            resultName = "02";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeXiaoXingXiaoChe)) {
            resultName = "03";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeZhongXingZaiKe)) {
            resultName = "04";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeZhongDaXingZaiKe)) {
            resultName = "05";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeZhongXingZaiHuo)) {
            resultName = "06";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeDaZhongXingZaiHuo)) {
            resultName = "07";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeZhuanYeZuoYeChe)) {
            resultName = "08";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeDaXingXiaoChe)) {
            resultName = "09";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeDaWuGuiDianChe)) {
            resultName = "10";
        } else if (clxzName.equals(KCarYearCheckCLXZTypeDaBRT)) {
            resultName = "11";
        }
        return resultName;
    }

    //车辆性质的名字
    public static String convertCLXZ(String clxzName) {
        String resultName = "";
        // This method inverts convertCarYearCheckByCLXZ; e.g. "05" gives 大型载客. Codes outside "01"
        // to "11", null included, give "".
        if ("01".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeXiaoXingZaiKe;
        } else if ("02".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeXiaoXingZaiHuo;
        } else if ("03".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeXiaoXingXiaoChe;
        } else if ("04".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeZhongXingZaiKe;
        } else if ("05".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeZhongDaXingZaiKe;
        } else if ("06".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeZhongXingZaiHuo;
        } else if ("07".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeDaZhongXingZaiHuo;
        } else if ("08".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeZhuanYeZuoYeChe;
        } else if ("09".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeDaXingXiaoChe;
        } else if ("10".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeDaWuGuiDianChe;
        } else if ("11".equals(clxzName)) {
            resultName = KCarYearCheckCLXZTypeDaBRT;
        }
        return resultName;
    }

    //根据驱动类型获取年检代码
    public static String convertCarYearCheckByDriveType(String driveType) {
        String resultName = "";
        // Codes here are one character with no padding, unlike the two-digit codes used by the
        // other categories.
        if (driveType.equals(KCarYearCheckDriveTypeFeiQuanShiSiQu)) {
            resultName = "0";
        } else if (driveType.equals(KCarYearCheckDriveTypeQuanShiSiQu)) {
            resultName = "1";
        } else if (driveType.equals(KCarYearCheckDriveType2OrLess)) {
            resultName = "2";
        } else if (driveType.equals(KCarYearCheckDriveType3OrLess)) {
            resultName = "3";
        } else if (driveType.equals(KCarYearCheckDriveType3OrMore)) {
            resultName = "4";
        } else if (driveType.equals(KCarYearCheckDriveType4OrMore)) {
            resultName = "5";
        } else if (driveType.equals(KCarYearCheckDriveTypeSingleMoreThan15)) {
            resultName = "6";
        }
        return resultName;
    }

    //驱动类型的名字
    public static String convertDriveType(String driveType) {
        String resultName = "";
        // Only the single-character form is accepted. For example, "4" gives 3轴及以上, but "04"
        // matches nothing and returns "".
        if ("0".equals(driveType)) {
            resultName = KCarYearCheckDriveTypeFeiQuanShiSiQu;
        } else if ("1".equals(driveType)) {
            resultName = KCarYearCheckDriveTypeQuanShiSiQu;
        } else if ("2".equals(driveType)) {
            resultName = KCarYearCheckDriveType2OrLess;
        } else if ("3".equals(driveType)) {
            resultName = KCarYearCheckDriveType3OrLess;
        } else if ("4".equals(driveType)) {
            resultName = KCarYearCheckDriveType3OrMore;
        } else if ("5".equals(driveType)) {
            resultName = KCarYearCheckDriveType4OrMore;
        } else if ("6".equals(driveType)) {
            resultName = KCarYearCheckDriveTypeSingleMoreThan15;
        }
        return resultName;
    }

    //交警车型号牌种类代码
    public static String convertToHP(String type) {
        String result = "";
        // This numbering is not the inverse of convertToHPZL. "01" and "02" agree in both, but
        // "07" gives 使馆车号牌 here, while convertToHPZL returns "07" for 两、三轮摩托车. Codes outside "01"
        // to "14" give "".
        if ("01".equals(type)) {
            result = "大型汽车号牌";
        } else if ("02".equals(type)) {
            result = "小型汽车号牌";
        } else if ("03".equals(type)) {
            result = "普通摩托车号牌";
        } else if ("04".equals(type)) {
            result = "轻便摩托车号牌";
        } else if ("05".equals(type)) {
            result = "低速车号牌";
        } else if ("06".equals(type)) {
            result = "挂车号牌";
        } else if ("07".equals(type)) {
            result = "使馆车号牌";
        } else if ("08".equals(type)) {
            result = "使馆摩托车号牌";
        } else if ("09".equals(type)) {
            result = "领馆汽车号牌";
        } else if ("10".equals(type)) {
            result = "领馆摩托车号牌";
        } else if ("11".equals(type)) {
            result = "教练车号牌";
        } else if ("12".equals(type)) {
            result = "教练摩托车号牌";
        } else if ("13".equals(type)) {
            result = "警用汽车号牌";
        } else if ("14".equals(type)) {
            result = "警用摩托车号牌";
        }
        return result;
    }

    //交警车型号牌种类名字
    public static String convertToHPZL(String type) {
        String result = "";
        // Codes are not assigned in branch order: 挂车 -> "15" comes before 农用运输车 -> "13", and 出租标志
        // -> "99". Because every label is distinct, reordering the branches would not change any
        // result. A null type throws NullPointerException.
        if (type.equals(kCarType_DaXingQiChe)) {
            result = "01";
        } else if (type.equals(kCarType_XiaoXingQiChe)) {
            result = "02";
        } else if (type.equals(kCarType_23MoTuoChe)) {
            result = "07";
        } else if (type.equals(kCarType_QingBianMoTuoChe)) {
            result = "08";
        } else if (type.equals(kCarType_GuaChe)) {
            result = "15";
        } else if (type.equals(kCarType_NongYongChe)) {
            result = "13";
        } else if (type.equals(kCarType_TuoLaChe)) {
            result = "14";
        } else if (type.equals(kCarType_QiCheJingPai)) {
            result = "23";
        } else if (type.equals(kCarType_MoTuoJingPai)) {
            result = "24";
        } else if (type.equals(kCarType_QaiJiQiChe)) {
            result = "06";
        } else if (type.equals(kCarType_QaiJiMoTuoChe)) {
            result = "12";
        } else if (type.equals(kCarType_jingWaiQiChe)) {//境外汽车
            result = "05";
        } else if (type.equals(kCarType_jingWaiMoTuoChe)) {
            result = "11";
        } else if (type.equals(kCarType_ShiGuanQiChe)) {
            result = "03";
        } else if (type.equals(kCarType_ShiGuanMoTuoChe)) {
            result = "09";
        } else if (type.equals(kCarType_LingGuanQiChe)) {
            result = "04";
        } else if (type.equals(kCarType_LingGuanMoTuoChe)) {
            result = "10";
        } else if (type.equals(kCarType_JiaoLianQiChe)) {
            result = "16";
        } else if (type.equals(kCarType_JiaoLianMoTuoChe)) {
            result = "17";
        } else if (type.equals(kCarType_ShiYanQiChe)) {
            result = "18";
        } else if (type.equals(kCarType_ShiYanMoTuoChe)) {
            result = "19";
        } else if (type.equals(kCarType_LinShiRuJingQiChe)) {
            result = "20";
        } else if (type.equals(kCarType_LinShiRuJingMoTuoChe)) {
            result = "21";
        } else if (type.equals(kCarType_LinShiXingShiZheng)) {
            result = "22";
        } else if (type.equals(kCarType_ChuZuBiaoZhi)) {
            result = "99";
        } else if (type.equals(kCarType_SanLunChe)) {
            result = "27";
        } else if (type.equals(kCarType_ZiXingChe)) {
            result = "26";
        } else if (type.equals(kCarType_JunPai)) {
            result = "25";
        }
        return result;
    }
}
