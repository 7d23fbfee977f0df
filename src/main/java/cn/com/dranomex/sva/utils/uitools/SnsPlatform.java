/*
 * Plain data holder with public fields that ShareBoard.createSnsPlatform fills; toString lists the
 * three fields.
 */
package cn.com.dranomex.sva.utils.uitools;

/**
 * A share target as the share board shows it: its label, the share platform's name and its icon
 * (by drawable name).
 */
public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;

    @Override
    public String toString() {
        return "SnsPlatform{" + mShowWord + ", " + mKeyword + ", " + mIcon + "}";
    }
}
