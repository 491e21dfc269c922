/*
 * Pairs each Viva response status with its lowercase wire string, which toString returns.
 */
package hr.fenmera.adeopos.integration.payment.card.viva;

public enum VivaResponseStatus
{
    SUCCESS("success"),
    FAIL("fail");

    private final String name;

    VivaResponseStatus(String name)
    {
        this.name = name;
    }

    /**
     * Matches ignoring case, and returns null for unknown or null text.
     */
    public static VivaResponseStatus fromString(String text)
    {
        for (VivaResponseStatus b : VivaResponseStatus.values())
        {
            if (b.name.equalsIgnoreCase(text))
            {
                return b;
            }
        }
        return null;
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
