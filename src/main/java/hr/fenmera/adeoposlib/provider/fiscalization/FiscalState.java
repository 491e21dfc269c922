/*
 * Three fiscal registration states whose toString reads a string resource on every call, so the
 * text follows the resources current at that time.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;

public enum FiscalState {

    None                        (R.string.fiscal_state_none),
    WaitingForRegistration      (R.string.fiscal_state_waiting_for_registration),
    Registered                  (R.string.fiscal_state_registered);

    private final int mResourceId;

    FiscalState(int resourceId) {
        mResourceId = resourceId;
    }

    @Override
    public String toString() {
        return Res.getString(mResourceId);
    }
}
