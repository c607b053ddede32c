package model;

/**
 * One app offered in the exit dialog, as read by Gson from the more_apps config.
 */
public class CrossPromoApp {

    public String appName;
    public String iconUrl;
    public String packageName;

    public String getName() {
        return appName;
    }

    public String getIcon() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
