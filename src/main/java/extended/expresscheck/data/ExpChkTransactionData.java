/*
 * Holds one transaction's date, time, patron name, total and tip; the accessor names differ from
 * the field names, so getDate reads xactDate and getPatronName reads patron.
 */
package extended.expresscheck.data;

public class ExpChkTransactionData {
	private String xactDate;
	private String xactTime;
	private String patron;
	/**
	 * Total and tip are ints that read 0 when never set, and no unit is fixed in this class.
	 */
	private int xactTotal;
	private int xactTip;
	
	public String getDate() {
		return xactDate;
	}
	
	public void setDate(String date) {
		this.xactDate = date;
	}
	
	public String getTime() {
		return xactTime;
	}
	
	public void setTime(String time) {
		this.xactTime = time;
	}
	
	public String getPatronName() {
		return patron;
	}
	
	public void setPatronName(String patronName) {
		this.patron = patronName;
	}
	
	public int getTotal() {
		return xactTotal;
	}
	
	public void setTotal(int total) {
		this.xactTotal = total;
	}
	
	public int getTip() {
		return xactTip;
	}
	
	public void setTip(int tip) {
		this.xactTip = tip;
	}
}
