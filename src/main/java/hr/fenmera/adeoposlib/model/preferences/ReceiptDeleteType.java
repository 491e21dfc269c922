/*
 * Converts a stored day count for receipt deletion into a constant whose value is that same day
 * count.
 */
package hr.fenmera.adeoposlib.model.preferences;

public enum ReceiptDeleteType
{
	OLDER_THAN_3_DAYS(3),
	OLDER_THAN_7_DAYS(7),
	OLDER_THAN_30_DAYS(30),
	OLDER_THAN_60_DAYS(60),
	;

	private final int value;

	ReceiptDeleteType(int value)
	{
		this.value = value;
	}

	public static ReceiptDeleteType getReceiptDeleteType(int value)
	{
		for (ReceiptDeleteType type : values())
		{
			if (type.value == value)
				return type;
		}
		// Any other count, such as 14, maps to 60 days.
		return OLDER_THAN_60_DAYS;
	}

	public int value()
	{
		return this.value;
	}
}
