package co.braveno.epos.integrationlib;

public final class R {
    private R() {
    }
}
