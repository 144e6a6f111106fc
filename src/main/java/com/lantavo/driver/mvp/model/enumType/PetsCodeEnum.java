/*
 * Maps the string codes of pet profile fields to enum constants, each carrying a Chinese display
 * label in desc. getByCode scans values() in declaration order and returns the first constant
 * whose code equals the argument.
 */
package com.lantavo.driver.mvp.model.enumType;

public enum PetsCodeEnum {

    gender("gender", "性别校验"),
    age("age", "年龄校验"),
    date("date", "日期校验"),
    weight("weight", "体重校验"),
    Neutering("Neutering", "绝育校验"),
    InformationImage("InformationImage", "图片"),
    InformationName("InformationName", "名称"),
    avatar("avatar", "头像"),
    nickname("nickname", "昵称"),
    species("species", "种类"),
    breeds("breeds", "品种"),
    vaccine_situation("vaccine_situation", "疫苗情况");

    private String code;

    private String desc;

    PetsCodeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * There is no "not found" result: an unknown code, a case variant such as "Gender", or null
     * (equals(null) is false) all fall through to breeds.
     */
    public static PetsCodeEnum getByCode(String code) {
        for (PetsCodeEnum pce : PetsCodeEnum.values()) {
            if (pce.getCode().equals(code)) {
                return pce;
            }
        }
        return breeds;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Enum constants are single shared instances, so these setters change the code or label
     * app-wide, including what later getByCode calls match.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
