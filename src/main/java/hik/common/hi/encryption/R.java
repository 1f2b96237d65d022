package hik.common.hi.encryption;

public final class R {
    private R() {
    }
}
