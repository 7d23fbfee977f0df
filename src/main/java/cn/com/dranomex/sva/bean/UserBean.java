/*
 * Holds the user's id, number, nickname, phone, sex, balance, avatar and company. Its plain
 * getters and setters let it convert to and from JSON for the preferences and the server replies.
 */
package cn.com.dranomex.sva.bean;

/**
 * The logged-in user as user/login and user/getinfo send it; kept as JSON in the "config"
 * preferences.
 */
public class UserBean {
    /**
     * uid is numeric, unlike the text userNo.
     */
    private int uid;
    private String userNo;
    private String nickname;
    private String mobile;
    /**
     * 1 male, otherwise female.
     */
    private int sex;
    /**
     * balance is text, so it keeps the server's digits, such as "12.50", without float rounding.
     */
    private String balance;
    /**
     * avatar holds the picture's address as sent, not the image itself.
     */
    private String avatar;
    private String companyName;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
