/*
 * Converts the stored integer login setting to a login mode and back; unmatched codes such as 5
 * give USERNAME_PASSWORD.
 */
package hr.fenmera.adeoposlib.model.preferences;

public enum LoginType
{
	USERNAME_PASSWORD(0),
	PIN(1),;

	private final int value;

	LoginType(int value)
	{
		this.value = value;
	}

	public static LoginType getLoginType(int value)
	{
		for (LoginType type : values())
		{
			if (type.value == value)
				return type;
		}
		return USERNAME_PASSWORD;
	}

	public int value()
	{
		return this.value;
	}
}
