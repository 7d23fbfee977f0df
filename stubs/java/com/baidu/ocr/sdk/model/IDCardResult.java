package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu OCR SDK's IDCardResult (no registry serves the SDK): the fields read off an
 * identity card (here from the JSON in the QR code of the picture, keys named as the getters).
 */
public class IDCardResult {
    private final JSONObject fields;

    public IDCardResult(JSONObject fields) {
        this.fields = fields;
    }

    public String getName() {
        return fields.optString("name", null);
    }

    public String getIdNumber() {
        return fields.optString("idNumber", null);
    }

    public String getEthnic() {
        return fields.optString("ethnic", null);
    }

    public String getGender() {
        return fields.optString("gender", null);
    }

    public String getAddress() {
        return fields.optString("address", null);
    }

    public String getBirthday() {
        return fields.optString("birthday", null);
    }

    @Override
    public String toString() {
        return "IDCardResult" + fields;
    }
}
