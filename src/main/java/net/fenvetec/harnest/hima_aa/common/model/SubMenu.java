package net.fenvetec.harnest.hima_aa.common.model;

/**
 * One entry of a drawer group; its code picks the screen.
 */
public class SubMenu
{
    private String udSubMenuNo;
    private String subMenuName;

    public String getUdSubMenuNo()
    {
        return udSubMenuNo;
    }

    public String getSubMenuName()
    {
        return subMenuName;
    }
}
