/*
 * Holds one material type record from a SOAP reply as four strings. Each string can be read or
 * replaced through getters and setters.
 */
package com.garrinor.edgeplus.model;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class MaterialTypeModel implements Serializable {
    String TypeName,MaterialType,TypeCode,STATUS;

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getMaterialType() {
        return MaterialType;
    }

    public void setMaterialType(String materialType) {
        MaterialType = materialType;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }



    /**
     * This is the only constructor, so every instance starts from a SOAP object carrying
     * TYPE_NAME, MATERIAL_TYPE, TYPE_CODE and STATUS. Unlike the lead models, the values are not
     * trimmed.
     */
    public MaterialTypeModel(SoapObject detailObj) {
        this.TypeName = detailObj.getProperty("TYPE_NAME").toString();
        this.MaterialType = detailObj.getProperty("MATERIAL_TYPE").toString();
        this.TypeCode = detailObj.getProperty("TYPE_CODE").toString();
        this.STATUS = detailObj.getProperty("STATUS").toString();
    }
}
