/*
 * Maps a stored integer sort setting for resource groups to a constant and back.
 */
package hr.fenmera.adeoposlib.model.preferences;

public enum ResourceGroupSortType
{
	UNDEFINED(0),
	ALPHABETIC_NAME(1),
	/**
	 * Codes skip 2, so looking up 2 returns UNDEFINED.
	 */
	PREDEFINED(3),;

	private final int value;

	ResourceGroupSortType(int value)
	{
		this.value = value;
	}

	public static ResourceGroupSortType getSortType(int value)
	{
		for (ResourceGroupSortType type : values())
		{
			if (type.value == value)
				return type;
		}
		return UNDEFINED;
	}

	public int value()
	{
		return this.value;
	}
}
