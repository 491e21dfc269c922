/*
 * Lists the apps that can handle terminal requests, each with the package and activity class an
 * intent is addressed to and a distinct priority from 7 down to 0.
 */
package co.braveno.epos.models.mappers

internal enum class HandlerApp(val priority: Int, val packageName: String, val componentName: String) {

    PAY_APP_V3(7, "com.teya.terminal", "com.teya.terminal.MainActivity"),

    PAY_APP_V3_UAT(6, "com.teya.terminal.uat", "com.teya.terminal.MainActivity"),

    PAY_APP_V3_OPTIMIZED(5, "com.teya.terminal.optimized", "com.teya.terminal.MainActivity"),

    PAY_APP_V3_DEBUG(4, "com.teya.terminal.debug", "com.teya.terminal.MainActivity"),

    /**
     * The V2 variants share the PAY_APP_V2 package as a prefix, so a startsWith check on it
     * matches all three, such as sk.co.braveno.posapp.uat.
     */
    PAY_APP_V2(
        3, "sk.co.braveno.posapp", "sk.co.braveno.posapp.activity.FragmentHostActivity"
    ),

    PAY_APP_V2_UAT(
        2, "sk.co.braveno.posapp.uat",
        "sk.co.braveno.posapp.activity.FragmentHostActivity"
    ),

    PAY_APP_V2_DEBUG(
        1, "sk.co.braveno.posapp.debug",
        "sk.co.braveno.posapp.activity.FragmentHostActivity"
    ),

    INTERNAL_MOCKED_APP(
        0, "co.braveno.mockterminalapp",
        "co.braveno.mockterminalapp.MockAppActivity"
    )
}
