/*
 * Only setters: callers fill in the item, unit, received quantity and entering user, and nothing
 * in this class reads them back.
 */
package net.fenvetec.harnest.hima_aa.internal_requisiton.model;

import java.math.BigInteger;

/**
 * One received item line of an issue.
 */
public class IRDemandReceiveCHD {
	private BigInteger itemNo;
	private BigInteger uomNo;
	private Integer rcvQty;
	private String entryBy;

	public void setItemNo(BigInteger itemNo) {
		this.itemNo = itemNo;
	}
	public void setUomNo(BigInteger uomNo) {
		this.uomNo = uomNo;
	}
	public void setRcvQty(Integer rcvQty) {
		this.rcvQty = rcvQty;
	}
	public void setEntryBy(String entryBy) {
		this.entryBy = entryBy;
	}
}
