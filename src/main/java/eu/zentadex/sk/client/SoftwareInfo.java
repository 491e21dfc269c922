/*
 * Mutable holder for five strings: the manufacturer company name, plus a name and a version for
 * each of ppekk and chdu. ZentadexClient passes an instance to its internal client through
 * setSoftwareInfo and returns it from getSoftwareInfo.
 */
package eu.zentadex.sk.client;

public class SoftwareInfo {
	private String manufacturerCompanyName;
	private String ppekkName;
	private String chduName;
	private String ppekkVersion;
	private String chduVersion;

	/**
	 * Leaves all five fields null, to be filled through the setters.
	 */
	public SoftwareInfo() {

	}

	/**
	 * Sets every field in one call, in the order the parameters are listed.
	 */
	public SoftwareInfo(String manufacturerCompanyName, String ppekkName,
			String chduName, String ppekkVersion, String chduVersion) {
		
		this.manufacturerCompanyName = manufacturerCompanyName;
		this.ppekkName = ppekkName;
		this.chduName = chduName;
		this.ppekkVersion = ppekkVersion;
		this.chduVersion = chduVersion;
	}
	
	public String getManufacturerCompanyName() {
		return manufacturerCompanyName;
	}
	
	public void setManufacturerCompanyName(String manufacturerCompanyName) {
		this.manufacturerCompanyName = manufacturerCompanyName;
	}
	
	public String getPpekkName() {
		return ppekkName;
	}

	public void setPpekkName(String ppekkName) {
		this.ppekkName = ppekkName;
	}

	public String getChduName() {
		return chduName;
	}
	
	public void setChduName(String chduName) {
		this.chduName = chduName;
	}
	
	public String getPpekkVersion() {
		return ppekkVersion;
	}

	public void setPpekkVersion(String ppekkVersion) {
		this.ppekkVersion = ppekkVersion;
	}

	public String getChduVersion() {
		return chduVersion;
	}
	
	public void setChduVersion(String chduVersion) {
		this.chduVersion = chduVersion;
	}
}
