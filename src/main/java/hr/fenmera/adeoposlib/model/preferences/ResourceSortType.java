/*
 * Maps a stored integer sort setting for resources to a constant and back.
 */
package hr.fenmera.adeoposlib.model.preferences;

public enum ResourceSortType
{
	UNDEFINED(0),
	ALPHABETIC_NAME(1),
	ALPHABETIC_CODE(2),
	PREDEFINED(3),;

	private final int value;

	ResourceSortType(int value)
	{
		this.value = value;
	}

	public static ResourceSortType getSortType(int value)
	{
		for (ResourceSortType type : values())
		{
			if (type.value == value)
				return type;
		}
		// Codes outside 0 to 3 map to UNDEFINED.
		return UNDEFINED;
	}

	public int value()
	{
		return this.value;
	}
}
