package cn.jiguang.share.android.api;

/**
 * Stand-in for the JiGuang share SDK's Platform (no registry serves the SDK): a platform that can be
 * shared to, known by its name, whose client app has the given package name.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 3;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    String getClientPackage() {
        return clientPackage;
    }
}
