package cn.com.dranomex.sva.utils.uitools;

/**
 * A share target as the share board shows it: its label, the share platform's name, its icons (by
 * drawable name) and an index.
 */
public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public int mIndex;

    @Override
    public String toString() {
        return "SnsPlatform{" + mShowWord + ", " + mKeyword + ", " + mIcon + "}";
    }
}
