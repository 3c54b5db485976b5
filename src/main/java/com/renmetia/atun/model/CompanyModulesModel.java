/*
 * A plain holder for one home-grid module tile, filled through its setters.
 */
package com.renmetia.atun.model;

import android.graphics.drawable.Drawable;

/**
 * One tile of the home grid: its name, the module claim that enables it, its icon and badge count.
 */
public class CompanyModulesModel {
    private String moduleName;
    private String claimName;
    /**
     * Kept apart from claimName; nothing here derives one value from the other.
     */
    private boolean enabled;
    private Drawable moduleImage;
    /**
     * The badge number, zero by default and after clearNotification.
     */
    private int notificationCount;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getClaimName() {
        return claimName;
    }

    public void setClaimName(String claimName) {
        this.claimName = claimName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Drawable getModuleImage() {
        return moduleImage;
    }

    public void setModuleImage(Drawable moduleImage) {
        this.moduleImage = moduleImage;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNotifcationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void clearNotification() {
        this.notificationCount = 0;
    }
}
