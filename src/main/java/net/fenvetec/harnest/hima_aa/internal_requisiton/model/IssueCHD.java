/*
 * An issued line with mixed id types: itemNo and tempDmdChdId are Integer while uomNo is
 * BigInteger, so callers convert between them. itemName and uomName have getters only;
 * tempDmdChdId and entryBy have setters only.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.model;

import java.math.BigInteger;

/**
 * One issued item line. tempDmdChdId is the demand line it was issued for.
 */
public class IssueCHD {
	private Integer itemNo;
	private String itemName;
	/**
	 * Boxed, so an unset quantity is null.
	 */
	private Integer issueQty;
	private BigInteger uomNo;
	private String uomName;
	private String entryBy;
	private Integer tempDmdChdId;

	public Integer getItemNo() {
		return itemNo;
	}
	public void setItemNo(Integer itemNo) {
		this.itemNo = itemNo;
	}
	public String getItemName() {
		return itemName;
	}
	public Integer getIssueQty() {
		return issueQty;
	}
	public void setIssueQty(Integer issueQty) {
		this.issueQty = issueQty;
	}
	public BigInteger getUomNo() {
		return uomNo;
	}
	public void setUomNo(BigInteger uomNo) {
		this.uomNo = uomNo;
	}
	public String getUomName() {
		return uomName;
	}
	public void setEntryBy(String entryBy) {
		this.entryBy = entryBy;
	}
	public void setTempDmdChdId(Integer tempDmdChdId) {
		this.tempDmdChdId = tempDmdChdId;
	}
}
