package bingo.cordova.shadow;

public final class R {
    private R() {
    }
}
