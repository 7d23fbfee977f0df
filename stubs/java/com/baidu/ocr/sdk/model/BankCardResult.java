package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu OCR SDK's BankCardResult (no registry serves the SDK): the fields read off
 * a bank card (here from the JSON in the QR code of the picture, keys named as the getters; the
 * card type is "Debit", "Credit" or "Unknown").
 */
public class BankCardResult {
    private final JSONObject fields;

    public BankCardResult(JSONObject fields) {
        this.fields = fields;
    }

    public String getBankCardNumber() {
        return fields.optString("bankCardNumber", null);
    }

    public String getBankName() {
        return fields.optString("bankName", null);
    }

    public String getBankCardType() {
        return fields.optString("bankCardType", "Unknown");
    }

    @Override
    public String toString() {
        return "BankCardResult" + fields;
    }
}
