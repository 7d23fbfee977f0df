/*
 * Holds three strings for one photo entry: a size, a bitmap value and a path. The no-argument
 * constructor leaves all three null, and the full constructor sets them together. The class has no
 * logic beyond its accessors.
 */
package cn.com.dranomex.sva.bean;

public class AllGridPhotoBean {
    private String photosize;
    private String bitmaptemp;
    private String path;

    public AllGridPhotoBean(){}

    public AllGridPhotoBean(String photosize, String bitmaptemp, String path) {
        super();
        this.photosize = photosize;
        this.bitmaptemp = bitmaptemp;
        this.path = path;
    }

    public String getPhotosize() {
        return photosize;
    }
    public void setPhotosize(String photosize) {
        this.photosize = photosize;
    }
    public String getBitmaptemp() {
        return bitmaptemp;
    }
    public void setBitmaptemp(String bitmaptemp) {
        this.bitmaptemp = bitmaptemp;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    /**
     * Labels and values are joined with no separator, so size "10", bitmap "x" and path "/a" print
     * as "photosize:10bitmaptemp:xpath:/a". Null fields print as "null".
     */
    public String toString(){
        return "photosize:"+photosize+"bitmaptemp:"+bitmaptemp+"path:"+path;

    }
}
