package co.braveno.epos.models.mappers;

public final class R {
    private R() {
    }
}
