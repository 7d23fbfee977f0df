package cn.jiguang.share.android.api;

/**
 * Stand-in for the JiGuang share SDK's ShareParams (no registry serves the SDK): what is shared.
 */
public class ShareParams {
    /**
     * These values are kept but never read, unlike the SDK, which shares them.
     */
    private int shareType;
    private String title;
    private String imageUrl;
    private String url;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
