/*
 * Nested JSON: the top object has data, which has ver, and getData is null if data is absent.
 */
package cn.com.dranomex.sva.bean;

/**
 * download/android.txt as Gson reads it: data.ver is the newest version code.
 */
public class ResultIn {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ver;

        public String getVer() {
            return ver;
        }
    }
}
