/*
 * Wraps the notice list. ls stays null when the JSON has no such key.
 */
package cn.com.dranomex.sva.bean;

import java.util.List;

/**
 * The data of survey/getnotices as Gson reads it: the notices under "ls".
 */
public class NoticeOutEntity {
    private List<Ls> ls;

    public List<Ls> getLs() {
        return ls;
    }
}
