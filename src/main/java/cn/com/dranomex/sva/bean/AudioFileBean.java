/*
 * Describes one recorded audio file by name, uid, family number, file path and type. Extending
 * LitePal's DataSupport lets an instance be written to the local database with the inherited
 * save(). No queries are defined in this class.
 */
package cn.com.dranomex.sva.bean;

import org.litepal.crud.DataSupport;

public class AudioFileBean extends DataSupport {
    private String name;
    private String uid;
    private String familyNumber;
    private String aduioFilePath;
    private String type;

    //用于显示信息
    public String toString(){
        // Each label is joined directly to its value and ends with a semicolon, for example
        // "namex;uid3;". Unset fields print as "null".
        return "name"+name+";uid"+uid+";familyNumber"+familyNumber+";aduioFilePath"+aduioFilePath+";type"+type+";";
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getFamilyNumber() {
        return familyNumber;
    }
    public void setFamilyNumber(String familyNumber) {
        this.familyNumber = familyNumber;
    }
    public String getAduioFilePath() {
        return aduioFilePath;
    }
    public void setAduioFilePath(String aduioFilePath) {
        this.aduioFilePath = aduioFilePath;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

}
