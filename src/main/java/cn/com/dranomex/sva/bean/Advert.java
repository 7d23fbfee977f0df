/*
 * Holds one carousel entry read from JSON: a title, the picture's address and the page it opens.
 * It has only getters, so the parser fills the private fields directly.
 */
package cn.com.dranomex.sva.bean;

/**
 * One picture of the home carousel (survey/getTopAds, read by Gson); notice_url is the page
 * the picture opens, and an empty one opens nothing.
 */
public class Advert {
    private String title;
    private String img_url;
    private String notice_url;

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getNotice_url() {
        return notice_url;
    }
}
