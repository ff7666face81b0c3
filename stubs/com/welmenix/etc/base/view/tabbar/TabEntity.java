// Stand-in for the bottom tab bar library (FlycoTabLayout-style) that the app carried under its own package (not served).
package com.welmenix.etc.base.view.tabbar;

/** One tab: its title and its selected / unselected icons, as image files (downloaded) or as drawables. */
public class TabEntity {
    public String title;
    public String selectedIconPath;
    public String unselectedIconPath;
    public int selectedIconRes;
    public int unselectedIconRes;

    public TabEntity(String title, String selectedIconPath, String unselectedIconPath) {
        this.title = title;
        this.selectedIconPath = selectedIconPath;
        this.unselectedIconPath = unselectedIconPath;
    }

    public TabEntity(String title, int selectedIconRes, int unselectedIconRes) {
        this.title = title;
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
    }

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
    }

    public void setUnselectedIconRes(int unselectedIconRes) {
        this.unselectedIconRes = unselectedIconRes;
    }
}
