/*
 * Wraps the advert list. ls stays null when the JSON has no such key.
 */
package cn.com.dranomex.sva.bean;

import java.util.List;

/**
 * The data of survey/getTopAds as Gson reads it: the adverts under "ls".
 */
public class AdvertOutEntity {
    private List<Advert> ls;

    public List<Advert> getLs() {
        return ls;
    }
}
