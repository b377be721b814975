/*
 * A named drawer group that holds its own sub-menu entries.
 */
package net.fenvetec.harnest.hima_aa.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the drawer menu.
 */
public class Menu
{
    private String udMenuNo;
    private String menuName;
    /**
     * Starts as an empty list, and the getter returns this same list, so entries added through it
     * stay in the menu.
     */
    private List<SubMenu> subMenuList = new ArrayList<>();

    public String getUdMenuNo()
    {
        return udMenuNo;
    }

    public void setUdMenuNo(String udMenuNo)
    {
        this.udMenuNo = udMenuNo;
    }

    public String getMenuName()
    {
        return menuName;
    }

    public void setMenuName(String menuName)
    {
        this.menuName = menuName;
    }

    public List<SubMenu> getSubMenuList()
    {
        return subMenuList;
    }
}
