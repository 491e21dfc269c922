package framework.galmelia.base

internal object BaseConstants {

    object PhoneSettings {

        /**
         * Same string as Settings.ACTION_NFC_SETTINGS; used as an Intent action it opens the NFC
         * settings screen.
         */
        const val NFC_SETTINGS = "android.settings.NFC_SETTINGS"
    }

    object Deeplink {
        // Ação do Deeplink
        const val DEEPLINK_ACTION = "DEEPLINK_ACTION"

        // Dados do Deeplink
        const val DEEPLINK_DATA = "DEEPLINK_DATA"

        // Informações extras do Deeplink
        const val DEEPLINK_EXTRA_DATA = "DEEPLINK_EXTRA_DATA"
    }
}
