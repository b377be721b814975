/*
 * Five read-only strings describing the logged-in user; there are no setters, so the fields hold
 * only what the code that builds the object puts there, and any of them may be null.
 */
package net.fenvetec.harnest.hima_aa.common.model;

/**
 * The logged-in user, as the user-info call answers it.
 */
public class UserInfo
{
    private String username;
    private String empNo;
    private String empName;
    private String email;
    private String roleName;

    public String getUsername()
    {
        return username;
    }

    public String getEmpNo()
    {
        return empNo;
    }

    public String getEmpName()
    {
        return empName;
    }

    public String getEmail()
    {
        return email;
    }

    public String getRoleName()
    {
        return roleName;
    }
}
