package net.fenvetec.harnest.hima_aa.common.model;

import java.util.List;

/**
 * The menu groups that the server permits a user.
 */
public class UserMenuPermission
{
    private List<Menu> menuList;

    public List<Menu> getMenuList()
    {
        return menuList;
    }
}
