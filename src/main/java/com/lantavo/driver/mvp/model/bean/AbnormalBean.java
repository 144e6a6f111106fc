/*
 * Serializable holder for one record with an id, name, type, description, creation text and a list
 * of image strings, read and written through plain getters and setters.
 */
package com.lantavo.driver.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

public class AbnormalBean implements Serializable {

    /**
     * Fields have package access, so classes in this package can read or change them without the
     * setters.
     */
    String id;
    String abnormalName;
    String abnormalType;
    String describe;
    String createon;
    List<String> images;

    public String getAbnormalName() {
        return abnormalName;
    }

    public String getAbnormalType() {
        return abnormalType;
    }

    public String getCreateon() {
        return createon;
    }

    public String getDescribe() {
        return describe;
    }

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public void setAbnormalName(String abnormalName) {
        this.abnormalName = abnormalName;
    }

    public void setAbnormalType(String abnormalType) {
        this.abnormalType = abnormalType;
    }

    public void setCreateon(String createon) {
        this.createon = createon;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the list reference as given; later changes made through that list show up in
     * getImages.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
