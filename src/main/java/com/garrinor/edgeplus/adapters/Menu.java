package com.garrinor.edgeplus.adapters;

import com.garrinor.edgeplus.model.MenuModel;

/**
 * A row of the navigation menu as Bbmenubind shows it: a MenuModel read by its screen name and
 * its screen id.
 */
public class Menu extends MenuModel {

    public Menu(String menuName, String screenId) {
        setScreen(menuName);
        setID(screenId);
    }

    public String getMenuName() {
        return getScreen();
    }

    public String getScreenId() {
        return getID();
    }
}
