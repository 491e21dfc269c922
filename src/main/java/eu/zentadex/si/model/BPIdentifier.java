/*
 * Identifies a business premise in one of two exclusive ways: as a RealEstateBP or as a
 * PremiseType. Each setter clears the other field, so after any setter call at most one of them is
 * set. toString prints whichever one is present.
 */
package eu.zentadex.si.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(elements = { "RealEstateBP", "PremiseType" })
@Root
public class BPIdentifier {

	@Element(name = "PremiseType", required = false)
	protected PremiseType premiseType;

	@Element(name = "RealEstateBP", required = false)
	protected RealEstateBP realEstateBP;

	// ------------------------------------------------------------------------

	public BPIdentifier() { }

	// Attaches this identifier to the given premise with neither alternative chosen yet. One of
	// the setters must fill it in later.
	public BPIdentifier(BusinessPremise businessPremise) {
		businessPremise.setBPIdentifier(this);
	}

	public BPIdentifier(PremiseType premiseType) {
		this.premiseType = premiseType;
	}

	public BPIdentifier(RealEstateBP realEstateBP) {
		this.realEstateBP = realEstateBP;
	}

	// ------------------------------------------------------------------------

	public PremiseType getPremiseType() {
		return premiseType;
	}

	public RealEstateBP getRealEstateBP() {
		return realEstateBP;
	}

	// ------------------------------------------------------------------------

	public void setPremiseType(PremiseType premiseType) {
		// Setting a premise type drops any real estate, which keeps the two alternatives
		// exclusive. setRealEstateBP does the reverse.
		this.premiseType = premiseType;
		this.realEstateBP = null;
	}

	public void setRealEstateBP(RealEstateBP realEstateBP) {
		this.realEstateBP = realEstateBP;
		this.premiseType = null;
	}

	// ------------------------------------------------------------------------

	@Override
	public String toString() {
		// When realEstateBP is null it prints premiseType, which may itself be null and then
		// appears as "premiseType=null".
		return new StringBuilder("BPIdentifier[")
				.append(realEstateBP != null ? "realEstateBP=" + realEstateBP : "premiseType=" + premiseType)
				.append("]")
				.toString();
	}

}
