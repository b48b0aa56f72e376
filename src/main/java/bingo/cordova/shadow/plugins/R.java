package bingo.cordova.shadow.plugins;

public final class R {
	private R() {
	}

}
