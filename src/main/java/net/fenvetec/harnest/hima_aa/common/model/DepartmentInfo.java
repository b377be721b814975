/*
 * Holds one department record as plain mutable fields, with one getter and one setter per field
 * and no validation or derived values. Number fields are boxed Integer and all others are String,
 * so any field may be null until it is set. Date-like values such as effectiveDate are kept as
 * unparsed text. toString returns only the department name, so a widget that labels items by
 * toString, such as an ArrayAdapter, shows just that name.
 */
package net.fenvetec.harnest.hima_aa.common.model;

import android.support.annotation.NonNull;

public class DepartmentInfo
{
    /**
     * The field is boxed, so an unset number reads as null rather than 0; unboxing it into an int
     * while it is unset throws NullPointerException.
     */
    private  Integer deptNo;
    private  String deptName;
    private  Integer hrOrganId;
    private  Integer parentDept;
    private  Integer location;
    /**
     * Flags are stored as raw strings, and this class never checks their values.
     */
    private  String activeFlag;
    private  String supervisor;
    private  String postingPTO;
    private  String enteredBy;
    private  String updatedBy;
    /**
     * The value is only stored here; none of the setters increments it.
     */
    private  Integer noOfUpdation;
    private  Integer areaTypeNo;
    private  String oldDeptNo;
    private  String deptType;
    private  String deptDesc;
    private  Integer totalStrengthNeeded;
    private  String userDefineDeptNo;
    private  String prFlag;
    private  String prRcvFlag;
    private  String poFlag;
    private  String companyNo;
    private  String autoCostCenterNo;
    private  Integer ratecntrCode;
    /**
     * Stored as text with no date parsing or format check.
     */
    private  String effectiveDate;

    /**
     * Leaves every field null, so values arrive only through the setters.
     */
    public DepartmentInfo() {
    }

    /**
     * Sets only the name and leaves all other fields null; such an object still prints its name
     * through toString.
     */
    public DepartmentInfo(String deptName) {
        this.deptName = deptName;
    }

    public Integer getDeptNo() {
        return deptNo;
    }

    /**
     * Setters store the given reference as is, including null, with no range or format check; the
     * same holds for every setter below.
     */
    public void setDeptNo(Integer deptNo) {
        this.deptNo = deptNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Integer getHrOrganId() {
        return hrOrganId;
    }

    public void setHrOrganId(Integer hrOrganId) {
        this.hrOrganId = hrOrganId;
    }

    public Integer getParentDept() {
        return parentDept;
    }

    public void setParentDept(Integer parentDept) {
        this.parentDept = parentDept;
    }

    public Integer getLocation() {
        return location;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public String getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getPostingPTO() {
        return postingPTO;
    }

    public void setPostingPTO(String postingPTO) {
        this.postingPTO = postingPTO;
    }

    public String getEnteredBy() {
        return enteredBy;
    }

    public void setEnteredBy(String enteredBy) {
        this.enteredBy = enteredBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Returns whatever was last set, or null if nothing was.
     */
    public Integer getNoOfUpdation() {
        return noOfUpdation;
    }

    public void setNoOfUpdation(Integer noOfUpdation) {
        this.noOfUpdation = noOfUpdation;
    }

    public Integer getAreaTypeNo() {
        return areaTypeNo;
    }

    public void setAreaTypeNo(Integer areaTypeNo) {
        this.areaTypeNo = areaTypeNo;
    }

    public String getOldDeptNo() {
        return oldDeptNo;
    }

    public void setOldDeptNo(String oldDeptNo) {
        this.oldDeptNo = oldDeptNo;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public String getDeptDesc() {
        return deptDesc;
    }

    public void setDeptDesc(String deptDesc) {
        this.deptDesc = deptDesc;
    }

    public Integer getTotalStrengthNeeded() {
        return totalStrengthNeeded;
    }

    public void setTotalStrengthNeeded(Integer totalStrengthNeeded) {
        this.totalStrengthNeeded = totalStrengthNeeded;
    }

    public String getUserDefineDeptNo() {
        return userDefineDeptNo;
    }

    public void setUserDefineDeptNo(String userDefineDeptNo) {
        this.userDefineDeptNo = userDefineDeptNo;
    }

    public String getPrFlag() {
        return prFlag;
    }

    public void setPrFlag(String prFlag) {
        this.prFlag = prFlag;
    }

    public String getPrRcvFlag() {
        return prRcvFlag;
    }

    public void setPrRcvFlag(String prRcvFlag) {
        this.prRcvFlag = prRcvFlag;
    }

    public String getPoFlag() {
        return poFlag;
    }

    public void setPoFlag(String poFlag) {
        this.poFlag = poFlag;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getAutoCostCenterNo() {
        return autoCostCenterNo;
    }

    public void setAutoCostCenterNo(String autoCostCenterNo) {
        this.autoCostCenterNo = autoCostCenterNo;
    }

    public Integer getRatecntrCode() {
        return ratecntrCode;
    }

    /**
     * Stores the code unchanged, with no lookup against any other field.
     */
    public void setRatecntrCode(Integer ratecntrCode) {
        this.ratecntrCode = ratecntrCode;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Accepts any string, such as an empty one, without parsing it.
     */
    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns deptName as stored, with no other field included; for example, new
        // DepartmentInfo("Stores").toString() gives Stores.
        return deptName;
    }
}
