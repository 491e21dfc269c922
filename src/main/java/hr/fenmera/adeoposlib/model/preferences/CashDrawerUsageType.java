/*
 * Maps the stored integer setting for when the cash drawer opens to a constant and back.
 */
package hr.fenmera.adeoposlib.model.preferences;

public enum CashDrawerUsageType
{
	NEVER_OPEN(0),
	OPEN_FOR_CASH_PAYMENT_ONLY(1),
	OPEN_FOR_EVERY_PAYMENT_TYPE(2),
	;

	private final int value;

	CashDrawerUsageType(int value)
	{
		this.value = value;
	}

	public static CashDrawerUsageType getCashDrawerUsageType(int value)
	{
		for (CashDrawerUsageType type : values())
		{
			if (type.value == value)
				return type;
		}
		// Any unknown code, such as 7, falls back to never opening.
		return NEVER_OPEN;
	}

	public int value()
	{
		return this.value;
	}
}
